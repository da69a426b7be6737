/*
 * Opens a screen that shows a history list for one user. open() stores the given id in the intent
 * under "userid", and initView() reads it back and hands it to a FragmentHistoryList as its
 * "docId" argument, which is shown inside the layout's frame container. The screen also registers
 * for a finish message whose key is built from its class name.
 */
package com.lanrazo.new_pedicure.activity.userpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseFragment;
import com.lanrazo.live.video.FragmentHistoryList;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class UserHistoryLiveAct extends ProjBaseActivity {

    public static final void open(Context context, String id) {
        Intent i = new Intent();
        i.putExtra("userid", id);
        BaseAct.open(context, UserHistoryLiveAct.class, i);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_framlayout;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        helpTitleView.setTitle("历史直播");
        UmengHelp.event(mActivity, "历史直播");

        // For this class the key is
        // "msg_com.lanrazo.new_pedicure.activity.userpage.UserHistoryLiveAct_finish", so a
        // subclass would get a key of its own.
        String msgKey = "msg_" + getClass().getName() + "_finish";
        BaseAct.regMsgFinish(mActivity, handlerMsgKey, msgKey);

        FrameLayout fl = findViewById(R.id.act_framelayout);
        Bundle bundle = new Bundle();
        bundle.putString("docId", getIntent().getStringExtra("userid"));
        FragmentHistoryList fragmentFou = new FragmentHistoryList();
        fragmentFou.setArguments(bundle);
        BaseFragment.show(mActivity, fl, fragmentFou);
    }
}
