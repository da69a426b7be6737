/*
 * Keeps the current user's device-binding record and a process-wide auto-connect flag. The record
 * is keyed by the local user UUID plus a fixed suffix. syncServer fetches it in the background and
 * then, on the main thread, stores it in the memory cache or calls clear, which writes an empty
 * string to SharedPreferences under that key. getBindWifiDeviceList queries the server on the
 * calling thread and turns the returned records into device objects.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class DeviceBindInfoHelp {

    private static final String saveEndStr = "_bind_device_info_v4";

    /**
     * Static, so it lasts for the process and starts true.
     */
    private static boolean isAutoConnect = true;

    public static boolean isAutoConnect() {
        return isAutoConnect;
    }

    public static void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public static void clear(Context context) {
        SharedPreferencesUtil.save(context, LoginUserData.getLocalSaveUUID() + saveEndStr, "");
    }

    public static ModeDeviceBind getBindInfo(Context context) {
        return (ModeDeviceBind) MemCacheUtil.getData(LoginUserData.getLocalSaveUUID() + saveEndStr);
    }

    public static void saveInfo(Context context, ModeDeviceBind mode) {
        MemCacheUtil.putData(LoginUserData.getLocalSaveUUID() + saveEndStr, mode);
    }

    public static void syncServer(Context context) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeDeviceBind> response = CheckService.getBindDeviceInfo();
            HandlerUtil.post(() -> {
                // A reply with no data counts as no binding.
                if (response.data != null) {
                    saveInfo(context, response.data);
                } else {
                    clear(context);
                }
            });
        });
    }

    /**
     * Runs the request on the calling thread, which therefore must not be the main thread. It
     * returns an empty list when the response or its data is null. Records with connType 0 are
     * skipped, and all others become devices built from name, MAC and true.
     */
    public static ArrayList<MyBluetoothDevice> getBindWifiDeviceList() {
        ArrayList<MyBluetoothDevice> list = new ArrayList<>();
        BaseResponse<ArrayList<ModeDeviceBind>> response = CheckService.getBindWifiDeviceList();
        if (response != null && response.data != null) {
            for (ModeDeviceBind mode : response.data) {
                if (mode.connType == 0) {
                } else {
                    list.add(new MyBluetoothDevice(mode.deviceName, mode.deviceMac, true));
                }
            }
        }

        return list;
    }
}
