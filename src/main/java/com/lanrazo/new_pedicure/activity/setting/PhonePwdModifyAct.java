/*
 * Screen for changing the password using the old one. It shows the cached account name and checks
 * that old, new and repeated passwords are filled and that the two new ones match. It then sends
 * old and new through UserService.updatePwd on a background thread and closes on success. A
 * separate entry leads to code-based reset or, when no verified phone is bound, to phone binding
 * first.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class PhonePwdModifyAct extends BaseActHelp {
    EditText etPwdOld;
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
        // Entry for recovering the password by phone, handled by getPwdByPhone.
        View vpPhone = findViewById(R.id.phone_pwd_v_phone);
        etPwdOld = (EditText) findViewById(R.id.phone_pwd_tv_old);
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
                    getPwdByPhone();
                }
            }
        }, vExit, vNext, vpPhone);

        UserMyInfo info = CommonDataUtil.getAccountInfo();
        if (info == null) {
            // Closes when no account is cached; the click listeners are already attached by this
            // point.
            finish();
        } else {
            tvAccount.setText(info.name);
        }
    }

    private void next() {
        String pwdOld = etPwdOld.getText().toString().trim();
        String pwdNew = etPwdNew.getText().toString().trim();
        String pwdNew2 = etPwdNew2.getText().toString().trim();
        // Fields are checked top to bottom after trimming; the first empty or mismatched one gets
        // focus and a toast, and nothing is sent.
        if (pwdOld.length() == 0) {
            LogUtil.showToast("请输入旧密码");
            etPwdOld.requestFocus();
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
            modifyPwd(pwdOld, pwdNew);
        }
    }

    private void modifyPwd(String oldPwd, String newPwd) {
        mActivity.showProgressDialog("正在提交数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = UserService.updatePwd(oldPwd, newPwd);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // A null result means the update went through; otherwise the message is shown and
                // the screen stays open for another try.
                String err = UserService.success(res, "网络错误", false);
                if (err == null) {
                    LogUtil.showToast("修改成功");
                    finish();
                } else {
                    LogUtil.showToast(err);
                }
            });
        });
    }


    private void getPwdByPhone() {
        UserMyInfo info = CommonDataUtil.getAccountInfo();
        if (info == null) {
            finish();
        } else {
            // A missing phone and an unverified phone both count as unbound.
            if (info.phone == null || !info.phoneVerified) {
                LogUtil.showToast("请先绑定手机号再找回密码");
                BaseAct.open((Context) mActivity, PhoneReBindAct.class);
                // This screen closes after opening the bind screen, so going back from binding
                // does not return here.
                finish();
            } else {
                // With a verified phone, the code-based reset opens on top and this screen stays
                // open beneath it.
                BaseAct.open((Context) mActivity, PhoneCodePwdModifyAct.class);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_phone_pwd;
    }
}
