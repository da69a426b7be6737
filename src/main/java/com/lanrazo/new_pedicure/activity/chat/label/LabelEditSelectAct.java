/*
 * Lets the user tick which friends belong to a tag, working on a private copy of the edit state
 * until Done. initData copies the loaded, added and removed sets from LabelEditAct.LabelChangeHelp
 * into local lists, derives the ticked list from them, and shows all friends through
 * PingYinScrollHelp. Each row tap updates the ticked list and the pending add and remove lists,
 * and typing refilters the shown friends. Done writes the pending lists back to the shared sets
 * and returns RESULT_OK; Cancel leaves the sets untouched.
 */
package com.lanrazo.new_pedicure.activity.chat.label;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.activity.chat.SelectAllQunAct;
import com.lanrazo.new_pedicure.activity.chat.label.LabelEditAct.LabelChangeHelp;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;

import java.util.ArrayList;

/**
 * 标签好友选择
 */
public class LabelEditSelectAct  extends ProjBaseInputAct {
    /**
     * allDataList holds every friend; adapterList is the subset matching the current search,
     * handed to PingYinScrollHelp for display.
     */
    ArrayList<HaoYouBase> adapterList, allDataList;
    // 标签原来存在的，删除的，新增的，选择的集合
    ArrayList<HaoYouBase> removeList, addList, selectList, countList;

    public static final int reqCode = 1032;
    private PingYinScrollHelp<HaoYouBase> pingYinScrollHelp;

    @Override
    public void initData() {
        adapterList = new ArrayList<>();
        allDataList = new ArrayList<>();
        removeList = new ArrayList<>();
        addList = new ArrayList<>();
        selectList = new ArrayList<>();
        countList = new ArrayList<>();

        allDataList.addAll(HaoyouManagerHelp.allHaoyouList);
        removeList.addAll(LabelChangeHelp.tagsHaoyouListRemove);
        addList.addAll(LabelChangeHelp.tagsHaoyouListAdd);

        // Resets the select flag on every friend; this page tracks ticks in selectList.
        clearSelect();

        // A friend is ticked if it was loaded or added and not removed. countList keeps only the
        // loaded members, whose tag counts decide the tip.
        selectList.addAll(LabelChangeHelp.tagsHaoyouList);
        countList.addAll(LabelChangeHelp.tagsHaoyouList);
        selectList.addAll(LabelChangeHelp.tagsHaoyouListAdd);
        selectList.removeAll(LabelChangeHelp.tagsHaoyouListRemove);

        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaoYouBase mode = (HaoYouBase)v.getTag();
                if(mode != null) {
                    // Toggling keeps the adds and removes relative to the loaded members:
                    // unticking a loaded member records a removal, unticking an added one only
                    // cancels its add, ticking a loaded member cancels its removal, and ticking
                    // any other friend records an add. Example: loaded {A, B}; untick B gives
                    // remove [B]; tick C gives add [C]; tick B again empties remove.
                    if(selectList.contains(mode)){
                        selectList.remove(mode);
                        if(LabelChangeHelp.tagsHaoyouList.contains(mode)){
                            removeList.add(mode);
                            addList.remove(mode);
                        }else{
                            removeList.remove(mode);
                            addList.remove(mode);
                        }
                    }else{
                        selectList.add(mode);
                        if(LabelChangeHelp.tagsHaoyouList.contains(mode)){
                            removeList.remove(mode);
                            addList.remove(mode);
                        }else{
                            removeList.remove(mode);
                            addList.add(mode);
                        }
                    }
                    helpRecyclerView.notifyDataSetChanged();
                }else{
                    if(v.getId() == R.id.text_arrow_right){
                        BaseAct.open((Context) mActivity, SelectAllQunAct.class);
                    }
                }
            }
        };

        View.OnClickListener onClickTip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.showToast("好友至少需要设置一个标签");
            }
        };

        // Rows are grouped and indexed by the pinyin of each friend's display name.
        pingYinScrollHelp = new PingYinScrollHelp<>(mode -> mode.getName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);

        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(),
                new SimpleDelegationAdapter<HaoYouBase>(R.layout.item_haoyou_select) {
                    @Override
                    public void convert(BaseRecyclerHolder.ViewHelp helpView, HaoYouBase item, int pos) {
                        View v_check = helpView.getView(R.id.haoyou_select_check);
                        ImageView img_head = (ImageView) helpView.getView(R.id.haoyou_select_head);
                        TextView tv_name = (TextView) helpView.getView(R.id.haoyou_select_name);
                        View v_tip = helpView.getView(R.id.haoyou_select_v_tip);


                        boolean isCheck = selectList.contains(item);
                        v_check.setSelected(isCheck);

                        CommModuleHelp.showHead(item.avatar, img_head);
                        tv_name.setText(item.getName());

                        // The tip shows only for loaded members whose tagCount is at most 1; a
                        // friend not loaded in the tag is absent from countList and never shows
                        // it.
                        int index = countList.indexOf(item);
                        boolean isShowTip = false;
                        if(index >= 0) {
                            if (countList.get(index).tagCount <= 1) {
                                isShowTip = true;
                            }
                        }

                        if(isShowTip){
                            v_tip.setVisibility(View.VISIBLE);
                        }else{
                            v_tip.setVisibility(View.GONE);
                        }

                        // Tapping the tip only shows a toast that a friend needs at least one tag.
                        v_tip.setOnClickListener(onClickTip);
                        // The whole row carries its friend, so oc reads it back with getTag.
                        helpView.setClick(helpView.getItemView(), item, oc);
                    }
                });

        helpRecyclerView.setDividerSec();

        setData(null);
    }

    private void flush(){
        pingYinScrollHelp.flush(adapterList);

    }

    private void clearSelect(){
        for(HaoYouBase mode : allDataList){
            mode.select = false;
        }
    }

    /**
     * Fills adapterList from allDataList: all friends when key is empty, else only those isSearch
     * accepts, then hands the list to flush.
     */
    private void setData(String key){
        adapterList.clear();
        if(StringUtil.notNull(key)){
            for(HaoYouBase mode : allDataList){
                if(mode.isSearch(key)){
                    adapterList.add(mode);
                }
            }
        }else{
            adapterList.addAll(allDataList);
        }
        flush();
    }

    @Override
    public void inputChange(String key) {
        setData(key);
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("选择联系人");
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");

        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);

        OnClickDelayed ocd = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if(v == helpTitleView.textViewLeft){
                    // Cancel closes without a result, so LabelEditAct keeps its earlier picks.
                    mActivity.finish();
                }else if(v == helpTitleView.textViewRight){

                    // Replaces rather than merges, since removeList and addList began as copies of
                    // these sets and now hold the whole pending state.
                    LabelChangeHelp.tagsHaoyouListRemove.clear();
                    LabelChangeHelp.tagsHaoyouListRemove.addAll(removeList);
                    LabelChangeHelp.tagsHaoyouListAdd.clear();
                    LabelChangeHelp.tagsHaoyouListAdd.addAll(addList);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        helpTitleView.textViewLeft.setOnClickListener(ocd);
        helpTitleView.textViewRight.setOnClickListener(ocd);
    }

    /**
     * Opened with reqCode so LabelEditAct rebuilds its list only after Done.
     */
    public static void open(Activity activity){
        BaseAct.open(activity, LabelEditSelectAct.class, reqCode);
    }
}
