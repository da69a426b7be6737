package com.lanrazo.new_pedicure.util;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

/**
 * Asks the backend to send a verification code to a phone (UserService.getPhoneCodeOnback) and,
 * once it is sent, starts the screen's resend countdown. The same code request serves a login
 * (isLogin) and a registration or change of phone or password.
 */
public class PhoneCodeHelp {
    private final BaseAct activity;

    public PhoneCodeHelp(BaseAct activity) {
        this.activity = activity;
    }

    public void getPhoneCode(boolean isLogin, String phone, BaseAct act, TimeCountSubHelp timeCountSubHelp) {
        getPhoneCode(isLogin, phone, act, timeCountSubHelp, null);
    }

    /** onSent, when given, runs on the main thread once the code has been sent. */
    public void getPhoneCode(boolean isLogin, String phone, BaseAct act, TimeCountSubHelp timeCountSubHelp, Runnable onSent) {
        if (phone == null || phone.length() == 0) {
            LogUtil.showToast("请输入手机号");
            return;
        }
        BaseAct showAct = act != null ? act : activity;
        showAct.showProgressDialog("正在获取验证码");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<String> res = UserService.getPhoneCodeOnback(phone);
            String error = AbstractService.success(res, "获取验证码失败", false);
            HandlerUtil.post(() -> {
                showAct.hideProgressDialog();
                if (error != null) {
                    LogUtil.showToast(error);
                    return;
                }
                LogUtil.showToast("验证码已发送");
                if (timeCountSubHelp != null) timeCountSubHelp.start();
                if (onSent != null) onSent.run();
            });
        });
    }
}
