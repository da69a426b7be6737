/*
 * Lets the user tick members to remove from a group chat and returns the picks to the caller. open
 * caches the member list and an output list in MemCacheUtil and passes only their keys in the
 * Intent. initData reads both, copies the members without the logged-in user, and binds them to a
 * pinyin-indexed recycler. Row taps gather picks in tempListSelect, and the right title button
 * copies them into the output list and sets RESULT_OK.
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
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.MsgGroupChild;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;

import java.util.ArrayList;

/**
 * 移除群成员
 */
public class QunSelectRemoveAct extends ProjBaseListAct {
    /**
     * Members shown in the list; it holds the same MsgGroupChild objects as the cached member
     * list, so select flags set here land on those objects.
     */
    ArrayList<MsgGroupChild> adapterList;
    /**
     * Output list taken from the cache; it is replaced with the picks only on confirm.
     */
    ArrayList<MsgGroupChild> dataListSelect;
    /**
     * Picks from this screen in tap order, starting empty.
     */
    ArrayList<MsgGroupChild> tempListSelect;

    /**
     * Passes the member list to the pinyin helper whose data list feeds the recycler.
     */
    private void flush() {
        pingYinScrollHelp.flush(adapterList);
    }

    public static void open(Activity act, ArrayList<MsgGroupChild> groupList, ArrayList<MsgGroupChild> selectList, int requestCode) {
        Intent intent=new Intent();
        // Keys are built from the current time; the second gets an extra 2 so the pair differs.
        String key1="QunAddSelectAct_"+ System.currentTimeMillis();
        String key2="QunAddSelectAct_2"+ System.currentTimeMillis();

        MemCacheUtil.putData(key1,groupList);
        MemCacheUtil.putData(key2,selectList);

        intent.putExtra("key",key1);
        intent.putExtra("key2",key2);

        BaseAct.open(act,QunSelectRemoveAct.class,intent,requestCode);
    }


    @Override
    public void initData() {
        String key=getIntent().getStringExtra("key");
        String key2=getIntent().getStringExtra("key2");

        // Without both keys the screen was not opened through open, so it toasts and closes.
        if(!StringUtil.notNull(key)||!StringUtil.notNull(key2)){
            LogUtil.showToast("数据丢失");
            finish();
            return;
        }
        ArrayList<MsgGroupChild> dataList=(ArrayList<MsgGroupChild>)MemCacheUtil.getData(key);
        dataListSelect=(ArrayList<MsgGroupChild>)MemCacheUtil.getData(key2);
        // This check runs before the removes below, so when one list is missing both entries stay
        // in the cache.
        if(dataList==null||dataListSelect==null){
            LogUtil.showToast("数据丢失");
            finish();
            return;
        }
        MemCacheUtil.removeData(key);
        MemCacheUtil.removeData(key2);

        // A copy, so dropping the logged-in user does not change the cached list.
        adapterList=new ArrayList<>();
        adapterList.addAll(dataList);

        tempListSelect=new ArrayList<>();

        // the logged-in user cannot remove themselves
        MsgGroupChild remove=null;
        // The match is only remembered and removed after the loop, because removing during the
        // for-each would throw ConcurrentModificationException; if several entries match, only the
        // last is removed. Every flag, the removed entry's included, is cleared.
        for (MsgGroupChild child:adapterList){
            if(child.userid.equals(LoginUserData.getLoginUUID(mActivity)))
                remove=child;
            child.select=false;
        }
        if(remove!=null){
            adapterList.remove(remove);
        }


        View.OnClickListener listener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is read back as its MsgGroupChild; taps where it is null are
                // ignored.
                MsgGroupChild child = (MsgGroupChild)v.getTag();

                if (child != null) {
                    // Tests the flag before flipping it below, so tempListSelect tracks exactly
                    // the ticked rows.
                    if (child.select) {
                        tempListSelect.remove(child);
                    } else {
                        tempListSelect.add(child);
                    }

                    // Two ticked rows show 完成(2); none shows 完成.
                    if (tempListSelect.size() > 0) {
                        helpTitleView.textViewRight.setText("完成(" + tempListSelect.size() + ")");
                    } else {
                        helpTitleView.textViewRight.setText("完成");
                    }

                    child.select = !child.select;
                    helpRecyclerView.notifyDataSetChanged();

                }
            }
        };


        // Index helper keyed on getShowName, which is also the label each row shows.
        pingYinScrollHelp=new PingYinScrollHelp<>(t->t.getShowName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget,helpRecyclerView);
        // The recycler gets the helper's data list, not adapterList; flush fills it last.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new PyAdapter(), new SimpleDelegationAdapter<MsgGroupChild>(R.layout.item_haoyou_select) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, MsgGroupChild item, int position) {
                View imageView_check = viewHelp.getView(R.id.haoyou_select_check);
                ImageView imageView_head = (ImageView) viewHelp.getView(R.id.haoyou_select_head);
                TextView textView_name = (TextView) viewHelp.getView(R.id.haoyou_select_name);

                imageView_check.setSelected(item.select);

                CommModuleHelp.showHead(item.avatar, imageView_head);

                textView_name.setText(item.getShowName());

                viewHelp.setClick(viewHelp.getItemView(), item, listener);
            }
        });
        helpRecyclerView.setDividerSec();
        flush();
    }

    /**
     * Assigned in initData before flush uses it.
     */
    private PingYinScrollHelp<MsgGroupChild>pingYinScrollHelp;


    @Override
    public void initView() {
        super.initView();


        helpTitleView.textViewTitle.setText("移除群成员");
        // Records a 移除群成员 analytics event when the view is set up.
        UmengHelp.event(mActivity,"移除群成员");
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);


        OnClickDelayed clickDelayed=new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Cancel closes without a result, leaving the output list unchanged.
                if (v == helpTitleView.textViewLeft) {
                    mActivity.finish();
                } else if (v == helpTitleView.textViewRight) {
                    // Replaces the output list rather than merging; flags on the member objects
                    // stay as ticked.
                    dataListSelect.clear();
                    dataListSelect.addAll(tempListSelect);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        };

        helpTitleView.textViewLeft.setOnClickListener(clickDelayed);
        helpTitleView.textViewRight.setOnClickListener(clickDelayed);
    }
}
