/*
 * Drives the device-binding flow for one activity. It pairs a chooser dialog offering Bluetooth,
 * Wi-Fi or 5G with a Bluetooth scan check and a device selection dialog. Picks from the selection
 * dialog and device data cached under key_bind_message both end in the abstract bindDevice.
 * bindName and bindAddress are shared between showBind, the selection dialog and the scan success
 * path. init runs inside the constructor, and the anonymous dialogs call back into this helper for
 * cancel and bind events.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.test.TestBind5G;
import com.lanrazo.new_pedicure.activity.check.test.TestBindWifi;

public abstract class BindDeviceDialogHelp {

    ScanBlueHelp scanBlueHelp;

    private final BaseAct baseAct;
    BottomCheckDeviceBindDialog bottomCheckDeviceBindDialog;
    BottomCheckDeviceSelectDialog bottomCheckDeviceSelectDialog;
    public String bindName;
    public String bindAddress;
    public String userhead;
    public String username;

    public static final String key_bind_message = "BindDeviceDialogHelp_key_bind_message";

    public BindDeviceDialogHelp(BaseAct baseAct, String username, String userhead) {
        this.baseAct = baseAct;
        this.userhead = userhead;
        this.username = username;
        init();
    }

    private boolean isShowNoBindTitle = false;

    public void setShowNoBindTitle(boolean show) {
        this.isShowNoBindTitle = show;
    }

    private void init() {
        BindDeviceDialogHelp helper = this;
        // The callback is registered under the activity's handler key. When it fires, it reads the
        // cached ModeDeviceBind, binds it and then removes it, so a repeated message with nothing
        // cached does nothing.
        HandlerUtil.regCallback(baseAct.getHandlerMsgKey(), key_bind_message, () -> {
            ModeDeviceBind data = (ModeDeviceBind) MemCacheUtil.getData(key_bind_message);

            if (data != null) {
                bindDevice(data.deviceName, data.deviceMac);
                MemCacheUtil.removeData(key_bind_message);
            }
        });
        // checkSuccess uses bottomCheckDeviceSelectDialog, which is assigned further down in init.
        // It therefore relies on check() running only after construction, as it does from showBind
        // and showScanDialog.
        scanBlueHelp = new ScanBlueHelp(baseAct) {
            @Override
            public void checkSuccess() {
                // The no-bind view is switched on before showDialog, which opens with the stored
                // name and address pair.
                if (isShowNoBindTitle) {
                    helper.bottomCheckDeviceSelectDialog.showNoBindView();
                }
                helper.bottomCheckDeviceSelectDialog.showDialog(getBaseAct(helper).newRootView, true, helper.bindName, helper.bindAddress);
            }
        };
        bottomCheckDeviceBindDialog = new BottomCheckDeviceBindDialog(baseAct, username, userhead) {
            @Override
            public void onCancel() {
                helper.onCancel();
            }

            @Override
            public void showScanDialog(int type) {
                // Bluetooth closes the chooser before starting the scan check. The 5G and Wi-Fi
                // branches open their screen first and close the chooser afterwards.
                if (type == BindDeviceType.type_blue) {
                    helper.bottomCheckDeviceBindDialog.cancel();
                    helper.scanBlueHelp.check();
                } else if (type == BindDeviceType.type_5g) {
                    ModeDeviceBind bindInfo = DeviceBindInfoHelp.getBindInfo(context);
                    // This defaults to an empty string when there is no saved binding or its
                    // deviceName fails StringUtil.notNull. Otherwise the saved deviceName is
                    // passed on.
                    String mac = "";
                    if (bindInfo != null && StringUtil.notNull(bindInfo.deviceName)) {
                        mac = bindInfo.deviceName;
                    }
                    TestBind5G.open(context, mac);
                    helper.bottomCheckDeviceBindDialog.cancel();
                } else if (type == BindDeviceType.type_wifi) {
                    ModeDeviceBind bindInfo = DeviceBindInfoHelp.getBindInfo(context);
                    String mac = "";
                    if (bindInfo != null && StringUtil.notNull(bindInfo.deviceName)) {
                        mac = bindInfo.deviceName;
                    }
                    TestBindWifi.open(context, mac);
                    helper.bottomCheckDeviceBindDialog.cancel();
                }
            }
        };

        bottomCheckDeviceSelectDialog = new BottomCheckDeviceSelectDialog(baseAct) {

            @Override
            public void onCancel() {
                helper.onCancel();
            }

            @Override
            public void onBindDevice(String deviceName, String deviceMac) {
                // The name and address are recorded together so a reopened dialog gets a matching pair.
                helper.bindName = deviceName;
                helper.bindAddress = deviceMac;
                helper.bindDevice(deviceName, deviceMac);
            }
        };
    }

    /**
     * This is implemented by subclasses. It is called both from the selection dialog and from the
     * cached-message callback.
     */
    public abstract void bindDevice(String deviceName, String deviceMac);

    /**
     * This is a no-op hook. It runs when either dialog is closed through its own cancel path.
     */
    public void onCancel() {

    }

    public static BaseAct getBaseAct(BindDeviceDialogHelp helper) {
        return helper.baseAct;
    }

    public static boolean getShowNoBindTitle(BindDeviceDialogHelp helper) {
        return helper.isShowNoBindTitle;
    }


    //关闭dialog
    public void closeDialog() {
        // Only a dialog that is currently showing is cancelled, so calling this with both closed
        // does nothing.
        if (bottomCheckDeviceSelectDialog.isShow()) {
            bottomCheckDeviceSelectDialog.cancel();
        }
        if (bottomCheckDeviceBindDialog.isShow()) {
            bottomCheckDeviceBindDialog.cancel();
        }
    }

    /**
     * The null check guards calls made before init has created the chooser dialog.
     */
    public void setUserData(String name, String head) {
        this.userhead = head;
        this.username = name;
        if (bottomCheckDeviceBindDialog != null) {
            bottomCheckDeviceBindDialog.setUserData(name, head);
        }
    }

    /**
     * The pair is stored before the check starts, so a successful check hands these exact values
     * to the selection dialog.
     */
    public void showBind(String bindName, String bindAddress) {
        this.bindName = bindName;
        this.bindAddress = bindAddress;
        scanBlueHelp.check();
    }

}
