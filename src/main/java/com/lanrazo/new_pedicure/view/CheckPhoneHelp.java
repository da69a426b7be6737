/*
 * Runs the check view's phone lookup panel. The user requests an SMS code and submits phone and
 * code; the code is verified, then patients are searched by phone. No match opens the add-patient
 * screen with a new patient carrying the typed phone, one match opens it with that patient, and
 * several open a chooser whose pick goes the same way. Verification and search run on
 * BackgroundThreadUtil and continue on the UI thread, swapping the progress dialog between the two
 * steps. show and hide toggle the panel, and show also hides the WeChat helper.
 */
package com.lanrazo.new_pedicure.view;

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
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.DialogUserSelectNew;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.util.PhoneCodeHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;

import java.util.ArrayList;

//通过手机号获取用户
public class CheckPhoneHelp {

    private ViewCheck viewCheck;

    private BaseAct mActivity;
    // 手机号Layout
    View vClickLayout, vLayout, vGoCheck;
    EditText etPhone, etPhoneCode;
    TextView tvGetCode;
    /**
     * Countdown on the get-code button, built with a count of 120 and the button's starting label.
     */
    private final TimeCountSubHelp timeCountSubHelp;


    private PhoneCodeHelp phoneCodeHelp;

    public CheckPhoneHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        this.mActivity = viewCheck.getActivity();
        // 手机号Layout
        vClickLayout = viewCheck.findViewById(R.id.check_shouye_v_check_phone);
        vLayout = viewCheck.findViewById(R.id.check_shouye_layout_phone);
        vGoCheck = viewCheck.findViewById(R.id.check_shouye_v_checkphone);
        etPhone = viewCheck.findViewById(R.id.check_shouye_et_phone);
        etPhoneCode = viewCheck.findViewById(R.id.check_shouye_et_phonecode);
        tvGetCode = viewCheck.findViewById(R.id.check_shouye_tv_getphone);
        timeCountSubHelp = new TimeCountSubHelp(tvGetCode, 120, tvGetCode.getText().toString(), false);
        {// 手机号
            phoneCodeHelp = new PhoneCodeHelp(mActivity);

            // A single debounced listener serves all three views and dispatches by view identity.
            BaseActHelp.addClick(new OnClickDelayed() {
                @Override
                public void click(View view) {
                    if (view == vGoCheck) {
                        send();
                    } else if (view == tvGetCode) {
                        String phone = etPhone.getText().toString().trim();
                        if (phone.length() == 0) {
                            LogUtil.showToast("请输入手机号码");
                            return;
                        }
                        // Without area-code support the number must be exactly 11 characters. With
                        // it, any non-empty entry passes.
                        if (!CommonDataUtil.enableAreaCode(CheckPhoneHelp.getActivity(CheckPhoneHelp.this)) && phone.length() != 11) {
                            LogUtil.showToast("请输入11位的手机号码");
                            return;
                        }
                        getPhoneCode(phone);
                    } else if (view == vClickLayout) {
                        // Login is required first. Then, with rbTcm checked, the bind helper is
                        // asked to open Bluetooth with argument 3; otherwise this panel is shown.
                        LoginUserData.postLogin(CheckPhoneHelp.getActivity(CheckPhoneHelp.this), () -> {
                            if (CheckPhoneHelp.getViewCheck(CheckPhoneHelp.this).rbTcm.isChecked()) {
                                // 打开蓝牙
                                CheckPhoneHelp.getViewCheck(CheckPhoneHelp.this).checkBindHelp.checkBlueOpen(3);
                            } else {
                                CheckPhoneHelp.this.show();
                            }
                        });
                    }
                }
            }, vGoCheck, tvGetCode, vClickLayout);
        }
    }

    private void getPhoneCode(String phone) {
        phoneCodeHelp.getPhoneCode(false, phone, mActivity, timeCountSubHelp);
    }

    /**
     * Checks phone and code in the same way as the get-code click, showing a toast and stopping at
     * the first failure.
     */
    private void send() {
        mActivity.hideInput();
        String phone = etPhone.getText().toString().trim();
        if (phone.length() == 0) {
            LogUtil.showToast("请先输入号码");
            return;
        }
        if (!CommonDataUtil.enableAreaCode(mActivity) && phone.length() != 11) {
            LogUtil.showToast("请输入11位的手机号码");
            return;
        }
        String code = etPhoneCode.getText().toString().trim();
        if (code.length() == 0) {
            LogUtil.showToast("请先输入验证码");
            return;
        }

        checkPhoneCode(phone, code);

    }

    /**
     * On success the progress dialog stays up because searchPhone at once shows its own. On
     * failure it is hidden and the message, 验证码错误 by default, is shown as a toast.
     */
    private void checkPhoneCode(String phone, String code) {
        mActivity.showProgressDialog("正在检查验证码");

        BackgroundThreadUtil.execute(() -> {
            String resp = AbstractService.success(UserService.checkPhoneCode(phone, code), "验证码错误");
            HandlerUtil.post(() -> {

                if (resp == null) {
                    searchPhone(phone, code);
                } else {
                    mActivity.hideProgressDialog();
                    LogUtil.showToast(resp);
                }
            });
        });
    }

    private void searchPhone(String phone, String code) {
        mActivity.showProgressDialog("正在查找用户信息");

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<CheckPatient>> baseRes = CheckService.getCheckPhone(phone, code);

            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                // The lookup goes on for a null response, an errcode of 0 or a missing errmsg.
                // Only a non-zero code that carries a message is shown as a toast.
                if (baseRes == null || baseRes.errcode == 0 || baseRes.errmsg == null) {
                    // An 11-character entry records 1, and a 14-character one records 2.
                    if (phone.length() <= 11) {
                        TreatmentBaseHelp.setCheck_in(1);// 复诊判断 1手机号 2 传统建档
                    } else {
                        TreatmentBaseHelp.setCheck_in(2); // 11位才算是 手机号 其他当作建档号
                    }

                    // 对应逻辑： 手机号对应 多个user 选择弹框，user 可选择，新增
                    if (baseRes == null || baseRes.data == null || baseRes.data.size() == 0) {
                        // 新增
                        selectUser(null);
                    } else {
                        // Exactly one match opens that patient directly, while two or more go to
                        // the chooser.
                        if (baseRes.data.size() == 1) {
                            // 跳转信息页面
                            selectUser(baseRes.data.get(0));
                        } else {
                            showUserDialog(baseRes.data);
                        }
                    }
                } else {
                    LogUtil.showToast(baseRes.errmsg);
                }
            });
        });
    }

    public void hide() {
        vClickLayout.setActivated(false);
        vLayout.setVisibility(View.GONE);
    }

    public void show() {
        vClickLayout.setActivated(true);
        vLayout.setVisibility(View.VISIBLE);
        viewCheck.checkWxHelp.hide();
    }

    public void clearActivated() {
        vClickLayout.setActivated(false);
    }

    private DialogUserSelectNew userSelectHelp;

    /**
     * Reads the phone field again at call time. A null patient becomes a new CheckPatient that
     * carries that phone.
     */
    public void selectUser(CheckPatient patient) {
        String phone = etPhone.getText().toString().trim();
        if (patient == null) {
            patient = new CheckPatient();
            patient.phone = phone;
        }
        CheckHelp.showUserAddActivity(mActivity, patient, phone, true, true);
    }

    /**
     * The chooser is created once and reused, with its data replaced on every call.
     */
    public void showUserDialog(ArrayList<CheckPatient> data) {
        if (userSelectHelp == null) {
            userSelectHelp = new DialogUserSelectNew(mActivity, userSelectListener);
        }
        userSelectHelp.setData(data);
        userSelectHelp.show();
    }

    /**
     * A pick in the chooser goes through selectUser, just like a single search match.
     */
    private final DialogUserSelectNew.UserSelectListener userSelectListener = new DialogUserSelectNew.UserSelectListener() {
        @Override
        public void select(CheckPatient user) {
            selectUser(user);
        }
    };

    /**
     * Static bridges that give inner listeners and outside callers access to the activity, send,
     * code request and owning view.
     */
    public static BaseAct getActivity(CheckPhoneHelp checkPhoneHelp) {
        return checkPhoneHelp.mActivity;
    }

    public static void triggerSend(CheckPhoneHelp checkPhoneHelp) {
        checkPhoneHelp.send();
    }

    public static void requestPhoneCode(CheckPhoneHelp checkPhoneHelp, String phone) {
        checkPhoneHelp.getPhoneCode(phone);
    }

    public static ViewCheck getViewCheck(CheckPhoneHelp checkPhoneHelp) {
        return checkPhoneHelp.viewCheck;
    }
}
