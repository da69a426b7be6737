/*
 * Lets the user pick patients from a list grouped by realname with a letter index, and hands the
 * choice back to the screen that opened it. The opener puts the full list and the current
 * selection in MemCacheUtil and passes their keys through open. initView fetches both and finishes
 * at once if either key or list is missing. Selection changes are made on a separate list,
 * selectList, which drives the horizontal avatar strip, the check marks in the main list and the
 * count on the title's right button. Only that right button writes the choice back into the cached
 * selection list and sets RESULT_OK; the back arrow just finishes.
 */
package com.lanrazo.new_pedicure.activity.yishen.fankui;

import android.content.Intent;
import android.mywidget.PinyingScollSelectWidget;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleHorizontalRecyclerViewHelp;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;

public class HuanzheFankuiUserAddAct extends BaseActHelp {
    /**
     * Holds the grouped rows the main RecyclerView shows and receives its scroll events for the
     * letter index.
     */
    private PingYinScrollHelp<ModeHuanzheList> pingYinScrollHelp;
    private HelpRecyclerView helpRecyclerView;
    /**
     * Every patient that can be chosen; flush hands it to pingYinScrollHelp.
     */
    private ArrayList<ModeHuanzheList> dataList;
    /**
     * Working selection, edited by row clicks and bound to the avatar strip.
     */
    private ArrayList<ModeHuanzheList> selectList;
    private SimpleHorizontalRecyclerViewHelp simpleHorizontalRecyclerViewHelp;
    private HelpTitleView helpTitleView;

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_huanzhe_fankui_yaoqing_add;
    }

    private void flush() {
        pingYinScrollHelp.flush(dataList);
    }

    /**
     * Shows the plain label when nothing is chosen, otherwise the count in brackets. For example,
     * three picks give 添加(3).
     */
    private void flushRightText() {
        if (selectList.size() == 0) {
            helpTitleView.textViewRight.setText("添加");
        } else {
            helpTitleView.textViewRight.setText("添加(" + selectList.size() + ")");
        }
    }


    /**
     * Request code handed to BaseAct.open when this screen is started.
     */
    public static final int reqCode = 20016;

    /**
     * dataAll and dataSelect are MemCacheUtil keys, not the data itself. The lists must already be
     * cached under them, or initView finishes straight away.
     */
    public static void open(BaseAct act, String dataAll, String dataSelect) {
        Intent intent = new Intent();
        intent.putExtra("dataAll", dataAll);
        intent.putExtra("dataSelect", dataSelect);
        BaseAct.open(act, HuanzheFankuiUserAddAct.class, intent, reqCode);
    }

    @Override
    public void initView() {
        String dataAll = getIntent().getStringExtra("dataAll");
        String dataSelect = getIntent().getStringExtra("dataSelect");
        if (dataAll == null || dataSelect == null) {
            finish();
            return;
        }
        // Unchecked casts: each cached value is expected to be an ArrayList of ModeHuanzheList.
        ArrayList<ModeHuanzheList> allList = (ArrayList<ModeHuanzheList>) MemCacheUtil.getData(dataAll);
        ArrayList<ModeHuanzheList> selectList2 = (ArrayList<ModeHuanzheList>) MemCacheUtil.getData(dataSelect);
        if (allList == null || selectList2 == null) {
            finish();
            return;
        }
        setStatusBarColor(mActivity, R.color.white_sec);
        setBlackStateFont(mActivity);

        selectList = new ArrayList<>();
        dataList = new ArrayList<>();

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        helpTitleView.setTitle("添加用户");
        UmengHelp.event(mActivity, "患者反馈_添加用户");
        helpTitleView.textViewRight.setOnClickListener((v) -> {
            // Clears the cached selection list and refills it from the working selection, so
            // removals carry over as well as additions.
            selectList2.clear();
            selectList2.addAll(selectList);
            setResult(RESULT_OK);
            finish();
        });

        // Starts the working selection from the incoming one. Because selectList is a separate
        // ArrayList, leaving with the back arrow leaves selectList2 unchanged.
        selectList.clear();
        selectList.addAll(selectList2);
        dataList.clear();
        dataList.addAll(allList);


        simpleHorizontalRecyclerViewHelp = new SimpleHorizontalRecyclerViewHelp((RecyclerView) findViewById(R.id.rv_head));
        simpleHorizontalRecyclerViewHelp.setAdataer(selectList, new SimpleDelegationAdapter<ModeHuanzheList>(R.layout.yisheng_huanzhe_fankui_yaoqing_item_head) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeHuanzheList item, int pos) {
                ImageView ivHead = (ImageView) helper.getView(R.id.item_iv_head);
                CommModuleHelp.showHead(item.avatar, ivHead);
            }
        });

        // Rows are grouped and indexed by each patient's realname.
        pingYinScrollHelp = new PingYinScrollHelp(new PingYinScrollHelp.PingYinIml<ModeHuanzheList>() {
            @Override
            public String getPingYin(ModeHuanzheList s) {
                return s.realname;
            }
        });
        pingYinScrollHelp.setTextColor(getResources().getColor(R.color.txt_black), getResources().getColor(R.color.txt_white));
        pingYinScrollHelp.setSelectIndexBgColor(getResources().getColor(R.color.colorAccent));

        // Every scroll of the main list is passed to pingYinScrollHelp.changeScroll, so the index
        // widget can follow the list.
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                HuanzheFankuiUserAddAct.getPingYinScrollHelp(HuanzheFankuiUserAddAct.this).changeScroll(mRecyclerView);
            }
        };
        helpRecyclerView.recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        helpRecyclerView.initView(mActivity);

        pingYinScrollHelp.setView((PinyingScollSelectWidget) findViewById(R.id.PinyingScollSelectWidget), helpRecyclerView);

        // Toggles the tapped patient in selectList, so membership depends on the item's equals.
        // The avatar strip is then redrawn, and once more than five are selected it scrolls to its
        // last entry: a sixth pick scrolls to position 5. The main list is redrawn so its check
        // marks follow, and the title count is updated.
        View.OnClickListener clickListenerItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModeHuanzheList item = (ModeHuanzheList) v.getTag();
                if (item != null) {
                    if (HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).contains(item)) {
                        HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).remove(item);
                    } else {
                        HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).add(item);
                    }
                    HuanzheFankuiUserAddAct.getSimpleHorizontalRecyclerViewHelp(HuanzheFankuiUserAddAct.this).notifyDataSetChanged();
                    if (HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).size() > 5) {
                        HuanzheFankuiUserAddAct.getSimpleHorizontalRecyclerViewHelp(HuanzheFankuiUserAddAct.this)
                                .scrollToPos(HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).size() - 1);
                    }
                    HuanzheFankuiUserAddAct.getHelpRecyclerView(HuanzheFankuiUserAddAct.this).notifyDataSetChanged();
                    HuanzheFankuiUserAddAct.updateRightText(HuanzheFankuiUserAddAct.this);
                }
            }
        };
        // The adapter is bound to pingYinScrollHelp's own data list, which flush fills from
        // dataList. PyAdapter is passed alongside the row adapter.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(), new SimpleDelegationAdapter<ModeHuanzheList>(R.layout.yisheng_huanzhe_item_child) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeHuanzheList item, int pos) {
                // The item is stored as the tag of the click area, so the single shared listener
                // knows which patient was tapped.
                View v = helper.getView(R.id.v_click);
                v.setTag(item);
                v.setOnClickListener(clickListenerItem);

                View state = helper.getView(R.id.v_state);
                state.setVisibility(View.VISIBLE);
                // The check mark reflects current membership in selectList. The full redraw after
                // each toggle keeps it current.
                state.setSelected(HuanzheFankuiUserAddAct.getSelectList(HuanzheFankuiUserAddAct.this).contains(item));

                ImageView ivHead = (ImageView) helper.getView(R.id.huanzhe_item_iv_head);
                TextView tvName = (TextView) helper.getView(R.id.huanzhe_item_tv_name);
                TextView tvZhengzhuang = (TextView) helper.getView(R.id.huanzhe_item_tv_zhengzhuang);
                TextView tvTime = (TextView) helper.getView(R.id.huanzhe_item_tv_time);
                TextView tvCishu = (TextView) helper.getView(R.id.huanzhe_item_tv_cishu);

                ViewDataHelp.setTextTime(item.updateTime, tvTime);
                CommModuleHelp.showHead(item.avatar, ivHead);
                tvName.setText(item.realname);
                // Prefers the disease name, then the symptom name, and otherwise shows a single
                // space.
                if (StringUtil.notNull(item.diseaseName)) {
                    tvZhengzhuang.setText("病名：" + item.diseaseName);
                } else if (StringUtil.notNull(item.questionName)) {
                    tvZhengzhuang.setText("症状：" + item.questionName);
                } else {
                    tvZhengzhuang.setText(" ");
                }
                tvCishu.setText("咨询" + item.totalCount + "次");
            }
        });
        helpRecyclerView.setDividerSec();

        // The title count and rows are filled last, after every adapter and the index widget are
        // set up.
        flushRightText();
        flush();
    }

    /**
     * Static accessors let the anonymous listeners and helpers reach this activity's fields.
     */
    public static HelpRecyclerView getHelpRecyclerView(HuanzheFankuiUserAddAct act) {
        return act.helpRecyclerView;
    }

    public static PingYinScrollHelp getPingYinScrollHelp(HuanzheFankuiUserAddAct act) {
        return act.pingYinScrollHelp;
    }

    public static ArrayList getSelectList(HuanzheFankuiUserAddAct act) {
        return act.selectList;
    }

    public static SimpleHorizontalRecyclerViewHelp getSimpleHorizontalRecyclerViewHelp(HuanzheFankuiUserAddAct act) {
        return act.simpleHorizontalRecyclerViewHelp;
    }

    public static void updateRightText(HuanzheFankuiUserAddAct act) {
        act.flushRightText();
    }
}
