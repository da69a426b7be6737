/*
 * Lets the user tick friends to invite into a group chat and hands the picks back to the calling
 * screen. open parks the current member list and an output list in MemCacheUtil under time-based
 * keys and passes only the keys in the Intent. initData takes both lists back out, builds the
 * candidates from all friends minus existing members, and binds them to a pinyin-indexed recycler.
 * Row taps gather picks in tempList, and the right title button copies them into the output list
 * and sets RESULT_OK.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;

import java.util.ArrayList;

public class QunSelectAddAct extends ProjBaseListAct {
    /**
     * Candidates shown in the list; it holds the same HaoYouBase objects as
     * HaoyouManagerHelp.allHaoyouList, so select flags set here are set on those shared objects.
     */
    ArrayList<HaoYouBase> adapterList;
    /**
     * Output list read from the cache; it is overwritten only when the user confirms.
     */
    ArrayList<HaoYouBase> selectList;
    /**
     * Picks made on this screen, in tap order; it starts empty, so entries already in selectList
     * are not shown ticked.
     */
    ArrayList<HaoYouBase> tempList;

    public static void clearSelectOf(QunSelectAddAct act) {
        act.clearSelect();
    }

    /**
     * Resets the flag on every candidate, since the friend objects are shared and would keep it
     * after this screen closes.
     */
    private void clearSelect() {
        for (HaoYouBase base : adapterList)
            base.select = false;
    }

    private void flush() {
        // Hands the filtered candidates to the pinyin helper, whose data list is the one the
        // recycler was given in initData.
        pingYinScrollHelp.flush(adapterList);
    }

    public static void open(Activity act, ArrayList<MsgGroupChild> groupList, ArrayList<HaoYouBase> selectList, int requestCode) {
        Intent intent=new Intent();
        // The second key carries an extra 2 so the pair differs; at 1000 ms they read
        // QunAddSelectAct_1000 and QunAddSelectAct_21000.
        String key1="QunAddSelectAct_"+ System.currentTimeMillis();
        String key2="QunAddSelectAct_2"+ System.currentTimeMillis();

        // Only the keys travel in the Intent; the lists stay in memory for initData to pick up.
        MemCacheUtil.putData(key1,groupList);
        MemCacheUtil.putData(key2,selectList);

        intent.putExtra("key",key1);
        intent.putExtra("key2",key2);

        BaseAct.open(act,QunSelectAddAct.class,intent,requestCode);
    }

    @Override
    public void initData() {
        String key=getIntent().getStringExtra("key");
        String key2=getIntent().getStringExtra("key2");
        // Missing keys mean the screen was not started through open, so it toasts and closes.
        if(!StringUtil.notNull(key)||!StringUtil.notNull(key2)){
            LogUtil.showToast("数据丢失");
            finish();
            return;
        }
        Object o=MemCacheUtil.getData(key);
        ArrayList<MsgGroupChild> groupList=(ArrayList<MsgGroupChild>)o;
        // Both lists are removed from the cache once read.
        MemCacheUtil.removeData(key);
        o=MemCacheUtil.getData(key2);
        MemCacheUtil.removeData(key2);
        ArrayList<HaoYouBase> selectList=(ArrayList<HaoYouBase>)o;
        // Either list missing also closes the screen; both cache entries were already removed
        // above in every case.
        if(groupList==null||selectList==null){
            LogUtil.showToast("数据丢失");
            finish();
            return;
        }

        this.selectList=selectList;
        tempList=new ArrayList<>();
        // A copy, so the removals below do not shrink the global friend list.
        adapterList=new ArrayList<>(HaoyouManagerHelp.allHaoyouList);
        // drop friends who are already members of the group
        if(groupList.size()>0){
            // For each member the first friend with the same userid is dropped; the break leaves
            // the inner loop right after remove, which keeps the for-each iterator from throwing
            // ConcurrentModificationException. Members {A,B} over friends {A,C,B} leave {C}.
            for (MsgGroupChild child:groupList){
                for (HaoYouBase base:adapterList){
                    if(child.userid.equals(base.userid)){
                        adapterList.remove(base);
                        break;
                    }
                }
            }
        }
        // Clears flags left on the shared friend objects so no row starts ticked.
        for (HaoYouBase base:adapterList)
            base.select=false;

        View.OnClickListener listener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaoYouBase base = (HaoYouBase)v.getTag();

                if (base != null) {
                    // The flag decides add or remove before it is flipped below, keeping tempList
                    // and the flags in step.
                    if (base.select) {
                        tempList.remove(base);
                    } else {
                        tempList.add(base);
                    }
                    // Title shows the pick count, e.g. 完成(3), or plain 完成 when nothing is picked.
                    if (tempList.size() > 0) {
                        helpTitleView.textViewRight.setText("完成(" + tempList.size() + ")");
                    } else {
                        helpTitleView.textViewRight.setText("完成");
                    }

                    base.select = !base.select;
                    // Whole-list refresh so the tapped row's check mark redraws.
                    helpRecyclerView.notifyDataSetChanged();

                }
            }
        };


        // Index helper keyed on each friend's getName, which is also the row label.
        pingYinScrollHelp=new PingYinScrollHelp<>(t->t.getName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget,helpRecyclerView);

        // Rows are bound from the helper's data list, not adapterList; flush fills it at the end.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(), new SimpleDelegationAdapter<HaoYouBase>(R.layout.item_haoyou_select) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, HaoYouBase item, int position) {
                View imageView_check = viewHelp.getView(R.id.haoyou_select_check);
                ImageView imageView_head = (ImageView) viewHelp.getView(R.id.haoyou_select_head);
                TextView textView_name = (TextView) viewHelp.getView(R.id.haoyou_select_name);

                imageView_check.setSelected(item.select);
                CommModuleHelp.showHead(item.avatar, imageView_head);

                textView_name.setText(item.getName());

                // The listener reads the row's tag back as a HaoYouBase and ignores taps where it
                // is null.
                viewHelp.setClick(viewHelp.getItemView(), item, listener);
            }
        });


        flush();
    }

    /**
     * Assigned in initData; flush depends on it being set there first.
     */
    private PingYinScrollHelp<HaoYouBase>pingYinScrollHelp;

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("邀请群员");
        // Records a 邀请群员 analytics event each time the view is set up.
        UmengHelp.event(mActivity,"邀请群员");
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);

        helpRecyclerView.showNullData(true);



        // Cancel finishes without setting a result, leaving selectList untouched.
        OnClickDelayed clickDelayed=new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.textViewLeft) {
                    mActivity.finish();
                } else if (v == helpTitleView.textViewRight) {
                    // Flags are reset before leaving because the friend objects are shared;
                    // selectList is then replaced, not merged, with this screen's picks.
                    clearSelectOf(QunSelectAddAct.this);
                    selectList.clear();
                    selectList.addAll(tempList);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        };

        helpTitleView.textViewLeft.setOnClickListener(clickDelayed);
        helpTitleView.textViewRight.setOnClickListener(clickDelayed);
    }

}
