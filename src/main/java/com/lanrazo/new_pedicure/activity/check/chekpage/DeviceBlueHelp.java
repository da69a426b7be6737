/*
 * Runs the Bluetooth side of a check session. Numbered step methods run in order: step1 asks for
 * location and nearby-device permissions, step2 checks the location service, step3 checks the
 * Bluetooth adapter and step4 builds the drivers and the scan view. A picked device is connected
 * through conectNewDevice or connectOldDriver. A 12-second timeout Runnable and the connection
 * listener share the connectEnd and connectSuccess flags to decide which dialog to show. After a
 * connection, the firmware version is compared with the one stored by saveVersionInfo and an
 * update may be offered before the authorization check runs on a background thread. The listeners
 * given to setListener are handed to the drivers in step4_InitDriver and runOldCheckSuccess, so
 * setListener must be called before those.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.AlertDialog;
import android.content.Context;
import android.mywidget.NumberProgressBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.MD5;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.help.DeviceImageHelp;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.mode.CheckAuthDevice;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.remote.RemoteHelp;
import com.lanrazo.new_pedicure.util.SettingHelp;
import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriverMessage;
import com.evranix.bluetooth.DeviceDriverNew;
import com.evranix.bluetooth.DeviceDriverNewIml;
import com.evranix.bluetooth.DeviceDriverOld;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.evranix.bluetooth.ScanDeviceHelp;
import com.evranix.bluetooth.UpdateUtil;
import com.evranix.data.AssessedData;
import com.rentarex.CheckService;

import app.permission.LayoutSwitcher;
import app.permission.LocationServiceHolder;
import app.permission.PermissionRequest2;

import java.io.File;
import java.util.ArrayList;

public class DeviceBlueHelp {
    public static final String msg1 = "\n如果多次连接失败,您可以先关闭设备再退出程序,然后重新打开程序和设备,再次尝试连接.";

    /**
     * Used in seconds: conectNewDevice schedules its timeout at 12 * 1000 ms, and
     * step3_CheckBluetoothEnable polls the adapter 12 times, one second apart.
     */
    private static final int waitConnectTime = 12;//等待是否连接的时间
    public static final CharSequence defaultScanTitle = "正在搜索附近可用设备";
    /**
     * Built once from HTML fragments with two highlighted parts, and shown as the tip in the scan
     * dialog opened by disConnect and scanDriver.
     */
    public static final CharSequence defaultScanTip = Html.fromHtml(StringUtil.addString("请确认足迹通设备", StringUtil.getHtmlStr("已开启", "#5283FF"), "且", StringUtil.getHtmlStr("未被占用", "#5283FF")));
    /**
     * The scan tip with an extra clause about choosing another device, shown by
     * showWaitOpenDeviceDialog after a connect fails or times out.
     */
    public static final CharSequence defaultConnectOutTimeTip = Html.fromHtml(StringUtil.addString("请确认足迹通设备", StringUtil.getHtmlStr("已开启", "#5283FF"), "且", StringUtil.getHtmlStr("未被占用", "#5283FF"), "或选择其它设备"));

    TreatmentBaseHelp treatmentBaseAct;
    BaseAct mActivity;
    /**
     * Preference keys. The name key holds the value passed as bluetoothName to saveVersionInfo,
     * which the connect listener compares with the device's version string. The file key holds the
     * path of the cached firmware file.
     */
    private static final String key_save_version_name = "key_save_version_name_v1";
    private static final String key_save_version_file = "key_save_version_file_v1";
    TreatmentViewBaseHelpNew treatmentViewHelp;

    /**
     * Created once in initLocal. When location permission is granted, perLocal's callback goes on
     * to request perBlue.
     */
    PermissionRequest2 perLocal, perBlue;
    /**
     * step3_CheckBluetoothEnable goes back to step2 while this is false, and step2 sets it to true
     * again.
     */
    boolean checkLocationSuccess = true;

    /**
     * testDriver is the old-type driver and testDriver2 the new-type one. step4_InitDriver creates
     * both and closeDevice sets both to null, so delayed Runnables and pollers check testDriver2
     * for null to find out that the session was closed.
     */
    DeviceDriverOld testDriver;
    DeviceDriverNew testDriver2;

    /**
     * Passed to every showScanDialog call, and set to true again by step2_CheckLocationEnabled.
     */
    boolean userNewDevice = true;
    /**
     * Set to true when showLocationSettingDialog sends the user to the location settings screen.
     */
    boolean isLocationSetting = false;
    /**
     * Ends the background adapter poll started by showBluetoothOpenDialog once a button in its
     * dialog is pressed.
     */
    boolean stopBackScanEnable = false;

    DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener;
    DataDriver.FingerEventListener fingerEventListener;
    DataDriver.ReadDataListener readDataListener;

    /**
     * Only stores the listeners. They reach the drivers only when step4_InitDriver or
     * runOldCheckSuccess copies them, so a later call does not change a driver that already
     * exists.
     */
    public void setListener(DataDriver.FingerEventListener fingerEventListener, DataDriver.ReadDataListener readDataListener) {
        this.fingerEventListener = fingerEventListener;
        this.readDataListener = readDataListener;
    }

    public DeviceBlueHelp(TreatmentBaseHelp act, TreatmentViewBaseHelpNew treatmentViewHelp) {
        this.treatmentBaseAct = act;
        // mActivity is taken from the treatment helper, and is used for dialogs, preferences and
        // driver construction.
        this.mActivity = act.getActivity();
        this.treatmentViewHelp = treatmentViewHelp;
    }

    /**
     * Blocks the calling thread, and is called only from background threads in checkNewDevice and
     * useOldDriver. The scan is stopped on the main thread first. When
     * CheckModuleHelp.test_set_ignore is set, it returns a made-up response with errcode 0 and
     * hasAuth true instead of calling CheckService.
     */
    private BaseResponse<CheckAuthDevice> checkDevice() {
        HandlerUtil.post(() -> {
            treatmentViewHelp.stopScan();
        });
        if (CheckModuleHelp.test_set_ignore) {
            BaseResponse<CheckAuthDevice> response = new BaseResponse<>();
            response.errcode = 0;
            CheckAuthDevice d = new CheckAuthDevice();
            response.data = d;
            d.hasAuth = true;
            return response;
        }
        // Authorization uses the name and address that the connect methods stored on
        // treatmentBaseAct, together with the checking user's id.
        return CheckService.checkAuthDevice(treatmentBaseAct.useBluetoothName, treatmentBaseAct.useBluetoothAddress, treatmentBaseAct.checkUserid);
    }

    /**
     * Shows a modal progress dialog during a firmware send, driven by a background poller that
     * reads testDriver2's update progress.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = DialogUtil.createAlertDialog(mActivity, "固件更新", ("固件文件发送中...\n请不要操作手机或设备,否则可能造成设备损坏\n如果更新意外中断后设备无法检测，请在主界面点击“我的”，再点右上角设置图标，选“固件修复”尝试修复"), null, null, false, null);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        NumberProgressBar progress = view.findViewById(R.id.progress);
        progress.setMax(0);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtil.hideTitleDivider(dialog);

        // Runs on the main thread and reads the progress again, instead of taking the poller's
        // value. At 100 or more it marks the update finished and swaps the progress dialog for a
        // "nearly done" message.
        Runnable h = () -> {
            if (testDriver2 == null) return;
            int v = testDriver2.getVerUpdatePro();
            if (v < 100) {
                progress.setProgress(v);
            } else {
                isUpdate = true;
                dialog.cancel();
                treatmentViewHelp.showDialog("固件更新", "固件更新即将完成,请稍等(大约需要10秒).", null, null, null, null);
            }
        };
        // Polls every 250 ms and stops once progress reaches 100, silently if testDriver2 was
        // cleared by closeDevice, or after closing the dialog if the update reports failure.
        new Thread(() -> {
            while (true) {
                //每隔一段时间查询是否下载完成
                BackgroundThreadUtil.sleep(250);
                if (testDriver2 == null) return;
                if (updateFail) {
                    HandlerUtil.post(dialog::cancel);
                    return;
                }
                // The value is read a second time to decide when to exit. For example, when v
                // reaches 100, h is posted once more, so the dialog is cancelled on the main
                // thread, and then the loop breaks.
                int v = testDriver2.getVerUpdatePro();
                HandlerUtil.post(h);
                if (v >= 100) {
                    break;
                }
            }
        }).start();
    }

    /**
     * 检查设备
     */
    private void checkNewDevice() {
        // Runs the authorization on a background thread because checkDevice blocks. A refused
        // result disconnects the new driver and shows the refusal dialog on the main thread.
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<CheckAuthDevice> response = checkDevice();
                if (!treatmentBaseAct.runCheckRes(response, true)) {
                    //无权限
                    disconnectFlag = true;
                    testDriver2.getDeviceDriverIml().disconnect();
                    HandlerUtil.post(() -> {
                        treatmentBaseAct.isStartTreatment = false;
                        treatmentViewHelp.hideProgressDialog();
                        treatmentBaseAct.showCheckDeviceDialog(response, true);
                    });
                }
            }
        });
    }


    /**
     * Caches one firmware file, named by the MD5 of version name plus URL, in the "ver" cache
     * directory. The name is always saved. If the file for this pair already exists, nothing else
     * happens. Otherwise a new pair, for example the same name with a new URL, gives a new hash,
     * and every other regular file in the directory is deleted before the download starts.
     */
    public static void saveVersionInfo(Context context, String bluetoothName, String fileUrl) {
        SharedPreferencesUtil.save(context, key_save_version_name, bluetoothName);
        String md5 = MD5.getMD5(bluetoothName + fileUrl);

        String dir = FileUtil.getCachePath() + File.separator + "ver";

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filepath = dir + "/" + md5;
        if (!new File(filepath).exists()) {
            // listFiles can return null, for example when the directory could not be created, so
            // the cleanup is skipped in that case.
            File[] oldfiles = file.listFiles();
            if (oldfiles != null && oldfiles.length > 0) {
                for (int i = 0; i < oldfiles.length; i++) {
                    File f = oldfiles[i];
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
            // The path is saved before the download starts. The download goes to a side file that
            // takes this name only once it is complete, as checkVersion only checks that the file
            // exists; a partial one is deleted with the others on the next call.
            SharedPreferencesUtil.save(context, key_save_version_file, filepath);
            //开启线程下载
            new Thread(() -> {
                File part = new File(filepath + ".part");
                OkHttpUtil.download(fileUrl, part, new OkHttpUtil.FileDownListener() {
                    @Override
                    public void onDownloadEnd(int result, int code) {
                        // Only a successful result renames the side file. On any other result the
                        // .part file stays, and checkVersion sees no firmware file and goes
                        // straight to the check.
                        if (result == success) part.renameTo(new File(filepath));
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public boolean stop() {
                        return false;
                    }
                });
            }).start();
        }
    }

    /**
     * updateFail is volatile because updateIml.onFail writes it while the showDownloadDialog
     * poller reads it on its own thread.
     */
    private boolean isUpdate = false;
    private volatile boolean updateFail = false;

    /**
     * oldName is the device's version, offLine_Name the saved version name and newName the cached
     * file path. For example, device "A" against saved "B" with the file on disk offers an update.
     * With the file missing, the check simply continues, because the update cannot be sent.
     */
    public void checkVersion(String oldName, String offLine_Name, String newName) {
        if (oldName.equals(offLine_Name)) {
            //如果设备的版本和服务器的版本一致则可以检测
            checkNewDevice();
        } else {
            File file = new File(newName);
            if (file.exists()) {
                //有新的固件可用
                treatmentViewHelp.showDialog(
                        "固件更新", "检测设备有新的固件可用<br>当前版本：" + oldName + "<br>最新版本：" + offLine_Name,
                        "不更新", null, "更新",
                        new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int which) {
                                // btn_left is "不更新" and continues with the check; btn_right is
                                // "更新", which starts sending the firmware and then opens the
                                // progress dialog that polls testDriver2.
                                if (which == ProjMsgDialog.btn_left) {
                                    checkNewDevice();
                                } else if (which == ProjMsgDialog.btn_right) {
                                    // Cleared before each send so that a failure from an earlier
                                    // attempt does not cancel the new progress dialog at its first
                                    // poll.
                                    updateFail = false;
                                    testDriver2.updateNormal(DeviceBlueHelp.this.mActivity, file, updateIml);
                                    showDownloadDialog();
                                }
                            }
                        });

            } else {
                //如果最新固件文件不存在，则一定不是最新的,直接开始检测
                checkNewDevice();
            }
        }
    }

    /**
     * Listeners are detached from the old driver before it exits. Both fields are then nulled,
     * which stops the pollers and delayed Runnables that test for null.
     */
    public void closeDevice() {
        if (testDriver != null) {
            testDriver.setLostBluetoothContectedListener(null);
            testDriver.setFingerEventListener(null);
            testDriver.setReadDataListener(null);
            testDriver.exit();
            testDriver = null;
        }
        if (testDriver2 != null) {
            testDriver2.exit();
            testDriver2 = null;
        }
    }

    /**
     * Resets the connection flags, then does two things. It schedules hideDialog as a 12-second
     * timeout, and after 500 ms it calls connectDevice. A device_connect_success event sets
     * connectEnd, so the timeout does nothing.
     */
    public void conectNewDevice(String name, String address) {
        if (testDriver2 == null) {
            showDriverErrorDialog();
            return;
        }
        connectTime = System.currentTimeMillis();
        connectEnd = false;
        connectSuccess = false;
        showConnectMsgDialog(name);
        treatmentBaseAct.useBluetoothName = name;
        // Stored for checkDevice and for the failure and battery texts, which read them later from
        // treatmentBaseAct.
        treatmentBaseAct.useBluetoothAddress = address;
        HandlerUtil.postDelayed(hideDialog, waitConnectTime * 1000);
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (testDriver2 != null) {
                    // A false return counts as an immediate failure. The pending timeout is
                    // removed and connectEnd is set, so the failure dialog is shown only once.
                    if (!testDriver2.connectDevice(address, name)) {
                        treatmentViewHelp.hideProgressDialog();
                        HandlerUtil.remove(hideDialog);
                        connectEnd = true;
                        showWaitOpenDeviceDialog(name);
                    }
                } else {
                    // The driver was closed during the 500 ms delay, so the check is ended with
                    // result "1" unless the activity is already exiting.
                    if (!treatmentBaseAct.isExit) {
                        treatmentBaseAct.onCheckResult("1", "检测退出");
                        treatmentBaseAct.getActivity().finish();
                    }
                }
            }
        }, 500);
    }

    /**
     * Removing hideDialog keeps a pending connect timeout from showing a failure dialog over the
     * scan dialog that opens next.
     */
    public void disConnect() {
        if (testDriver != null)
            testDriver.disconnection();
        if (testDriver2 != null) {
            testDriver2.discon();
        }
        HandlerUtil.remove(hideDialog);
        treatmentViewHelp.showScanDialog(true, true, userNewDevice, defaultScanTitle, defaultScanTip, null);
    }

    /**
     * The order matters. The new driver is created first, because the listener below reads from
     * it. The listeners are attached before the scan view is set up, then the old driver is
     * created, and step5 runs last.
     */
    private void step4_InitDriver() {
        //开启成功,初始化设备实例
        treatmentBaseAct.initStep = 4;
        testDriver2 = new DeviceDriverNew(mActivity);

        // The old driver gets this same listener in runOldCheckSuccess. Its body always queries
        // testDriver2, including for battery and power events.
        lostBluetoothContectedListener = new DataDriver.LostBluetoothContectedListener() {
            @Override
            public void onContected(int state) {
                // On a successful connect the version is read 2 s later so getUpdateVersion
                // has time to fill getVerString; if the device, saved version or file path is
                // empty, no update is offered.
                if (state == DeviceDriverMessage.device_connect_success) {
                    LogUtil.showToast("连接成功");
                    connectSuccess = true;
                    connectEnd = true;
                    treatmentViewHelp.showProgressDialog("正在检查设备");
                    testDriver2.getUpdateVersion(mActivity);
                    HandlerUtil.postDelayed(() -> {
                        if (testDriver2 == null) return;
                        String oldName = testDriver2.getVerString();
                        String offLine_Name = SharedPreferencesUtil.getString(mActivity, key_save_version_name, "");
                        String newName = SharedPreferencesUtil.getString(mActivity, key_save_version_file, "");
                        if (StringUtil.notNull(oldName) && StringUtil.notNull(offLine_Name) && StringUtil.notNull(newName)) {
                            if (oldName.equals(offLine_Name)) {
                                //当前版本是最新版本
                                checkNewDevice();
                            } else {
                                //当前版本不是最新版本
                                checkVersion(oldName, offLine_Name, newName);
                            }
                        } else {
                            checkNewDevice();
                        }
                    }, 2000);
                } else if (state == DeviceDriverMessage.device_los) {
                    // Loss events are ignored after a finished treatment, and during the 2 seconds
                    // that isScan stays true after scanDriver deliberately disconnects.
                    if (treatmentBaseAct.isTreSuccess || isScan) return;
                    connectEnd = true;
                    // A loss caused by checkNewDevice's refusal disconnect clears the flag without
                    // showing a dialog. Any other loss shows the lost-device dialog.
                    if (disconnectFlag) {
                        disconnectFlag = false;
                    } else {
                        treatmentViewHelp.hideProgressDialog();
                        showLostDeviceDialog(false);
                    }
                    treatmentBaseAct.isStartTreatment = false;
                } else if (state == DeviceDriverMessage.device_bat) {
                    // Maps battery levels to percentages: 5 is 90%, 4 is 70%, 3 is 50%, 2 is 30%,
                    // 1 is 10%, and any other positive value is 100%. A value of zero or less
                    // changes nothing. At level 1 the state is set to 2 and the low-battery
                    // warning is shown.
                    int batValue = testDriver2.getBatValue();
                    if (batValue > 0) {
                        String msg = "100%";
                        if (batValue == 5) {
                            msg = "90%";
                        } else if (batValue == 4) {
                            msg = "70%";
                        } else if (batValue == 3) {
                            msg = "50%";
                        } else if (batValue == 2) {
                            msg = "30%";
                        } else if (batValue == 1) {
                            msg = "10%";
                        }
                        ((TreatmentViewBaseHelpNew) treatmentViewHelp).textViewDeviceName.setText(("当前连接设备: " + treatmentBaseAct.useBluetoothName + " 电量" + msg));
                        if (batValue == 1) {
                            testDriver2.batState = 2;
                            showLowPowerDialog();//低电量警告
                            return;
                        }
                        testDriver2.batState = 1;
                    }
                } else if (state == DeviceDriverMessage.device_power_in) {//开启充电警告
                    showPowerTip();
                } else if (state == DeviceDriverMessage.device_power_out) {
                    //充电拔出
                    testDriver2.reRead();
                    treatmentViewHelp.hideProgressDialog();
                } else {
                    //其它异常
                    if (treatmentBaseAct.isTreSuccess || isScan) return;
                    // A battery state of 2 means the low-battery warning is already up, so other
                    // errors do not replace it with a connection-error dialog.
                    if (testDriver2.batState == 2) return;
                    connectEnd = true;
                    treatmentViewHelp.hideProgressDialog();
                    showLostDeviceDialog(true);
                    treatmentBaseAct.isStartTreatment = false;
                }
            }
        };

        testDriver2.setFingerEventListener(fingerEventListener);
        testDriver2.setLostBluetoothContectedListener(lostBluetoothContectedListener);
        testDriver2.setReadDataListener(readDataListener);

        DeviceDriverNewIml iml = testDriver2.getDeviceDriverIml();
        // Only a BluetoothLeUtil implementation is handed to the scan view. Any other
        // implementation gets null.
        if (iml instanceof BluetoothLeUtil) {
            initScanDeviceDialog((BluetoothLeUtil) iml);
        } else {
            initScanDeviceDialog(null);
        }

        testDriver = new DeviceDriverOld(mActivity);

        treatmentBaseAct.step5_CheckCache();
    }

    private long connectTime = 0;

    /**
     * Reset by conectNewDevice. connectEnd is set by the listener or by an immediate connect
     * failure, and connectSuccess only by the connect-success event. hideDialog reads both.
     */
    private boolean connectEnd = false;
    private boolean connectSuccess = false;

    /**
     * The connect timeout, run 12 seconds after conectNewDevice. It does nothing once the attempt
     * has ended. Otherwise it hides the progress dialog and, if there was no success, disconnects
     * and shows the failure scan dialog. If the driver was closed, it ends the check instead.
     */
    private final Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
            if (!connectEnd) {
                treatmentViewHelp.hideProgressDialog();
                if (!connectSuccess) {
                    if (testDriver2 != null) {
                        testDriver2.discon();
                        showWaitOpenDeviceDialog(treatmentBaseAct.useBluetoothName);
                    } else {
                        treatmentBaseAct.onCheckResult("1", "检测退出");
                        treatmentBaseAct.getActivity().finish();
                    }
                }
            }
        }
    };
    /**
     * Set to true by scanDriver and cleared by setScanMode 2 seconds later. While true, the
     * listener ignores loss and error events.
     */
    private boolean isScan = false;
    private final Runnable setScanMode = new Runnable() {
        @Override
        public void run() {
            isScan = false;
        }
    };
    /**
     * Volatile because checkNewDevice writes it on a background thread while the connection
     * listener reads it.
     */
    private volatile boolean disconnectFlag = false;

    /**
     * The old-driver connection is made off the main thread, after a one-second delay on a
     * background thread.
     */
    public void connectOldDriver(String name, String address) {
        if (testDriver == null) {
            showDriverErrorDialog();
            return;
        }
        treatmentBaseAct.useBluetoothName = name;
        treatmentBaseAct.useBluetoothAddress = address;
        showConnectMsgDialog(name);
        BackgroundThreadUtil.execute(() -> {
            BackgroundThreadUtil.sleep(1000);
            useOldDriver(name, address);
        });
    }

    /**
     * Runs on a background thread. connectionDevice's result decides the path. On success, the
     * authorization runs synchronously on this same thread, and a refusal makes the old driver
     * exit on the main thread. On failure, the connect-failed scan dialog is posted.
     */
    private void useOldDriver(String name, String address) {
        connectTime = System.currentTimeMillis();
        treatmentBaseAct.useBluetoothName = name;
        treatmentBaseAct.useBluetoothAddress = address;
        if (testDriver.connectionDevice(BluetoothAdapterUtil.getRemoteDevice(address))) {
            treatmentBaseAct.isStartTreatment = true;
            HandlerUtil.post(() -> {
                treatmentViewHelp.showProgressDialog("正在检查设备");
            });

            BaseResponse<CheckAuthDevice> response = checkDevice();
            if (!treatmentBaseAct.runCheckRes(response, false)) {
                //无权限
                HandlerUtil.post(() -> {
                    treatmentBaseAct.isStartTreatment = false;
                    treatmentViewHelp.hideProgressDialog();
                    testDriver.exit();
                    treatmentBaseAct.showCheckDeviceDialog(response, false);
                });
            }
        } else {
            HandlerUtil.post(() -> {
                showWaitOpenDeviceDialog(name, address);
            });

        }
    }

    /**
     * Builds the two permission requests once. Location success enables the location service and
     * then asks for nearby devices. Nearby-device success moves on to step2. Each outcome except
     * location success sends tip "0" through RemoteHelp. The requests are registered on act, while
     * mActivity is used to create them.
     */
    private void initLocal(BaseAct act) {
        if (perLocal == null) {
            perLocal = PermissionRequest2.requestLocation(mActivity, new PermissionRequest2.PermissionCallback() {
                @Override
                public void success() {
                    //授权成功
                    LocationServiceHolder.enableLocationService(mActivity);
                    perBlue.request2();
                }

                @Override
                public void fail() {
                    showLocationPermissFailDialog();
                    RemoteHelp.getRemoteHelp().sendTip("0");
                }
            });
            perBlue = PermissionRequest2.requestNearbyDevices(mActivity, new PermissionRequest2.PermissionCallback() {
                @Override
                public void success() {
                    step2_CheckLocationEnabled();//开启位置服务
                    RemoteHelp.getRemoteHelp().sendTip("0");
                }

                @Override
                public void fail() {
                    showBluePermissFailDialog();
                    RemoteHelp.getRemoteHelp().sendTip("0");
                }
            });

            act.addRequestPermissions(perLocal, perBlue);
        }
    }

    /**
     * 检测蓝牙是否开启
     */
    public void step3_CheckBluetoothEnable() {
        //检测蓝牙是否开启
        treatmentBaseAct.initStep = 3;
        // Without a successful location check, the flow returns to step2 instead of turning on
        // Bluetooth.
        if (!checkLocationSuccess) {
            //定位不成功则不去开启蓝牙了
            step2_CheckLocationEnabled();
            return;
        }

        // An adapter that is already on goes straight to driver setup, unless a treatment has
        // started, in which case nothing is done.
        if (BluetoothAdapterUtil.isEnable()) {//如果已开启则直接初始化
            if (!treatmentBaseAct.isStartTreatment) {
                step4_InitDriver();
            }
            return;
        }
        //开启设备
        HandlerUtil.postDelayed(() -> {
            BluetoothAdapterUtil.enable();//开启系统蓝牙
            BluetoothLeUtil.setScanTime(false);
        }, 1000);
        // The countdown shown is 20 seconds, while the poll below waits at most 12 seconds, plus 5
        // seconds once the adapter is on.
        treatmentViewHelp.countDownHelp.start(20);
        treatmentViewHelp.showProgressDialog("正在等待系统蓝牙开启");
        BackgroundThreadUtil.execute(() -> {
            boolean successEnable = false;
            // Polls once per second. For example, if the adapter turns on at the third poll, the
            // init message shows and 5 more seconds pass, so step4 runs about 8 seconds after the
            // start. If the adapter never turns on, the "Bluetooth is off" dialog follows after
            // about 12 seconds.
            for (int i = 0; i < waitConnectTime; i++) {
                BackgroundThreadUtil.sleep(1000);
                if (BluetoothAdapterUtil.isEnable()) {
                    successEnable = true;
                    //开启设备
                    showWaitBluetoothInit();
                    BackgroundThreadUtil.sleep(1000 * 5);
                    break;
                }
            }
            boolean finalSuccessEnable = successEnable;
            runScanEnableOver(finalSuccessEnable);
        });
    }

    private void showWaitBluetoothInit() {
        HandlerUtil.post(() -> {
            treatmentViewHelp.countDownHelp.start(5);
            treatmentViewHelp.showProgressDialog("正在等待蓝牙初始化...");
        });
    }

    private void runScanEnableOver(boolean finalSuccessEnable) {
        // Posted to the main thread, and ignored when the activity is exiting, because the
        // background wait may end after the user has left.
        HandlerUtil.post(() -> {
            if (treatmentBaseAct.isExit) return;
            if (finalSuccessEnable) {//如果蓝牙成功开启
                step4_InitDriver();
            } else {
                showBluetoothOpenDialog();
            }
        });
    }

    /**
     * 开启定位服务
     */
    public void step2_CheckLocationEnabled() {
        // Each time it runs, it resets the location flag and userNewDevice before checking whether
        // the location service is on.
        treatmentBaseAct.initStep = 2;
        checkLocationSuccess = true;
        userNewDevice = true;
        if (isLocalEnable()) {
            step3_CheckBluetoothEnable();
        } else {
            showLocationSettingDialog();
        }
    }

    public boolean isLocalEnable() {
        return AndroidUtil.isLocationEnabled(mActivity);
    }

    /**
     * 初始化定位,蓝牙权限
     */
    public void step1_CheckLocalPermision() {
        // initLocal must run first because perLocal is null until it has been called.
        treatmentBaseAct.initStep = 1;
        initLocal(mActivity);
        RemoteHelp.getRemoteHelp().sendTip("正在检查权限");
        perLocal.request2();
    }

    /**
     * onSuccess shows a restart message, then starts a new scan after 4 seconds. onFail only sets
     * updateFail, which the showDownloadDialog poller acts on.
     */
    private final UpdateUtil.UpdateIml updateIml = new UpdateUtil.UpdateIml() {

        @Override
        public void onSuccess() {
            HandlerUtil.post(() -> {
                treatmentViewHelp.showDialog("固件更新", "固件更新成功，正在重启设备.", null, null, null, null);
            });
            HandlerUtil.postDelayed(() -> {
                scanDriver();
            }, 4000);

        }

        @Override
        public void onFail() {
            updateFail = true;
        }
    };


    private void initScanDeviceDialog(BluetoothLeUtil deviceDriverIml) {
        // The scan view filters by TreatmentBaseHelp.deviceNameFilter. A selected device is passed
        // on to treatmentBaseAct.connectDevice.
        treatmentViewHelp.initScanView(TreatmentBaseHelp.deviceNameFilter, deviceDriverIml);
        treatmentViewHelp.setScanDeviceListener(new ScanDeviceHelp.OnScanListener() {
            @Override
            public void onSelectDevice(final MyBluetoothDevice device, boolean isNewDevice) {
                treatmentBaseAct.connectDevice(device);
            }
        });
    }

    /**
     * Stops the view's thread and sets the adapter filter before rescanning. isScan is raised for
     * 2 seconds so that the loss event from this deliberate disconnect does not show a lost-device
     * dialog. Without a driver implementation, the check ends with result "2".
     */
    public void scanDriver() {
        treatmentViewHelp.exitThread();
        BluetoothAdapterUtil.setFilter(TreatmentBaseHelp.deviceNameFilter);
        if (testDriver2 != null && testDriver2.getDeviceDriverIml() != null) {
            isScan = true;
            HandlerUtil.postDelayed(setScanMode, 2000);
            testDriver2.getDeviceDriverIml().disconnect();
            treatmentViewHelp.hideProgressDialog();
            treatmentViewHelp.showScanDialog(true, true, userNewDevice, defaultScanTitle, defaultScanTip, null);
        } else {
            LogUtil.showToast("程序异常");
            treatmentBaseAct.onCheckResult("2", "程序异常");
            treatmentBaseAct.getActivity().finish();
        }
    }

    public void showConnectMsgDialog(String name) {
        // The large device image is chosen from the name and the inverse of
        // saveConnectDeviceTypeIsBlue.
        treatmentViewHelp.showConnectDialog("正在连接......", name, DeviceImageHelp.getDeviceImageBig(name, !treatmentBaseAct.saveConnectDeviceTypeIsBlue));
    }

    public void showLowPowerDialog() {
        // The only button ends the check through treatmentBaseAct.finishClick.
        treatmentViewHelp.showDialog("低电量警告", "设备电量严重不足,请充足电后再使用.", "退出检测", null, null, treatmentBaseAct.finishClick);
    }

    public void showPowerTip() {
        treatmentViewHelp.showDialog("检测暂停", ("检测到设备处于充电状态,为保证检测结果的准备性,当前已暂停检测.<br/><font color=\"#FF0000\">拔出充电器后自动恢复检测</font>"), "退出检测", null, null, treatmentBaseAct.finishClick);
    }

    private void showWaitOpenDeviceDialog(String name, String address) {
        treatmentBaseAct.hideScanDialog();
        treatmentViewHelp.showScanDialog(true, true, userNewDevice, ("你的设备" + name + "连接失败"), defaultConnectOutTimeTip, defaultScanTitle);
    }

    public void showWaitOpenDeviceDialog(String name) {
        treatmentBaseAct.hideScanDialog();
        treatmentViewHelp.showScanDialog(true, true, userNewDevice, ("你的设备" + name + "连接失败"), defaultConnectOutTimeTip, defaultScanTitle);
    }

    private void showLostDeviceDialog(boolean isGattError) {
        treatmentBaseAct.hideScanDialog();
        // Nothing is shown after a finished treatment or on a destroyed activity. Before a
        // treatment has started, a loss is shown as a connect failure in the scan dialog, not as
        // an error dialog.
        if (treatmentBaseAct.isTreSuccess || mActivity.isDestroy()) {
            return;
        }
        if (!treatmentBaseAct.isStartTreatment) {
            showWaitOpenDeviceDialog(treatmentBaseAct.useBluetoothName);
            return;
        }
        // The wording depends on isGattError: the listener's catch-all branch passes true and the
        // device_los branch passes false.
        treatmentViewHelp.showDialog("设备连接异常", ("蓝牙设备连接" + (isGattError ? "错误" : "丢失") + "，为保证检测的准确性请重新检测"), "确定", null, null, treatmentBaseAct.finishClick);
    }

    private void showLocationSettingDialog() {
        treatmentBaseAct.hideScanDialog();
        // The left button opens location settings with request code 9999. Any other button ends
        // the check with result "1".
        treatmentViewHelp.showDialog("提示", ("搜索设备需要系统开启位置服务."), "去设置", null, "退出", (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                isLocationSetting = true;
                AndroidUtil.goLocationSetting(mActivity, 9999);
            } else {
                treatmentBaseAct.onCheckResult("1", "检测退出");
                treatmentBaseAct.getActivity().finish();
            }
        });
    }

    private void showLocationPermissFailDialog() {
        treatmentBaseAct.hideScanDialog();
        // The left button opens the app's settings page and the centre button ends the check. The
        // right slot is null.
        treatmentViewHelp.showDialog("消息", ("搜索设备需要授权【位置信息】权限."), "授权", "退出", null, (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                perLocal.openAppSettings();
            } else if (which == ProjMsgDialog.btn_center) {
                treatmentBaseAct.onCheckResult("1", "检测退出");
                treatmentBaseAct.getActivity().finish();
            }
        });
    }

    private void showBluePermissFailDialog() {
        treatmentBaseAct.hideScanDialog();
        treatmentViewHelp.showDialog("消息", ("请授权【附近的设备】权限."), "授权", "退出", null, (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                perBlue.openAppSettings();
            } else if (which == ProjMsgDialog.btn_center) {
                treatmentBaseAct.onCheckResult("1", "检测退出");
                treatmentBaseAct.getActivity().finish();
            }
        });
    }

    private void showDriverErrorDialog() {
        treatmentBaseAct.hideScanDialog();
        // Only the left button is handled, and it ends the check with result "1".
        treatmentViewHelp.showDialog("消息", "数据初始化错误,请重新扫码检测.", "返回扫码", null, null, (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                treatmentBaseAct.onCheckResult("1", "检测退出");
                treatmentBaseAct.getActivity().finish();
            }
        });

    }

    public void showBluetoothOpenDialog() {
        // Resets the stop flag, then polls the adapter every second in the background until it is
        // on or a dialog button is pressed. The loop only leaves through break or return, so
        // runScanEnableOver here always receives true.
        treatmentBaseAct.initStep = 3;
        stopBackScanEnable = false;
        treatmentBaseAct.hideScanDialog();
        BackgroundThreadUtil.execute(() -> {
            //检测是否开启了蓝牙
            boolean enable = false;
            while (true) {
                if (stopBackScanEnable) {
                    return;
                }
                BackgroundThreadUtil.sleep(1000);
                if (BluetoothAdapterUtil.isEnable()) {
                    BackgroundThreadUtil.sleep(1000);
                    enable = true;
                    break;
                }
            }
            if (stopBackScanEnable) {
                return;
            }
            runScanEnableOver(enable);
        });
        treatmentViewHelp.showDialog("蓝牙未打开", "您的系统蓝牙未开启,请先开启蓝牙再进行检测", "退出检测", null, "去开启蓝牙", (dialog, which) -> {
            // Pressing either button stops the background poll. One button exits and the other
            // opens the system Bluetooth settings.
            stopBackScanEnable = true;
            if (which == ProjMsgDialog.btn_left) {
                treatmentBaseAct.onCheckResult("1", "检测退出");
                treatmentBaseAct.getActivity().finish();
            } else {
                SettingHelp.goSystemBluethoothSetting(mActivity);
            }

        });
    }


    /**
     * 运行旧设备检测成功后
     */
    public void runOldCheckSuccess() {
        // The old driver's listeners are attached here, not in step4. Its dialog is hidden after 2
        // seconds. In test_set_auto mode, made-up data replaces the real reading.
        HandlerUtil.post(() -> {
            treatmentViewHelp.play();
            treatmentViewHelp.musicHelp.playBGM();
        });
        treatmentBaseAct.setDeviceName();
        testDriver.setFingerEventListener(fingerEventListener);
        testDriver.setLostBluetoothContectedListener(lostBluetoothContectedListener);
        testDriver.setReadDataListener(readDataListener);

        treatmentBaseAct.enableAnima(true);
        treatmentBaseAct.openFinger();
        HandlerUtil.postDelayed(treatmentBaseAct.hideDialogRunnalbe, 2000);
        if (CheckModuleHelp.test_set_auto) {//测试自动检测流程
            runAuto();
            return;
        }
        LayoutSwitcher.switchLayout(mActivity, "device_old");

        testDriver.obtainAssessedData(treatmentBaseAct.getAssessItems());
    }

    /**
     * Marks all five fingers, then counts progress up one item every 45 ms on a background thread
     * before handing over the random data. For example, 20 assess items take about 900 ms.
     */
    private void runAuto() {
        HandlerUtil.post(() -> {
            treatmentBaseAct.fingerFlag = new boolean[]{true, true, true, true, true};
            treatmentBaseAct.setFinger();
        });
        BackgroundThreadUtil.execute(() -> {
            ArrayList<AssessedData> randAssessedData = TreatmentResultHelp.randAssessedData(treatmentBaseAct.getAssessItems());
            for (int i = 1; i <= treatmentBaseAct.getAssessItems().size(); i++) {
                BackgroundThreadUtil.sleep(45);
                treatmentBaseAct.successCount = i;
                HandlerUtil.post(treatmentBaseAct.runnableProgress);
            }
            treatmentBaseAct.runSuccessData(randAssessedData);
        });
    }

    /**
     * 运行新版本设备检测成功后
     */
    public void runNewCheckSuccess() {
        // A closed driver ends the check with result "2". Otherwise isStartTreatment is set, so a
        // later loss shows the lost-connection dialog instead of the scan dialog.
        if (testDriver2 == null) {
            treatmentBaseAct.onCheckResult("2", "数据错误");
            treatmentBaseAct.getActivity().finish();
            LogUtil.showToast("数据错误");
            return;
        }
        HandlerUtil.post(() -> {
            treatmentViewHelp.play();
            treatmentViewHelp.musicHelp.playBGM();
        });
        treatmentBaseAct.isStartTreatment = true;
        treatmentBaseAct.setDeviceName();

        treatmentBaseAct.enableAnima(true);
        treatmentBaseAct.openFinger();
        HandlerUtil.postDelayed(treatmentBaseAct.hideDialogRunnalbe, 2 * 1000);
        if (CheckModuleHelp.test_set_auto) {//测试自动检测流程
            runAuto();
            return;
        }
        // Unlike the old-driver path, no layout switch is made before reading starts.
        testDriver2.obtainAssessedData(treatmentBaseAct.getAssessItems());

    }
}
