/*
 * Loads the bound device and starts checks either for the logged-in user or for another patient.
 * flush fetches the binding on a background thread and reports on the main thread through
 * onLoadBindDevice or onBindFail, and the bind dialog created in the constructor calls flush once
 * the user binds. The static check methods fetch or build a CheckPatient, set a check_in value and
 * open the check screen through CheckHelp, optionally finishing the calling activity.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import android.app.Activity;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

public abstract class GoCheckHelp {
    /**
     * Set to true as soon as flush gets a response, even a null one, and never reset to false
     * here.
     */
    public boolean isGetData = false;
    public void flush() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeDeviceBind> response = CheckService.getBindDeviceInfo();
            isGetData = true;
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                // On errcode 0 the device name is copied into the bind dialog, the dialog closes
                // and onLoadBindDevice runs, even if data is null. Any other errcode, or a null
                // response, shows a toast (errmsg when present) and calls onBindFail.
                if (response != null) {
                    if (response.errcode == 0) {
                        if (response.data != null) {
                            bindDeviceDialogHelp.bindName = response.data.deviceName;
                        }
                        bindDeviceDialogHelp.closeDialog();
                        onLoadBindDevice(response.data);
                    } else {
                        if (response.errmsg != null) {
                            LogUtil.showToast(response.errmsg);
                            onBindFail();
                        } else {
                            LogUtil.showToast("获取绑定设备失败");
                            onBindFail();
                        }
                    }
                } else {
                    LogUtil.showToast("绑定设备失败");
                    onBindFail();
                }
            });
        });
    }

    public abstract void onLoadBindDevice(ModeDeviceBind bind);

    /**
     * Prefills the bind dialog with the stored binding, passing nulls when none is stored.
     */
    public void bindDevice() {
        ModeDeviceBind device = DeviceBindInfoHelp.getBindInfo(mActivity);
        bindDeviceDialogHelp.showBind(device != null ? device.deviceName : null, device != null ? device.deviceMac : null);
    }

    private BindDeviceDialogHelp bindDeviceDialogHelp;

    public void onBindFail() {
    }

    public void onBindCancel() {
    }

    private final BaseAct mActivity;

    /**
     * userid and patientName go to the bind dialog as the user name and head shown there.
     */
    public GoCheckHelp(BaseAct mActivity, String userid, String patientName) {
        this.mActivity = mActivity;
        bindDeviceDialogHelp = new BindDeviceDialogHelp(mActivity, userid, patientName) {
            @Override
            public void bindDevice(String deviceName, String deviceMac) {
                flush();
            }
        };
    }


    private boolean checkBind() {
        return true;
    }

    /**
     * Copies id, gender, name and avatar from the family record into a new CheckPatient and starts
     * the check with check_in 6, the value used on both paths for another patient; the path for
     * the logged-in user uses 5.
     */
    public static void checkTaren(CheckJiatingMode mode, Activity activity, boolean isFinish) {
        CheckPatient patient = new CheckPatient();
        patient.patientid = mode.patientid;
        patient.gender = mode.gender;
        patient.realname = mode.realname;
        patient.avatar = mode.avatar;
        TreatmentBaseHelp.setCheck_in(6);
        CheckHelp.jiatingCheck(activity, patient);
        if (isFinish) {
            activity.finish();
        }
    }


    public void checkBenren() {
        if (checkBind()) {
            checkBenren(mActivity, true);
        }
    }

    /**
     * Returns silently when no login UUID exists. The progress dialog is shown and hidden only
     * when the activity is a BaseAct.
     */
    public static void checkBenren(Activity activity, boolean isFinish) {
        String userid = LoginUserData.getLoginUUID(activity);
        if (userid == null) {
            return;
        }
        if (activity instanceof BaseAct) {
            ((BaseAct) activity).showProgressDialog("正在获取检测数据");
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckPatient> ret = CheckModuleHelp.getCheckPatient(null);
            HandlerUtil.post(() -> { // 主线程逻辑
                if (activity instanceof BaseAct) {
                    ((BaseAct) activity).hideProgressDialog();
                }
                // A null message from AbstractService.success means success, and only then are the
                // patient's userid and avatar overwritten with the logged-in account's and
                // check_in set to 5. When isFinish is set, the activity finishes afterwards
                // whether the fetch succeeded or not.
                String msg = AbstractService.success(ret, "网络错误");
                if (msg == null) {
                    ret.data.userid = LoginUserData.getLoginUUID(activity);
                    ret.data.avatar = LoginUserData.getAccountInfo().avatar;
                    TreatmentBaseHelp.setCheck_in(5);
                    CheckHelp.jiatingCheck(activity, ret.data);
                } else {
                    LogUtil.showToast(msg);
                }
                if (isFinish) {
                    activity.finish();
                }
            });
        });
    }

    /**
     * Runs only inside the postLogin callback, then loads the given patient and opens the user-add
     * screen with check_in 6, or shows a toast when no data comes back.
     */
    public static void checkTaren(BaseAct act, String patientId, boolean isFinish) {
        LoginUserData.postLogin(act, () -> {
            act.showProgressDialog("正在获取用户信息");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<CheckPatient> ret = CheckModuleHelp.getCheckPatient(patientId);
                HandlerUtil.post(() -> { // 主线程逻辑
                    act.hideProgressDialog();
                    if (ret.data != null) {
                        TreatmentBaseHelp.setCheck_in(6);
                        CheckHelp.showUserAddActivity(act, ret.data, null, true, true);
                    } else {
                        LogUtil.showToast("获取用户信息失败");
                    }
                });
            });
        });
    }

    public void checkTaren(CheckJiatingMode mode) {
        if (checkBind()) {
            checkTaren(mode, mActivity, true);
        }
    }
}
