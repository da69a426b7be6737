/*
 * Screen showing whether the cached account has a verified phone, with links to the rebind screen
 * and the phone contacts screen. setData reads the cached account info and switches both labels
 * between bound and unbound texts. It runs at start and on onRestart after returning from another
 * screen. It also runs when a Msg_getUserProfile callback delivers a fresh profile, which is saved
 * to the cache first.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ShoujiLianxirenAct;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.WodeService;

public class PhoneBindInfoAct extends ProjBaseActivity {

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("绑定手机号");

        tvUpdate = (TextView) findViewById(R.id.phone_bindinfo_tv_update);
        View vTongxunlu = findViewById(R.id.phone_bindinfo_tv_tongxunlu);
        OnClickDelayed listener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == helpTitleView.imageViewTitleLeft) {
                    finish();
                } else if (view == tvUpdate) {
                    BaseAct.open((Context) mActivity, PhoneReBindAct.class);
                } else if (view == vTongxunlu) {
                    BaseAct.open((Context) mActivity, ShoujiLianxirenAct.class);
                }
            }
        };
        addClick(listener, tvUpdate, vTongxunlu, helpTitleView.imageViewTitleLeft);
        setData();

        // Reads the profile response from WodeService and refreshes only when it carries data, so
        // a failed fetch leaves the current labels in place.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", () -> {
            BaseResponse res = WodeService.resGetUserProfile();
            if (res != null && res.data != null) {
                CommonDataUtil.saveAccountInfo((UserMyInfo) res.data);
                setData();
            }
        });
    }

    /**
     * Declared after initView but assigned there before setData, which writes to it.
     */
    TextView tvUpdate;

    private void setData() {
        TextView tvPhone = (TextView) findViewById(R.id.phone_bindinfo_tv_phone);
        UserMyInfo info = CommonDataUtil.getAccountInfo();
        if (info == null) {
            finish();
        } else if (StringUtil.notNull(info.phone) && info.phoneVerified) {
            tvPhone.setText("您的手机号:" + info.phone);
            tvUpdate.setText("更换手机号");
        } else {
            tvPhone.setText("您还未绑定手机号");
            tvUpdate.setText("绑定手机号");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setData();
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_phone_bindinfo;
    }
}
