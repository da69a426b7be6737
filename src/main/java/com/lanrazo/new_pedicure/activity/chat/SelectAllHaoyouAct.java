/*
 * Shows the user's friends as a searchable list with a pinyin index and returns the picked entries
 * to the launching activity through MemCacheUtil. The static open overloads start it for a result
 * with request code 40411 and pass the mode in extras. initView reads the minimum count and the
 * locked ids and wires the title buttons. initData builds the working lists from
 * HaoyouManagerHelp.allHaoyouList, seeds the selection and binds the rows. Taps change dataList
 * and each row's select flag together, while search text only narrows adapterList; confirming, or
 * a single tap in single mode, goes through saveData, which caches the list under a fresh key and
 * finishes with RESULT_OK.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouAddNewAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;

import java.util.ArrayList;

public class SelectAllHaoyouAct extends ProjBaseInputAct {

    /**
     * 选择联系人
     *
     * @param act
     */
    public static void open(Activity act) {
        // Plain multi-select with no extras, so "min" reads as 0 in initView and no lower bound
        // applies.
        BaseAct.open(act, SelectAllHaoyouAct.class, 40411);
    }

    /**
     * @param act
     * @param minCount 选择的最小数量
     */
    public static void open(Activity act, int minCount) {
        Intent intent = new Intent();
        // The minimum is checked only when at least one contact is chosen; see the title click
        // handler in initView.
        intent.putExtra("min", minCount);
        BaseAct.open(act, SelectAllHaoyouAct.class, intent, 40411);
    }

    /**
     * Opens with preselected entries stored in MemCacheUtil under the given key.
     */
    public static void open(Activity act, String key) {
        // The key must name an ArrayList<CharBaseSelectMode> already put into MemCacheUtil.
        // initData casts it and counts those entries as chosen, and saveData refills that same
        // list object with the final selection.
        Intent intent = new Intent();
        intent.putExtra("inDataList", key);
        BaseAct.open(act, SelectAllHaoyouAct.class, intent, 40411);
    }

    /**
     * Picks one overload by priority: single mode first, then a cache key, then preselected ids,
     * then a positive minimum, else the plain form. Only one set of extras survives, so minCount 2
     * with a non-null inDataList opens with the key alone and no minimum.
     */
    public static void open(Activity act, int minCount, String inDataList, ArrayList<String> selectIdList, boolean isSingle, boolean showAddFriend) {
        if (isSingle) {
            if (showAddFriend) {
                openSingle(act, showAddFriend);
            } else {
                openSingle(act);
            }
            return;
        }

        if (inDataList != null) {
            open(act, inDataList);
            return;
        }
        if (selectIdList != null) {
            open(act, minCount, selectIdList);
            return;
        }
        if (minCount > 0) {
            open(act, minCount);
            return;
        }

        open(act);

    }


    public static void open(Activity act, int min, ArrayList<String> selectIdList) {
        Intent intent = new Intent();
        intent.putExtra("min", min);
        // These ids become selectIdList: matching friends start checked and counted in dataList,
        // and their rows are drawn disabled with the tip view showing.
        intent.putExtra("selectList", selectIdList);
        BaseAct.open(act, SelectAllHaoyouAct.class, intent, 40411);
    }

    /**
     * initView overwrites this from the "min" extra with a default of 0, so the initial 1 does not
     * apply when the extra is absent.
     */
    private int minCount = 1;

    private PingYinScrollHelp<HaoYouBase> pingYinScrollHelp;


    /**
     * Set from the "isSingle" extra. In this mode a row tap returns that one contact at once, and
     * the check views are hidden.
     */
    private boolean isSingleMode = false;

    /**
     * 单独选择用的
     *
     * @param act
     */
    public static void openSingle(Activity act) {
        Intent intent = new Intent();
        intent.putExtra("isSingle", true);
        BaseAct.open(act, SelectAllHaoyouAct.class, intent, 40411);
    }

    /**
     * Single-select where the right title button becomes an add-friend shortcut if showAddFriend
     * is true; otherwise initView hides that button.
     */
    public static void openSingle(Activity act, boolean showAddFriend) {
        Intent intent = new Intent();
        intent.putExtra("isSingle", true);
        intent.putExtra("showAddFriend", showAddFriend);
        BaseAct.open(act, SelectAllHaoyouAct.class, intent, 40411);
    }


    /**
     * List fetched from MemCacheUtil by the "inDataList" key; it stays null when no key was
     * passed.
     */
    private ArrayList<CharBaseSelectMode> inDataList;

    /**
     * Ids passed in by the caller; these rows are shown as already chosen and disabled.
     */
    private ArrayList<String> selectIdList;

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("选择联系人");
        UmengHelp.event(mActivity, "选择联系人");
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);

        minCount = getIntent().getIntExtra("min", 0);

        // Read here because initData uses selectIdList to seed the selection; if it were still
        // unset there, no friend would start checked.
        selectIdList = getIntent().getStringArrayListExtra("selectList");

        OnClickDelayed titleClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.textViewLeft) {
                    mActivity.finish();
                } else if (v == helpTitleView.textViewRight) {
                    // With minCount 3, two picks show the toast and the screen stays open, while
                    // zero picks pass the check and return an empty list.
                    if (dataList.size() > 0 && dataList.size() < minCount) {
                        LogUtil.showToast("请至少选择" + minCount + "位或以上的联系人");
                        return;
                    }
                    // allDataList holds the same friend objects as
                    // HaoyouManagerHelp.allHaoyouList, so the flags are cleared on those shared
                    // objects before leaving.
                    clearAllSelect(SelectAllHaoyouAct.this);
                    saveSelectData(SelectAllHaoyouAct.this, dataList);
                    finish();
                }
            }
        };
        helpTitleView.textViewLeft.setOnClickListener(titleClick);
        helpTitleView.textViewRight.setOnClickListener(titleClick);

        isSingleMode = getIntent().getBooleanExtra("isSingle", false);
        if (isSingleMode) {
            boolean showAddFriend = getIntent().getBooleanExtra("showAddFriend", false);
            if (showAddFriend) {
                // This replaces titleClick on the right button, so in this mode the button opens
                // HaoyouAddNewAct instead of confirming; the selection returns through row taps.
                helpTitleView.textViewRight.setVisibility(View.VISIBLE);
                helpTitleView.textViewRight.setText("添加好友");
                helpTitleView.textViewRight.setOnClickListener(new OnClickDelayed() {
                    @Override
                    public void click(View view) {
                        BaseAct.open((Context) mActivity, HaoyouAddNewAct.class);
                    }
                });
            } else {
                helpTitleView.textViewRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These static wrappers forward to private instance state. The anonymous listener and the
     * adapter call them with SelectAllHaoyouAct.this.
     */
    public static boolean isSingle(SelectAllHaoyouAct act) {
        return act.isSingleMode;
    }


    public static int getMinCount(SelectAllHaoyouAct act) {
        return act.minCount;
    }

    public static void clearAllSelect(SelectAllHaoyouAct act) {
        act.clearSelect();
    }

    public static void saveSelectData(SelectAllHaoyouAct act, ArrayList data) {
        act.saveData(data);
    }

    public static boolean isSelectedId(SelectAllHaoyouAct act, String userId) {
        return act.isBaseSelect(userId);
    }


    /**
     * Resets every friend in allDataList, not just the filtered rows. dataList keeps its entries.
     */
    private void clearSelect() {
        for (HaoYouBase mode : allDataList) {
            mode.select = false;
        }
    }

    /**
     * allDataList is the full friend snapshot, and adapterList is its search-filtered subset
     * handed to the pinyin helper.
     */
    ArrayList<HaoYouBase> allDataList;
    ArrayList<HaoYouBase> adapterList;

    /**
     * The current selection in the order it was picked; this list is what gets returned.
     */
    ArrayList<CharBaseSelectMode> dataList;

    @Override
    public void initData() {
        String key = getIntent().getStringExtra("inDataList");
        if (key != null) {
            inDataList = (ArrayList<CharBaseSelectMode>) MemCacheUtil.getData(key);
        }

        dataList = new ArrayList<>();
        adapterList = new ArrayList<>();
        allDataList = new ArrayList<>();
        // Copies references, not friend objects, so the select flags set below live on objects
        // shared with HaoyouManagerHelp.
        allDataList.addAll(HaoyouManagerHelp.allHaoyouList);

        // Stale flags are reset first so that only this launch's seeding marks rows as chosen.
        for (CharBaseSelectMode mode : allDataList) {
            mode.select = false;
        }
        if (selectIdList != null && selectIdList.size() > 0) {
            for (CharBaseSelectMode modeItem : allDataList) {
                if (selectIdList.contains(modeItem.getId())) {
                    modeItem.select = true;
                    dataList.add(modeItem);
                }
            }
        }

        // Cached entries are appended as they are, so they count toward dataList even if they are
        // not among allDataList's objects and have no checked row.
        if (inDataList != null) {
            for (CharBaseSelectMode modeItem : inDataList) {
                modeItem.select = true;
            }
            dataList.addAll(inDataList);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows carry their HaoYouBase as the tag through help.setClick; a view with no tag
                // is checked for the group-picker link instead.
                HaoYouBase mode = (HaoYouBase) v.getTag();
                if (mode != null) {

                    if (isSingleMode) {
                        // The tapped contact becomes the whole result, and saveSelectData finishes
                        // the activity right away, so no redraw is needed.
                        dataList.clear();
                        dataList.add(mode);
                        saveSelectData(SelectAllHaoyouAct.this, dataList);
                    } else {
                        // The list change is decided from the old flag, and the flag is flipped
                        // afterwards, so both stay in step. With 2 chosen, tapping an unchecked
                        // row adds it and the button reads "完成(3)".
                        if (mode.select) {
                            dataList.remove(mode);
                        } else {
                            dataList.add(mode);
                        }

                        if (dataList.size() > 0) {
                            helpTitleView.textViewRight.setText("完成(" + dataList.size() + ")");
                        } else {
                            helpTitleView.textViewRight.setText("完成");
                        }
                        mode.select = !mode.select;
                        helpRecyclerView.notifyDataSetChanged();
                    }

                } else {
                    if (v.getId() == R.id.text_arrow_right) {
                        BaseAct.open((Context) mActivity, SelectAllQunAct.class);
                    }
                }
            }
        };

        pingYinScrollHelp = new PingYinScrollHelp<>(new PingYinScrollHelp.PingYinIml<HaoYouBase>() {
            @Override
            public String getPingYin(HaoYouBase mode) {
                // The display name is the text the helper indexes rows by.
                return mode.getName();
            }
        });

        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);

        // The adapter is bound to the helper's own list, so rows change only when flush pushes
        // adapterList into it.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(), new SimpleDelegationAdapter<HaoYouBase>(R.layout.item_haoyou_select) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, HaoYouBase mode, int position) {

                View checkView = help.getView(R.id.haoyou_select_check);
                ImageView headImg = help.getView(R.id.haoyou_select_head);
                TextView mineMarkname = help.getView(R.id.haoyou_select_name);
                View vTip = help.getView(R.id.haoyou_select_v_tip);

                checkView.setSelected(mode.select);
                CommModuleHelp.showHead(mode.avatar, headImg);
                mineMarkname.setText(mode.getName());
                help.setClick(help.getItemView(), mode, clickListener);


                // Ids passed in by the caller are drawn disabled, with the tip view shown.
                if (isSelectedId(SelectAllHaoyouAct.this, mode.userid)) {
                    help.getItemView().setEnabled(false);
                    vTip.setVisibility(View.VISIBLE);
                } else {
                    help.getItemView().setEnabled(true);
                    vTip.setVisibility(View.GONE);
                }

                if (isSingle(SelectAllHaoyouAct.this)) {
                    checkView.setVisibility(View.GONE);
                } else {
                    checkView.setVisibility(View.VISIBLE);
                }
            }
        });

        helpRecyclerView.setDividerSec();

        // First fill of the list, with null as the search text, before any typing.
        setData(null);
    }


    private boolean isBaseSelect(String userid) {
        if (selectIdList != null && selectIdList.contains(userid)) {
            return true;
        }
        return false;
    }

    @Override
    public void inputChange(String content) {
        // Each edit refilters from allDataList. The flags live on the objects themselves, so
        // checked rows stay checked across searches.
        setData(content);

    }


    private void setData(String content) {
        adapterList.clear();
        if (StringUtil.notNull(content)) {
            for (HaoYouBase mode : allDataList) {
                if (mode.isSearch(content)) {
                    adapterList.add(mode);
                }
            }
        } else {
            adapterList.addAll(allDataList);
        }

        flush();
    }

    private void flush() {
        pingYinScrollHelp.flush(adapterList);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // keep the pinyin index in step with the list position
        pingYinScrollHelp.changeScroll(recyclerView);

    }


    /**
     * Sets isPrivate true on each returned entry, where SelectAllQunAct sets it false, then
     * refills the cached inDataList in place when one was passed.
     */
    private void saveData(ArrayList<CharBaseSelectMode> data) {

        if (data != null) {

            for (CharBaseSelectMode mo : data) {
                mo.isPrivate = true;
            }
            if (inDataList != null) {
                inDataList.clear();
                inDataList.addAll(data);
            }
        }

        // The key is the class name plus the current time in milliseconds. The result intent is
        // this activity's own launch intent with "key" added, so the caller reads that extra and
        // fetches the list from MemCacheUtil.
        String key = "SelectAllHaoyouAct_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, data);
        getIntent().putExtra("key", key);

        setResult(RESULT_OK, getIntent());
        finish();
    }
}
