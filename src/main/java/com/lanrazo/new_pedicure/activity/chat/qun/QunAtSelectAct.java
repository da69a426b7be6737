/*
 * Picks one group member to @-mention. The caller parks the member list in MemCacheUtil; initView
 * takes it out, drops the logged-in user, and filters the list by name as the input box changes.
 * Tapping a member returns it under "data" with RESULT_OK; 所有人, shown only when the "isMy" extra
 * is true, returns RESULT_OK with no data.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 群聊中选择@提醒的人
 */
public class QunAtSelectAct extends ProjBaseInputAct {

    public static void open(Activity act, ArrayList<UserInfo> dataList, boolean showAllAt) {
        // The list goes through MemCacheUtil under a time-based key, and showAllAt travels as the
        // "isMy" extra.
        String key = "GroupAtSelectAct_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, dataList);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("isMy", showAllAt);
        BaseAct.open(act, QunAtSelectAct.class, intent, reqCode);
    }

    private final ArrayList<UserInfo> allList = new ArrayList<>();
    private final ArrayList<UserInfo> adapterList = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("选择提醒的人");

        UmengHelp.event(mActivity, "选择提醒的人");

        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewLeft.setOnClickListener(v -> finish());

        helpTitleView.textViewRight.setText("所有人");
        helpTitleView.textViewRight.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });

        String key = getIntent().getStringExtra("key");
        ArrayList<UserInfo> list = (ArrayList<UserInfo>) MemCacheUtil.getData(key);
        // The entry is removed as soon as it is read, so it is not held for the whole lifetime of
        // the screen.
        MemCacheUtil.removeData(key);
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        // Removes the first entry whose id matches the logged-in user from the cached list itself;
        // the break is required because removing inside a for-each and then continuing would throw
        // ConcurrentModificationException.
        for (UserInfo userInfo : list) {
            if (userInfo.getUserId().equals(LoginUserData.getLoginUUID(mActivity))) {
                list.remove(userInfo);
                break;
            }
        }

        allList.addAll(list);

        if (getIntent().getBooleanExtra("isMy", false)) {
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        } else {
            helpTitleView.textViewRight.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = (UserInfo) v.getTag();
                if (userInfo != null) {
                    // The result reuses the activity's own start intent, so "key" and "isMy" come
                    // back along with "data".
                    getIntent().putExtra("data", userInfo);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }
        };

        helpRecyclerView.setAdataer(adapterList, new SimpleDelegationAdapter<UserInfo>(R.layout.item_haoyou_base) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, UserInfo item, int position) {
                CommModuleHelp.showHead(item.getPortraitUri().toString(), (ImageView) holder.getView(R.id.haoyou_msg_head));
                holder.setText(R.id.haoyou_msg_name, item.getName());
                holder.setClick(R.id.ItemView, item, onClickListener);
            }
        });
        helpRecyclerView.setDividerSec();

        // An empty query fills adapterList with every member for the first display.
        search("");
    }

    public static final int reqCode = 2121;

    @Override
    public void inputChange(String s) {
        search(s);
    }

    /**
     * Rebuilds adapterList from allList on every input change, matching case-sensitive substrings
     * of the name; for example "张" matches "小张". When StringUtil.notNull rejects s, every member
     * is shown.
     */
    private void search(String s) {
        adapterList.clear();
        if (StringUtil.notNull(s)) {
            for (UserInfo userInfo : allList) {
                if (userInfo.getName().indexOf(s) >= 0) {
                    adapterList.add(userInfo);
                }
            }
        } else {
            adapterList.addAll(allList);
        }
        helpRecyclerView.notifyDataSetChanged();
    }
}
