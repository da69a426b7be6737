/*
 * Manages the bound-device strip on the check screen. It also makes each check start wait for
 * Bluetooth, a bound device and the nearby-devices permission. checkBlueOpen waits for Bluetooth,
 * then checkBind either starts at once or shows the bind dialog. runType stores the requested
 * check type in setType before asking for permission, and the permission success path ends in
 * goSetType, which reads that field to call the matching ViewCheck method. goType carries the type
 * across the bind dialog so a finished bind resumes the same check, and loadBindInfo refreshes the
 * strip from the server and caches the result that checkBind later reads.
 */
package com.lanrazo.new_pedicure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.help.BindDeviceDialogHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.rentarex.CheckService;

import app.permission.LocationServiceHolder;
import app.permission.PermissionRequest2;

public class ViewCheckBindHelp {
    private ViewCheck viewCheck;
    private BaseAct mActivity;

    ImageView ivQuanyi;
    View vLayout;
    TextView tvBindName;
    TextView tvRebind;
    PermissionRequest2 perBlue;
    private final BindDeviceDialogHelp bindDeviceDialogHelp;

    /**
     * Time in ms when the last bind-info response was handled; the starting 0 lets the first load
     * through.
     */
    private long loadBindInfoTime = 0;

    public ViewCheckBindHelp(ViewCheck viewCheck) {
        this.viewCheck = viewCheck;
        mActivity = viewCheck.getActivity();
        vLayout = viewCheck.findViewById(R.id.check_jiating_device_layout_bind);
        // The strip stays hidden until a bind or a successful bind-info load shows it, and
        // checkBind treats its visibility as part of the already-bound test.
        vLayout.setVisibility(View.GONE);
        tvBindName = viewCheck.findViewById(R.id.check_jiating_device_bindname);
        ivQuanyi = viewCheck.findViewById(R.id.check_jiating_device_quanyi);
        tvRebind = viewCheck.findViewById(R.id.check_jiating_device_rebind);
        tvRebind.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Type 0 matches no branch in goSetType, so rebinding from here refreshes the bind
                // state without starting a check.
                goBind(0);
            }
        });

        // On a finished bind the new name shows at once, then the check type saved in goType
        // resumes and bind info is reloaded from the server.
        bindDeviceDialogHelp = new BindDeviceDialogHelp(mActivity, "", "") {

            @Override
            public void bindDevice(String name, String mac) {
                tvBindName.setText(name);
                vLayout.setVisibility(View.VISIBLE);
                bindDeviceDialogHelp.closeDialog();
                runType(goType);
                loadBindInfo();
            }

            @Override
            public void onCancel() {

            }
        };

        initLocal(mActivity);
    }

    private void initLocal(BaseAct mActivity) {
        // The permission result drives the check start: success goes through checkLocal, and a
        // refusal shows a dialog offering the app settings.
        perBlue = PermissionRequest2.requestNearbyDevices(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                checkLocal();
            }

            @Override
            public void fail() {
                MessageDialogUtil.showMessageCenter(mActivity, "检测功能需要授权【附近的设备】权限", "取消", "授权", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int which) {
                        // A which of 3 opens the app settings; any other choice still runs
                        // goSetType, so the pending check starts without the permission.
                        if (which == 3) {
                           perBlue.openAppSettings();
                        } else {
                            goSetType();
                        }
                    }
                });
            }
        });
        mActivity.addRequestPermissions(perBlue);
    }

    private void checkLocal() {
        // Location is optional here: the service starts only if that permission is already
        // granted, and the check type runs either way.
        if (PermissionRequest2.hasLocationPermission(mActivity)) {
            LocationServiceHolder.start(mActivity);
        }
        goSetType();
    }

    /**
     * Dispatches on the setType left by runType: 1, 2 and 3 each open one check in ViewCheck, and
     * any other value, such as 0 from the rebind button, does nothing.
     */
    private void goSetType() {
        if (setType == 1) {
            viewCheck.checkBenren();
            return;
        }
        if (setType == 2) {
            viewCheck.showWxCheck(true);
            return;
        }
        if (setType == 3) {
            viewCheck.showPhoneCheck(true);
            return;
        }
    }

    private void loadBindInfo() {
        // Skips the call if the last response was handled under 2000 ms ago; for example, handled
        // at 10000 ms, a call at 11500 returns and one at 12000 proceeds.
        if (System.currentTimeMillis() - loadBindInfoTime < 2000)
            return;
        BackgroundThreadUtil.execute(() -> {
            // The request runs off the main thread after a one-second pause, and its result is
            // applied to the views on the main thread.
            BackgroundThreadUtil.sleep(1000);
            BaseResponse<ModeDeviceBind> res = CheckService.getBindDeviceInfoNeedMoneyInfo();
            HandlerUtil.post(() -> {
                loadBindInfoTime = System.currentTimeMillis();
                // The strip counts as bound only when data, its fund and a non-empty device name
                // are all present; otherwise the name resets to "--" and the strip hides.
                if (res.data != null && res.data.fund != null && StringUtil.notNull(res.data.deviceName)) {
                    tvBindName.setText(res.data.deviceName);
                    DeviceBindInfoHelp.saveInfo(mActivity, res.data);
                    // An auth of 0, 1 or 3 hides the icon; any other value shows it.
                    if (res.data.fund.auth == 0 || res.data.fund.auth == 1 || res.data.fund.auth == 3) {
                        ivQuanyi.setVisibility(View.GONE);
                    } else {
                        ivQuanyi.setVisibility(View.VISIBLE);
                    }
                    vLayout.setVisibility(View.VISIBLE);

                    // The yes image needs auth 2 and a positive leftAmount; auth 2 with a null or
                    // 0 leftAmount gets the no image.
                    if (res.data.fund.auth == 2 && res.data.fund.leftAmount != null && res.data.fund.leftAmount > 0) {
                        ivQuanyi.setImageResource(R.mipmap.img_check_device_quanyi_yes);
                    } else {
                        ivQuanyi.setImageResource(R.mipmap.img_check_device_quanyi_no);
                    }
                } else {
                    if (res.data != null) {
                        // Partial data is still cached, but checkBind will not treat it as bound
                        // because the strip is hidden just below.
                        DeviceBindInfoHelp.saveInfo(mActivity, res.data);
                    }
                    tvBindName.setText("--");
                    ivQuanyi.setVisibility(View.GONE);
                    vLayout.setVisibility(View.GONE);
                }
            });
        });
    }


    private int setType;

    /**
     * The type is stored first because goSetType reads the field only once the permission callback
     * fires.
     */
    private void runType(int setType) {
        this.setType = setType;
        perBlue.request2();
    }

    public void show() {
        loadBindInfo();
    }

    public void hide() {
        vLayout.setVisibility(View.GONE);
    }

    /**
     * With Bluetooth off, one background task starts enabling it while another polls once a second
     * up to 15 times, about 15 s; the first poll that sees it on hides the progress dialog and
     * continues with checkBind on the main thread.
     */
    public void checkBlueOpen(int setType) {
        if (BluetoothAdapterUtil.isEnable()) {
            checkBind(setType);
        } else {
            mActivity.showProgressDialog("正在等待蓝牙");
            BackgroundThreadUtil.execute(() -> {
                BluetoothAdapterUtil.enable();
            });
            BackgroundThreadUtil.execute(() -> {
                for (int a = 0; a < 15; a++) {
                    BackgroundThreadUtil.sleep(1000);
                    if (BluetoothAdapterUtil.isEnable()) {
                        HandlerUtil.post(() -> {
                            mActivity.hideProgressDialog();
                            checkBind(setType);
                        });
                        return;
                    }
                }

                // After 15 failed polls a toast shows and the dialog closes, and checkBind is
                // never called.
                LogUtil.showToast("蓝牙未打开");
                HandlerUtil.post(() -> {
                    mActivity.hideProgressDialog();
                });
            });

        }
    }

    private int goType = 0;

    /**
     * Starts directly only when cached bind info has a device name and the strip is visible;
     * otherwise the bind dialog opens with the same type.
     */
    private void checkBind(int setType) {
        ModeDeviceBind device = DeviceBindInfoHelp.getBindInfo(mActivity);
        if (device != null && StringUtil.notNull(device.deviceName) && vLayout.getVisibility() == View.VISIBLE) {
            runType(setType);
        } else {
            goBind(setType);
        }
    }

    /**
     * Does nothing without a logged-in account. It saves setType in goType for the dialog's
     * bindDevice callback and prefills the dialog with the cached device, or with nulls when
     * nothing is cached.
     */
    public void goBind(int setType) {
        UserMyInfo user = LoginUserData.getAccountInfo();
        if (user == null)
            return;

        goType = setType;
        bindDeviceDialogHelp.setUserData(user.getName(), user.avatar);
        ModeDeviceBind device = DeviceBindInfoHelp.getBindInfo(mActivity);
        if (device != null) {
            bindDeviceDialogHelp.showBind(device.deviceName, device.deviceMac);
        } else {
            bindDeviceDialogHelp.showBind(null, null);
        }
    }
}
