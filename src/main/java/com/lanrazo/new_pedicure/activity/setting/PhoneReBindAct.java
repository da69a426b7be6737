/*
 * Lets the user replace the phone number bound to the account from CommonDataUtil.getAccountInfo.
 * It shows the current verified number, requests a verification code for a new 11-digit number,
 * then submits the number together with the code. Each network call runs through
 * BackgroundThreadUtil, and its result is posted back with HandlerUtil.post before any view is
 * touched. The code field stays hidden until a code request succeeds. initView assigns every view
 * field and the countdown helper that next and getCode later read, so it must run first.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

/**
 * 重新绑定手机
 */
public class PhoneReBindAct extends BaseActHelp {
    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        UmengHelp.event(mActivity, "更换或绑定手机号");
        View vExit = findViewById(R.id.btn_title_left);
        View vNext = findViewById(R.id.btn_title_right);
        // Next stays disabled until the code field has at least one character; the watcher below
        // enables it.
        vNext.setEnabled(false);
        View vGuojia = findViewById(R.id.phone_update_v_guojia);
        tvGetCode = findViewById(R.id.phone_update_v_getcode);
        // Enabled only while the phone field holds exactly 11 characters, through the watcher on
        // etPhone.
        tvGetCode.setEnabled(false);
        tvGuojia = findViewById(R.id.phone_update_tv_guojia);
        tvQuhao = findViewById(R.id.phone_update_tv_quhao);
        tvMyPhone = findViewById(R.id.phone_update_tv_myphone);
        // A single delayed-click handler serves every registered view and tells them apart by
        // reference comparison.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vExit) {
                    finish();
                } else if (view == vNext) {
                    next();
                } else if (view == tvGetCode) {
                    getCode();
                }
            }
        }, vGuojia, tvGetCode, vExit, vNext);

        etCode = findViewById(R.id.phone_update_et_code);
        etPhone = findViewById(R.id.phone_update_tv_phone);
        etPhone.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                tvGetCode.setEnabled(editable.length() == 11);
            }
        });
        etCode.addTextChangedListener(new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {
                vNext.setEnabled(editable.length() > 0);
            }
        });
        // Hidden until getCode gets a successful response, so Next can normally only be enabled
        // after a code was sent.
        etCode.setVisibility(View.GONE);

        // Built after tvGetCode is assigned because it drives that view; getCode starts it, and
        // its failure path stops it.
        timeCountSubHelp = new TimeCountSubHelp(tvGetCode, 90, "重新获取", false);

        UserMyInfo userMyInfo = CommonDataUtil.getAccountInfo();
        // Without account info the screen closes before the current number is shown.
        if (userMyInfo == null) {
            finish();
            return;
        }
        // An unverified number is shown as the placeholder instead, and getCode compares input
        // against this displayed text.
        if (StringUtil.notNull(userMyInfo.phone) && userMyInfo.phoneVerified) {
            tvMyPhone.setText(userMyInfo.phone);
        } else {
            tvMyPhone.setText("未绑定");
        }
    }

    TimeCountSubHelp timeCountSubHelp;

    TextView tvGetCode, tvGuojia, tvQuhao, tvMyPhone;
    EditText etPhone, etCode;

    private void next() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Rejects nine or fewer characters, so a 10-character value passes here even though
        // getCode requires exactly 11.
        if (phone.length() <= 9) {
            LogUtil.showToast("请输入合法的手机号码");
            return;
        }
        if (code.length() <= 0) {
            LogUtil.showToast("请输入验证码");
            return;
        }
        mActivity.showProgressDialog("正在提交数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse resp = UserService.bindNewPhone(phone, code);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // A null result means success; any other value is the message shown to the user.
                String msg = UserService.success(resp, "网络错误", false);
                if (msg == null) {
                    LogUtil.showToast("绑定成功");
                    // Marks the account info as verified with the new number before requesting a
                    // fresh profile and closing.
                    UserMyInfo info = CommonDataUtil.getAccountInfo();
                    info.phoneVerified = true;
                    info.phone = phone;
                    WodeService.getUserProfile();
                    finish();
                } else {
                    LogUtil.showToast(msg);
                }
            });
        });
    }

    private void getCode() {
        String phone = etPhone.getText().toString().trim();
        // Repeats the button's 11-character rule, because the field can change after the button
        // was enabled.
        if (phone.length() != 11) {
            return;
        }
        // 原手机号
        String hadBindPhone = tvMyPhone.getText().toString();
        if (phone.equals(hadBindPhone)) {
            LogUtil.showToast(phone + "已经绑定");
            return;
        }
        // The countdown starts before the request, so the button cannot be pressed again while
        // waiting; on failure it is stopped below.
        timeCountSubHelp.start();
        showProgressDialog("正在获取验证码");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse resp = UserService.getPhoneCodeOnback(phone);
            // Unlike next, the result is evaluated on the background thread and only the message
            // crosses to the UI thread.
            String err = UserService.success(resp, "网络异常", false);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (err == null) {
                    LogUtil.showToast("验证码已发送");
                    etCode.setVisibility(View.VISIBLE);
                } else {
                    timeCountSubHelp.stop();
                    LogUtil.showToast(err);
                }
            });
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_phone_update;
    }
}
