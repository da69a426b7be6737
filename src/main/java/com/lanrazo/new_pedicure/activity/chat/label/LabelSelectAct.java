/*
 * Lets the user pick tags from the shared list in HaoyouManagerHelp.allTagsList, in one of two
 * modes chosen by the runtime type of the object the caller stored in MemCacheUtil. A TagsMode
 * gives single choice: tapping a row returns that tag's id and closes. A HaoYouBase or a user id
 * string gives multi-choice: selectList holds the friend's starting tags, selectListTemp holds the
 * working selection the rows display, and 完成 sends the difference to HaoyouService and then
 * applies it to the friend's friendTags. The cache entry named by the intent is removed in
 * onDestroy.
 */
package com.lanrazo.new_pedicure.activity.chat.label;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.AbstractService;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

/**
 * 修改标签
 * 1.传入TagsMode，单选，选择了直接关闭并返回标签id
 * 2.传入好友HaoYouBase或用户id，多选，完成后更新好友标签
 */
public class LabelSelectAct extends ProjBaseListAct {
    /**
     * Request code passed to BaseAct.open by each open overload, so the caller can match the
     * result in onActivityResult.
     */
    public static final int reqCode = 1133;

    public static void open(Activity act, TagsMode mode) {
        Intent intent = new Intent();
        // Only a time-based key travels in the intent; the TagsMode itself is parked in
        // MemCacheUtil, and its type later selects single-choice mode in initView.
        String key = System.currentTimeMillis() + "_data";
        MemCacheUtil.putData(key, mode);
        intent.putExtra("dataKey", key);
        BaseAct.open(act, LabelSelectAct.class, intent, reqCode);
    }

    public static void open(Activity act, HaoYouBase db) {
        Intent intent = new Intent();
        // A HaoYouBase starts multi-choice editing of that friend's tags straight away.
        String key = System.currentTimeMillis() + "_data";
        MemCacheUtil.putData(key, db);
        intent.putExtra("dataKey", key);
        BaseAct.open(act, LabelSelectAct.class, intent, reqCode);
    }

    public static void open(Activity act, String uuid) {
        Intent intent = new Intent();
        String key = System.currentTimeMillis() + "_data";
        // A bare user id also starts multi-choice mode, but the friend must first be fetched by
        // loadHaoyouInfo.
        MemCacheUtil.putData(key, uuid);
        intent.putExtra("dataKey", key);
        BaseAct.open(act, LabelSelectAct.class, intent, reqCode);
    }

    /**
     * Set only after the cached object is found, so onDestroy removes the entry only when initView
     * got that far.
     */
    private String dataKey = null;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("更改标签");

        UmengHelp.event(mActivity,"更改标签");

        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        selectListTemp = new ArrayList<>();

        String dataKey = getIntent().getStringExtra("dataKey");
        // Without the key or the cached object there is no mode to choose, so the screen closes at
        // once.
        if (dataKey == null) {
            finish();
            return;
        }
        Object data = MemCacheUtil.getData(dataKey);
        if (data == null) {
            finish();
            return;
        }
        this.dataKey = dataKey;

        // The copy must be non-empty because initHaoyouBase falls back to its first element.
        dataList.addAll(HaoyouManagerHelp.allTagsList);
        if (dataList.size() == 0) {
            finish();
            LogUtil.showToast("标签数据为空");
            return;
        }
        // Any object that is neither TagsMode nor HaoYouBase is cast to String below, so other
        // types would throw ClassCastException.
        if (data instanceof TagsMode) {
            isSelectMode = true;
            // In single mode this entry only makes the passed tag's row show as checked.
            selectList.add((TagsMode) data);
        } else if (data instanceof HaoYouBase) {
            isSelectMode = false;
            haoYouBase = (HaoYouBase) data;
            initHaoyouBase();
        } else {
            isSelectMode = false;
            // selectList stays empty until the background load finishes; until then rows show
            // unchecked and updateFriendLabel returns early because haoYouBase is still null.
            selectList.clear();
            loadHaoyouInfo((String) data);
        }

        // Edits go to this copy so updateFriendLabel can diff it against the starting tags in
        // selectList.
        selectListTemp.addAll(selectList);

        // Multi-choice swaps the back arrow for 取消 and 完成, so leaving any way other than 完成
        // discards the edits.
        if (!isSelectMode) {
            helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);

            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
            helpTitleView.textViewRight.setText("完成");

