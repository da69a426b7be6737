/*
 * Shows a user's past live shows. open passes the user id as the "userid" extra, and initView
 * forwards it as "docId" to a FragmentHistoryList placed in the frame layout. It also logs an
 * analytics event and registers a finish message keyed by this class's name.
 */
package com.lanrazo.live.qlz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.live.video.FragmentHistoryList;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.live.R;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class UserHistoryLiveAct extends ProjBaseActivity {
    public static final void open(Context context, String userId) {
        Intent intent = new Intent();
        intent.putExtra("userid", userId);
        BaseAct.open(context, UserHistoryLiveAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> finish());
        helpTitleView.setTitle("历史直播");
        UmengHelp.event(mActivity, "历史直播");
        // The key is built from the class name, giving one key per activity class.
        String msgKey = "msg_" + getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, msgKey);

        FrameLayout frameLayout = findViewById(R.id.act_framelayout);

        Bundle args = new Bundle();
        // The fragment reads the id under "docId", not "userid".
        args.putString("docId", getIntent().getStringExtra("userid"));
        FragmentHistoryList listFragment = new FragmentHistoryList();
        listFragment.setArguments(args);

        BaseFragment.show(mActivity, frameLayout, listFragment);

    }
}
