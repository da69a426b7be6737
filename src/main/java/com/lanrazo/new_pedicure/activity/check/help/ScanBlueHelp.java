/*
 * Runs the checks needed before searching for Bluetooth devices and calls checkSuccess when all
 * pass, in this order: location permission, nearby-devices permission, system location service,
 * Bluetooth on. Each step starts the next only on success. A denied permission offers the app
 * settings and a disabled location service offers the location settings. When Bluetooth is off
 * only a toast appears, so the caller must call check again. Both permission requests are
 * registered with the activity in the constructor.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.remote.RemoteHelp;
import com.evranix.bluetooth.BluetoothAdapterUtil;

import app.permission.PermissionRequest2;

public abstract class ScanBlueHelp {
    public abstract void checkSuccess();

    BaseAct activity;
    PermissionRequest2 perLocal;
    PermissionRequest2 perBlue;

    public ScanBlueHelp(BaseAct activity) {
        this.activity = activity;

        // perBlue is assigned after this callback is built, which works because success can only
        // run after check() starts the request.
        perLocal = PermissionRequest2.requestLocation(activity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void fail() {
                showLocationPermissFailDialog();
                RemoteHelp.getRemoteHelp().sendTip("0");
            }

            @Override
            public void success() {
                perBlue.request2();
            }
        });
        perBlue = PermissionRequest2.requestNearbyDevices(activity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void fail() {
                showBluePermissFailDialog();
                RemoteHelp.getRemoteHelp().sendTip("0");
            }

            @Override
            public void success() {
                step2_CheckLocationEnabled();
                RemoteHelp.getRemoteHelp().sendTip("0");
            }
        });
        activity.addRequestPermissions(perLocal, perBlue);
    }

    private boolean isLocalEnable() {
        return AndroidUtil.isLocationEnabled(activity);
    }


    private void showBluePermissFailDialog() {
        MessageDialogUtil.showMessageCenter(activity, "消息", "搜索设备需要授权【附近的设备】权限.", "取消", null, "授权", false, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                // btn_right is the "授权" button. It opens the app settings, because the system
                // prompt may not show again.
                if (which == ProjMsgDialog.btn_right) {
                    perBlue.openAppSettings();
                }
            }
        });
    }

    private void showLocationPermissFailDialog() {
        MessageDialogUtil.showMessageCenter(activity, "消息", "搜索设备需要授权【位置信息】权限.", "取消", null, "授权", false, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_right) {
                    perLocal.openAppSettings();
                }
            }
        });
    }

    private void showLocationSettingDialog() {
        MessageDialogUtil.showMessageCenter(activity, "提示", "搜索设备需要系统开启位置服务.", "取消", null, "去设置", false, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_right) {
                    // 9999 is passed as the request code for the location settings screen. No step
                    // here resumes after returning from that screen, so check must be called
                    // again.
                    AndroidUtil.goLocationSetting(activity, 9999);
                }
            }
        });
    }


    /**
     * Becomes true once the nearby-devices permission is granted, and this class never resets it.
     */
    private boolean userNewDevice;

    public boolean isUserNewDevice() {
        return userNewDevice;
    }

    private void step2_CheckLocationEnabled() {
        userNewDevice = true;
        if (isLocalEnable()) {
            step3_CheckBluetoothEnable();
        } else {
            showLocationSettingDialog();
        }
    }

    private void step3_CheckBluetoothEnable() {
        if (BluetoothAdapterUtil.isEnable()) {
            checkSuccess();
        } else {
            LogUtil.showToast("请打开手机蓝牙");
        }
    }

    /**
     * Each call first sends a progress tip through RemoteHelp, then restarts the chain from the
     * location permission.
     */
    public void check() {
        RemoteHelp.getRemoteHelp().sendTip("正在检查权限");
        perLocal.request2();
    }
}
