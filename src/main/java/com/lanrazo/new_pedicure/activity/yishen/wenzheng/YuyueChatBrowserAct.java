/*
 * Read-only view of a booking chat built on YuyueChatAct: after the parent's init it sets the
 * title, logs a UmengHelp event and hides the bottom layout. The open methods start it with the
 * booking id and the left-side details.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;

public class YuyueChatBrowserAct extends YuyueChatAct {

    @Override
    public int getLayoutId() {
        return R.layout.yuyue_chat_act;
    }

    @Override
    public void init() {
        // The parent's init runs first here; the consultation browser instead hides its layouts
        // before calling it.
        super.init();

        HelpTitleView help = new HelpTitleView(mActivity);
        help.imageViewTitleLeft.setOnClickListener((_v)->{
            finish();
        });
        help.textViewRight.setVisibility(View.GONE);
        help.setTitle("预约详情");
        UmengHelp.event(mActivity, "预约详情");

        // Hidden after super.init, so anything the parent shows there is overridden.
        findViewById(R.id.wenzheng_bottomayout).setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
    }

    public static void open(Context context, String yuyueId,String leftHead,String leftName, String leftId, boolean isDoctorMode){
        Intent intent = new Intent();
        // The booking id is stored under the key "wenzhengId", the same key the consultation
        // browser uses.
        intent.putExtra("wenzhengId", yuyueId);
        intent.putExtra("leftHead",leftHead);
        intent.putExtra("leftName",leftName);
        intent.putExtra("leftId",leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, YuyueChatBrowserAct.class, intent);
    }


    /**
     * Passes only the id, leftId and mode, with no head or name extras.
     */
    public static void open(Context context, String yuyueId,String leftId, boolean isDoctorMode){
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", yuyueId);
        intent.putExtra("leftId",leftId);
        intent.putExtra("isDocMode", isDoctorMode);
        BaseAct.open(context, YuyueChatBrowserAct.class, intent);
    }

}