            helpTitleView.textViewLeft.setVisibility(View.VISIBLE);
            helpTitleView.textViewLeft.setText("取消");
        } else {
            helpTitleView.textViewRight.setVisibility(View.GONE);
            helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);

            helpTitleView.textViewLeft.setVisibility(View.GONE);
        }
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.imageViewTitleLeft || v == helpTitleView.textViewLeft) {
                    finish();
                } else if (v == helpTitleView.textViewRight) {
                    updateFriendLabel();
                }
            }
        };
        BaseActHelp.addClick(onClickDelayed, helpTitleView.textViewLeft, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight);

        setBackgroupColor(getResources().getColor(R.color.white_sec));

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<TagsMode>(R.layout.label_update_item) {
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the row's TagsMode, attached by holder.setClick in convert.
                    TagsMode mode = (TagsMode) v.getTag();
                    if (mode != null) {
                        if (isSelectMode) {
                            Intent intent = new Intent();
                            // Single mode returns the chosen tag's id under "id" with RESULT_OK
                            // and closes immediately.
                            intent.putExtra("id", mode.tagId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            if (selectListTemp.contains(mode)) {
                                // Removing the only selected tag is refused with a toast, so edits
                                // never empty a non-empty selection.
                                if (selectListTemp.size() > 1) {
                                    selectListTemp.remove(mode);
                                } else {
                                    LogUtil.showToast("至少需要选择一个标签");
                                }
                            } else {
                                selectListTemp.add(mode);
                            }
                            helpRecyclerView.notifyDataSetChanged();
                        }
                    }
                }
            };

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, TagsMode item, int position) {
                View view = holder.getView(R.id.label_update_item_cb);
                TextView textView = (TextView) holder.getView(R.id.label_update_item_text);
                textView.setText(item.tagName);
                // Checked state is found with contains on selectListTemp, so it depends on
                // TagsMode equality between the shared list and the friend's tags.
                view.setSelected(selectListTemp.contains(item));
                holder.setClick(holder.getItemView(), item, clickListener);
            }
        });
        helpRecyclerView.setDividerSec();
    }

    /**
     * Friend whose tags are edited; null in single mode and until loadHaoyouInfo delivers a
     * result.
     */
    private HaoYouBase haoYouBase;

    @Override
    public int getTitleLayout() {
        return R.layout.act_base_title_white_right;
    }

    @Override
    public int getHeadLayout() {
        return R.layout.view_padding_8_sec;
    }

    private ArrayList<TagsMode> dataList;

    /**
     * Tags the friend had when the screen opened; the baseline for the diff.
     */
    private ArrayList<TagsMode> selectList;
    /**
     * Working selection toggled by row taps and shown by convert.
     */
    private ArrayList<TagsMode> selectListTemp;

    private boolean isSelectMode = false;

    private void initHaoyouBase() {
        // This changes the friend object itself: a null friendTags is replaced, and an empty one
        // receives dataList's first tag. Example: no tags and shared list [A, B] gives friendTags
        // [A] and selectList [A], so A counts as already present and is never sent as an addition.
        if (haoYouBase.friendTags == null) {
            haoYouBase.friendTags = new ArrayList<>();
        }
        if (haoYouBase.friendTags.size() == 0) {
            //没有标签时默认使用第一个标签
            haoYouBase.friendTags.add(dataList.get(0));
        }
        selectList.addAll(haoYouBase.friendTags);
    }

    /**
     * Runs the request off the main thread and applies the result on it. If the response or its
     * data is null, a toast is shown and the screen closes.
     */
    private void loadHaoyouInfo(final String uuid) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = HaoyouService.getHaoyouSimpleInfo(uuid);
            if (response != null) {
                final Object data = response.data;
                if (data != null) {
                    final HaoYouBase base = (HaoYouBase) data;
                    // The returned object gets the requested id as userid, which updateFriendLabel
                    // later sends to the server.
                    base.userid = uuid;
                    HandlerUtil.post(() -> {
                        haoYouBase = base;
                        initHaoyouBase();
                        // Refilled here because initView copied selectList while it was still
                        // empty.
                        selectListTemp.clear();
                        selectListTemp.addAll(selectList);
                        helpRecyclerView.notifyDataSetChanged();
                    });
                    return;
                }
            }
            HandlerUtil.post(() -> {
                LogUtil.showToast("网络异常");
                finish();
            });
        });
    }

    private void updateFriendLabel() {
        if (haoYouBase == null) {
            return;
        }
        // Diff of baseline and working set. Example: selectList [A, B] and selectListTemp [B, C]
        // give removeList [A.tagId] and addList [C.tagId]; with no change the screen just closes
        // without RESULT_OK.
        ArrayList<String> addList = new ArrayList<>();
        ArrayList<String> removeList = new ArrayList<>();
        for (TagsMode mode : selectList) {
            if (!selectListTemp.contains(mode)) {
                removeList.add(mode.tagId);
            }
        }
        for (TagsMode mode : selectListTemp) {
            if (!selectList.contains(mode)) {
                addList.add(mode.tagId);
            }
        }
        if (addList.size() > 0 || removeList.size() > 0) {
            BackgroundThreadUtil.execute(() -> {
                // A null result is treated as success; otherwise the message is shown and the
                // screen stays open, so the user can press 完成 again.
                String error = AbstractService.success(HaoyouService.haoyouTagAdd(haoYouBase.userid, addList, removeList), "网络异常", false);
                HandlerUtil.post(() -> {
                    if (error != null) {
                        LogUtil.showToast(error);
                    } else {
                        // On success each id is looked up in dataList and the matching TagsMode is
                        // removed from or added to the held friend's friendTags, keeping it in
                        // step with the server.
                        if (removeList.size() > 0) {
                            for (String s : removeList) {
                                for (TagsMode mode : LabelSelectAct.this.dataList) {
                                    if (mode.tagId.equals(s)) {
                                        haoYouBase.friendTags.remove(mode);
                                        break;
                                    }
                                }
                            }
                        }
                        if (addList.size() > 0) {
                            for (String s : addList) {
                                for (TagsMode mode : LabelSelectAct.this.dataList) {
                                    if (mode.tagId.equals(s)) {
                                        haoYouBase.friendTags.add(mode);
                                        break;
                                    }
                                }
                            }
                        }
                        // RESULT_OK without data, set only after a successful update.
                        LabelSelectAct.this.setResult(Activity.RESULT_OK);
                        LabelSelectAct.this.finish();
                    }
                });
            });
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataKey is null when initView finished early, so there is no entry to remove.
        if (dataKey != null) {
            MemCacheUtil.removeData(dataKey);
        }
    }
}
