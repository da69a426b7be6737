/*
 * Shows the account and security screen, which displays the logged-in account's name and phone and
 * sends taps to the phone binding, password change and account edit screens or to account
 * deletion. On start it draws the screen from the account info cached in LoginUserData, then
 * registers a callback that fetches a fresh profile, saves it and draws again. setData closes the
 * activity when no cached account info exists. Deletion asks for confirmation, fires the server
 * call in the background and clears the local login 250 ms later.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.modify.AccountModifyAct;
import com.lanrazo.new_pedicure.activity.modify.PhoneBindInfoAct;
import com.lanrazo.new_pedicure.activity.modify.PhonePwdModifyAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.UserService;

/**
 * 设置-账号与安全
 */
public class SettingZhanghaoAnquanAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_setting_zhanghaoanquan;
    }

    @Override
    public void initData() {
    }

    /**
     * Looked up in initView before the first setData call; setData also copes with it still being
     * null.
     */
    private TextView tvPhone;
    /**
     * Kept as a field because setData enables or disables this row after every profile refresh.
     */
    private View vAccount;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("账号与安全");
        UmengHelp.event(mActivity, "账号与安全");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        View vPhone = findViewById(R.id.acount_anquan_phone_v);
        View vPwd = findViewById(R.id.acount_anquan_pwd_v);
        vAccount = findViewById(R.id.acount_anquan_account_click);
        View vDel = findViewById(R.id.acount_del);
        // One listener serves all four rows and picks the action by the identity of the clicked
        // view; the three edit rows pass true as the second isLogin argument, deletion passes
        // false.
        View.OnClickListener click = v -> {
            if (v == vPhone) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    //电话
                    BaseAct.open(mActivity, PhoneBindInfoAct.class);
                }
            } else if (v == vPwd) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    //密码
                    BaseAct.open(mActivity, PhonePwdModifyAct.class);
                }
            } else if (v == vAccount) {
                if (LoginUserData.isLogin(mActivity, true)) {
                    //账号
                    BaseAct.open(mActivity, AccountModifyAct.class);
                }
            } else if (v == vDel) {
                if (LoginUserData.isLogin(mActivity, false)) {
                    //注销
                    MessageDialogUtil.showMessageCenter(mActivity, "是否注销本账号,注销将清空此账号的所有数据及浏览记录", "取消", "注销", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int click) {
                            // Only dialog click code 3 starts deletion; any other code does
                            // nothing.
                            if (click == 3) {
                                // The server call and the delayed local logout are not linked, so
                                // the user is logged out and the screen closed whatever the call's
                                // outcome.
                                BackgroundThreadUtil.execute(() -> UserService.accountDel());
                                HandlerUtil.postDelayed(() -> {
                                    //注消登录
                                    MemCacheUtil.putData("loginOut_flag", "loginOut");
                                    LoginUserData.clearLogin(mActivity, false, true);
                                    finish();
                                }, 250);
                            }
                        }
                    });
                }
            }
        };
        // vAccount gets the same listener separately, through setOnClickListener rather than
        // addClick.
        BaseActHelp.addClick(click, vPhone, vPwd, vDel);
        vAccount.setOnClickListener(click);

        tvPhone = findViewById(R.id.acount_anquan_phone);
        // Draws from the cache at once, then asks for fresh data that triggers a second draw.
        setData();
        getUserProfile();
        // Hides the deletion row when no user is logged in.
        if (!LoginUserData.isLogin(mActivity, false)) {
            vDel.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a callback under handlerMsgKey with this key; when it runs, a non-null response
     * carrying non-null data is saved to LoginUserData and the screen is drawn again from it.
     */
    private void getUserProfile() {
        String key = "Msg_getUserProfile";
        HandlerUtil.regCallback(handlerMsgKey, key, () -> {
            BaseResponse<UserMyInfo> res = UserService.resGetUserProfile();
            if (res != null) {
                UserMyInfo myInfo = res.data;
                if (myInfo != null) {
                    LoginUserData.saveAccountInfo(myInfo);
                    setData();
                }
            }
        });
    }

    private void setData() {
        UserMyInfo info = LoginUserData.getAccountInfo();
        if (info != null) {
            // Only names with this prefix make the account row clickable and show its arrow; all
            // others disable the row and hide the arrow.
            if (info.name.startsWith("qlzid_")) {
                vAccount.setEnabled(true);
                findViewById(R.id.acount_anquan_account_arrow).setVisibility(View.VISIBLE);
            } else {
                vAccount.setEnabled(false);
                findViewById(R.id.acount_anquan_account_arrow).setVisibility(View.GONE);
            }
            if (tvPhone != null) {
                ((TextView) findViewById(R.id.acount_anquan_account)).setText(info.name);
                // The phone number shows only when StringUtil.notNull accepts it and it is
                // verified; otherwise the row invites binding.
                if (StringUtil.notNull(info.phone) && info.phoneVerified) {
                    tvPhone.setText(info.phone);
                } else {
                    tvPhone.setText("绑定手机号");
                }
            } else {
                // Reached only when tvPhone was not yet looked up; the row then shows the
                // not-logged-in text.
                tvPhone = findViewById(R.id.acount_anquan_phone);
                tvPhone.setText("未登录");
            }
        } else {
            // Without cached account info the screen has nothing to show and closes.
            finish();
        }
    }

    /**
     * Draws again from the cache each time the activity comes back after being stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        setData();
    }
}
