/*
 * Screen for resetting the password with a phone verification code. The phone field is filled from
 * the cached account and locked. getCode requests a code and drives a 60-count countdown on the
 * code button. next checks that every field is filled and that both new passwords match.
 * Submission is two chained background requests: checkPhoneCode trades phone and code for a random
 * token, then modifyPwd sends phone, token and new password, with each result handled on the main
 * thread.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.ModeRandom;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class PhoneCodePwdModifyAct extends BaseActHelp {
    EditText etPhone;
    EditText etPhoneCode;
    EditText etPwdNew;
    EditText etPwdNew2;
    TextView tvAccount;

    @Override
    public void initView() {
        //设置沉浸式标题栏背景颜色
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        //设置状态栏文字颜色
        BaseAct.setBlackStateFont(mActivity);

        UmengHelp.event(mActivity, "修改密码");

        View vExit = findViewById(R.id.btn_title_left);
        View vNext = findViewById(R.id.btn_title_right);
        TextView vpPhone = (TextView) findViewById(R.id.phone_pwd_v_getphone);
        etPhone = (EditText) findViewById(R.id.phone_pwd_tv_phone);
        etPhoneCode = (EditText) findViewById(R.id.phone_pwd_tv_phonecode);
        etPwdNew = (EditText) findViewById(R.id.phone_pwd_tv_new);
        etPwdNew2 = (EditText) findViewById(R.id.phone_pwd_tv_new2);
        tvAccount = (TextView) findViewById(R.id.phone_pwd_tv_account);

        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vExit) {
                    finish();
                } else if (view == vNext) {
                    next();
                } else if (view == vpPhone) {
                    getCode();
                }
            }
        }, vExit, vNext, vpPhone);

        UserMyInfo info = CommonDataUtil.getAccountInfo();
        if (info == null) {
            finish();
        } else {
            tvAccount.setText(info.name);
            etPhone.setText(info.phone);
            etPhone.setSelection(etPhone.getText().length());
            // Disabled so the code is requested for the cached account's phone, not one typed in.
            etPhone.setEnabled(false);
        }

        // Countdown helper bound to the code button with a count of 60 and the button's initial
        // label; getCode starts and stops it.
        timeCountSubHelp = new TimeCountSubHelp(vpPhone, 60, vpPhone.getText().toString(), false);
    }

    private TimeCountSubHelp timeCountSubHelp;

    private void next() {
        String phone = etPhone.getText().toString().trim();
        String phoneCode = etPhoneCode.getText().toString().trim();
        String pwdNew = etPwdNew.getText().toString().trim();
        String pwdNew2 = etPwdNew2.getText().toString().trim();
        // Checks run in field order and stop at the first failure, focusing that field; input that
        // is empty after trimming counts as missing, so "  " fails.
        if (phone.length() == 0) {
            LogUtil.showToast("请输入手机号码");
            etPhone.requestFocus();
        } else if (phoneCode.length() == 0) {
            LogUtil.showToast("请输入验证码");
            etPhoneCode.requestFocus();
        } else if (pwdNew.length() == 0) {
            LogUtil.showToast("请输入新密码");
            etPwdNew.requestFocus();
        } else if (pwdNew2.length() == 0) {
            LogUtil.showToast("请确定新密码");
            etPwdNew2.requestFocus();
        } else if (!pwdNew.equals(pwdNew2)) {
            LogUtil.showToast("两次输入的新密码不一致");
            etPwdNew.requestFocus();
        } else {
            checkPhoneCode(phone, phoneCode, pwdNew);
        }
    }

    //验证验证码 拿到随机数
    private void checkPhoneCode(String phone, String phonecode, String newPwd) {
        mActivity.showProgressDialog("正在验证中");
        BackgroundThreadUtil.execute(() -> {
            // On success res.data.random is the token resetPwd needs; the code itself is not sent
            // again.
            BaseResponse<ModeRandom> res = UserService.checkPhoneCode(phone, phonecode);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String err = UserService.success(res, "网络错误");
                if (err == null) {
                    // Runs on the main thread, so the reset request starts only after the code
                    // check has succeeded.
                    modifyPwd(phone, res.data.random, newPwd);
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }

    private void modifyPwd(String phone, String random, String newPwd) {
        mActivity.showProgressDialog("正在提交数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = UserService.resetPwd(phone, random, newPwd);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String err = UserService.success(res, "网络错误", false);
                if (err == null) {
                    LogUtil.showToast("密码重置成功");
                    finish();
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }


    /**
     * Last phone a code was sent for and when, used to throttle repeat requests for the same
     * number to one per 60 seconds.
     */
    private String lastPhone = null;
    private long lastSendTime = 0;

    //获取验证码
    private void getCode() {
        String phone = etPhone.getText().toString();
        // Only an 11-character phone is accepted; any other length just shows a hint.
        if (phone.length() == 11) {
            // The throttle applies only to the same number within 60 seconds of a successful send;
            // for example, 25.4 s after sending, 25400 / 1000 = 25, so the toast says 35 seconds.
            if (lastPhone != null && (System.currentTimeMillis() - lastSendTime) <= 60 * 1000 && lastPhone.equals(phone)) {
                LogUtil.showToast("请在" + (60 - (System.currentTimeMillis() - lastSendTime) / 1000) + "秒后再获取");
            } else {
                showProgressDialog("正在获取验证码");
                // lastPhone is set before the request, but lastSendTime changes only on success,
                // so a failed send does not start the throttle.
                lastPhone = phone;
                // Stops any running countdown first; it restarts only once the server confirms the
                // send.
                timeCountSubHelp.stop();
                BackgroundThreadUtil.execute(() -> {
                    BaseResponse res = UserService.getPhoneCodeOnback(phone);
                    // Here success is evaluated on the background thread, and only the message is
                    // passed to the main thread.
                    String err = UserService.success(res, "网络异常", false);
                    HandlerUtil.post(() -> {
                        hideProgressDialog();
                        if (err == null) {
                            lastSendTime = System.currentTimeMillis();
                            LogUtil.showToast("验证码已发送");
                            timeCountSubHelp.start();
                        } else {
                            LogUtil.showToast(err);
                            timeCountSubHelp.stop();
                        }
                    });
                });
            }
        } else {
            LogUtil.showToast("请输入11位的手机号");
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_phonecode_pwd;
    }
}
