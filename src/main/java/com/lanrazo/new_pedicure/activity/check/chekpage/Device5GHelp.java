/*
 * Drives one detection device through a network server: it connects, starts reading, reports state
 * through dialogs, and runs firmware updates with a progress window. connectDevice builds a fresh
 * driver, init installs the listeners, and startCheck asks the driver to reach the named device.
 * From then on, state codes arrive in lostBluetoothContectedListener, which turns device info into
 * battery, signal, power-off and version checks. Those checks end in sendStart, an update prompt,
 * a retry or an error dialog. The update path shares the volatile isUpdateEnd and lastUpdateTime
 * with a watchdog thread started by showUpdateDialog, and setProgress feeds both the bar and the
 * time estimate.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.mywidget.NumberProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.check.R;
import com.rentarex.Constants;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriver5G;
import com.evranix.bluetooth.DeviceDriverMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the connect and update state for one screen; baseAct supplies the activity, dialogs and
 * scanning, and deviceDriver5G does the wire work.
 */
public class Device5GHelp {

    /**
     * Pattern of minutes and seconds only. SimpleDateFormat is not thread-safe, so it is meant for
     * the UI thread.
     */
    public static final SimpleDateFormat sdf_time = new SimpleDateFormat("m分s秒");
    public static String host5g = "5gserver.example";
    public static String host5g_test = "pan.example";
    public static int port5g = 7522;
    public static int port5g_test = 7522;
    // 升级是否已结束
    private volatile boolean isUpdateEnd = false;
    // 处理烧写出现中断后问题,当10秒没进度后给出提示处理
    private volatile long lastUpdateTime = 0;
    /**
     * mProgress and tvProMsg are replaced by each showUpdateDialog call and stay null until the
     * first one, which is why setProgress checks them before use.
     */
    private NumberProgressBar mProgress;
    private TextView tvProMsg;
    private AlertDialog alertDialog;
    /**
     * Rolling window of the last three intervals between progress calls, in milliseconds, used by
     * setProgress to average the time per sequence step; zero means a slot is not yet filled.
     */
    private long packTime1 = 0, packTime2 = 0, packTime3 = 0;
    /**
     * Time of the previous progress call while the update dialog is showing; zero means no call
     * has been timed yet.
     */
    private long startTime = 0;
    /**
     * Device name from connectDevice, sent to the driver in startCheck and shown in the
     * device-name label.
     */
    private String connectName;

    /**
     * Picks the server from Constants.isReUrl(): true gives host5g, false gives host5g_test;
     * getPort5g follows the same switch, so host and port always come from the same pair.
     */
    public static String getHost5g() {
        if (Constants.isReUrl())
            return host5g;
        return host5g_test;
    }

    public static int getPort5g() {
        if (Constants.isReUrl())
            return port5g;
        return port5g_test;
    }

    // 当前是首次连接,如果设备关机则2秒后自动重连,最多2次
    private boolean isConnectFirst = false;
    /**
     * Counts delayed info requests sent while the device reports power-off or offline; it resets
     * to zero in startCheck and when the retries give up.
     */
    private int reConnectCount = 0;
    TreatmentBaseHelp baseAct;
    /**
     * Every connect, server and info error ends in the same wait-for-device dialog; the message
     * passed in is not shown.
     */
    private void showConnectDeviceErrorMsg(String error) {
        baseAct.showWaitOpenDeviceDialog("");
    }
    private void showConnectServerFail(boolean closeDevice) {

        baseAct.showWaitOpenDeviceDialog("");
    }
    private void showDeviceInfoErrorDialog() {

        baseAct.showWaitOpenDeviceDialog("");
    }
    // 设备充电中，请取下充电头后开始
    private void showPowerInDialog() {
        isPowerIn = true;
        // When isOpenStart is true, meaning the server already reported success, the device-list
        // label is null and only the exit choice is offered; otherwise the device-list choice
        // closes the driver and rescans.
        baseAct.treatmentViewHelp.showDialog("充电中", "设备正在充电,如需继续检测,请拔下充电插头",
                "退出检测", null, (isOpenStart ? null : "设备列表"),
                new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                // In these dialogs, btn_left is the left button (exit) and btn_right the right button
                // (device list).
                if (which == ProjMsgDialog.btn_left) {
                    baseAct.getActivity().finish();
                } else if (which==ProjMsgDialog.btn_right) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }
    // 设备电量不足
    private void showPowerLowDialog() {
        baseAct.treatmentViewHelp.showDialog("电量不足",
                "检测设备电量过低,请充足电后再使用.", "退出检测", null,
                "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_left) {
                    baseAct.getActivity().finish();
                } else if (which==ProjMsgDialog.btn_right) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }
    /**
     * Reads the signal value as a number and calls it weak only above 75: "80" gives true, while
     * "75", a non-numeric text and null all give false.
     */
    private static boolean isSigLow(String signal) {
        if (signal == null)
            return false;
        try {
            return Double.parseDouble(signal) > 75;
        } catch (Exception e) {
            return false;
        }
    }
    // 信号太弱
    private void showSigLowDialog() {
        baseAct.treatmentViewHelp.showDialog("信号太弱",
                "检测设备网络信号太弱,请避免在信号不良的地方使用.",
                "退出检测", null, (isOpenStart ? null : "设备列表"),
                new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_left) {
                    baseAct.getActivity().finish();
                } else if (which==ProjMsgDialog.btn_right) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }
    // 网络异常,或者下载失败
    private void showUpdateNetErrorDialog() {
        // After the user cancels, the watchdog can still post this dialog; the flag stops it from
        // covering the cancel tip.
        if (isCancelUpdate)
            return;
        baseAct.treatmentViewHelp.showDialog("更新失败", "网络异常,固件更新已中断",
                "退出检测", null, "设备列表",
                new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_left) {
                    baseAct.getActivity().finish();
                } else if (which==ProjMsgDialog.btn_right) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    /**
     * 断开设备
     */
    public void closeDevice() {
        // sendEnd runs before exit, with a 100 ms pause between them, so the end message can go
        // out before the driver is torn down; both run off the calling thread.
        if (deviceDriver5G == null)
            return;
        new Thread(() -> {
            deviceDriver5G.sendEnd();
            try {
                Thread.sleep(100);
            } catch (Exception e) {

            }
            deviceDriver5G.exit();
        }).start();
    }

    public void commExit() {

    }

    /**
     * Any old driver is exited and dropped, so each call starts with new listeners and reset flags
     * from init.
     */
    public void connectDevice(String connectName, boolean isUseHead) {
        if (deviceDriver5G != null)
            deviceDriver5G.exit();
        deviceDriver5G = new DeviceDriver5G(mActivity);
        init(fingerEventListener, readDataListener);
        this.connectName = connectName;
        // The server connection runs on the calling thread and its boolean result is captured for
        // the delayed task.
        boolean connectFlag = deviceDriver5G.connectionServer(getHost5g(), getPort5g());
        // After 500 ms, success moves on to startCheck; failure shows the server-failure dialog,
        // which ignores isUseHead.
        HandlerUtil.postDelayed(() -> {
            if (connectFlag)
                startCheck();
            else
                showConnectServerFail(isUseHead);
        }, 500);
    }

    DeviceDriver5G deviceDriver5G;
    boolean isStartTreatment = false;
    private boolean isCancelUpdate = false;
    private boolean isOpenStart = false;
    private boolean isPowerIn = false;

    /**
     * Creates a driver only if none exists, clears the four session flags, and registers the two
     * listeners given here plus this class's state listener.
     */
    public void init(DataDriver.FingerEventListener fingerEventListener,
                     DataDriver.ReadDataListener readDataListener) {
        if (deviceDriver5G == null)
            deviceDriver5G = new DeviceDriver5G(mActivity);
        isStartTreatment = false;
        isCancelUpdate = false;
        isOpenStart = false;
        isPowerIn = false;
        deviceDriver5G.setFingerEventListener(fingerEventListener);
        deviceDriver5G.setLostBluetoothContectedListener(lostBluetoothContectedListener);
        deviceDriver5G.setReadDataListener(readDataListener);
    }

    Activity mActivity;
    private final DataDriver.FingerEventListener fingerEventListener;
    private final DataDriver.ReadDataListener readDataListener;

    /**
     * The activity is taken once from baseAct; the two listeners are kept so that every
     * connectDevice can install them on its new driver.
     */
    public Device5GHelp(TreatmentBaseHelp baseAct,
                        DataDriver.FingerEventListener fingerEventListener,
                        DataDriver.ReadDataListener readDataListener) {
        this.baseAct = baseAct;
        this.mActivity = baseAct.getActivity();
        this.fingerEventListener = fingerEventListener;
        this.readDataListener = readDataListener;
    }

    /**
     * Receives each driver state code and dispatches it; codes that match no branch are ignored.
     */
    DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener =
            new DataDriver.LostBluetoothContectedListener() {
                @Override
                public void onContected(int contectedState) {
                    if (contectedState == DeviceDriver5G.msg_device_check_fail) {
                        showConnectDeviceErrorMsg(DeviceDriver5G.lastErrorMsg);
                    } else if (contectedState == DeviceDriver5G.msg_device_update_start) {
                        // An update-start code while the progress dialog is already open does not
                        // open a second one.
                        if (alertDialog == null || !alertDialog.isShowing())
                            showUpdateDialog();
                    } else if (contectedState == DeviceDriver5G.msg_device_no_update) {
                        // 已是最新版
                        showUpdateIsNew();
                    } else if (contectedState == DeviceDriver5G.msg_device_update_pro) {
                        // The progress state may be missing or empty, in which case the step is
                        // ignored rather than shown as zero.
                        DeviceDriver5G.ProgressMode po = deviceDriver5G.getProgressMode();
                        if (po != null) {
                            DeviceDriver5G.ProgressItem poi = po.data;
                            if (poi != null) {
                                setProgress(poi.currentSeq, poi.totalSeq);
                            }
                        }
                    } else if (contectedState == DeviceDriver5G.msg_device_ok) {
                        // 服务器代开成功
                        baseAct.treatmentViewHelp.hideProgressDialog();

                        LogUtil.showToast("设备连接成功");
                        isOpenStart = true;
                        baseAct.run5GStartInit();

                        // On server success the label shows the device info when the driver
                        // already has it; otherwise it shows the name alone.
                        DeviceDriver5G.DeviceInfoMode infoMode = deviceDriver5G.getDeviceInfo();
                        if (infoMode != null && infoMode.data != null)
                            ((TreatmentViewBaseHelpNew) baseAct.treatmentViewHelp).textViewDeviceName.setText("当前连接设备: " + connectName + " " + infoMode.data);
                        else
                            ((TreatmentViewBaseHelpNew) baseAct.treatmentViewHelp).textViewDeviceName.setText("当前连接设备: " + connectName);
                    } else if (contectedState == DeviceDriver5G.msg_device_msg) {
                        DeviceDriver5G.DeviceInfoMode infoMode = deviceDriver5G.getDeviceInfo();
                        if (infoMode != null && infoMode.data != null) {
                            ((TreatmentViewBaseHelpNew)baseAct.treatmentViewHelp).textViewDeviceName.setText("当前连接设备: " + connectName + " " + infoMode.data);
                            // A missing batStatus counts as normal, like "0"; "1" means low power
                            // and any other value means charging.
                            if (infoMode.data.batStatus == null
                                    || infoMode.data.batStatus.equals("0")) {
                                // A weak signal takes precedence over the power-off and
                                // version checks. A value that does not parse is ignored.
                                if (isSigLow(infoMode.data.signal)) { // 信号值超过75时提示信号太弱
                                    isConnectFirst = false;
                                    try {
                                        double sigValue = Double.parseDouble(infoMode.data.signal);
                                        if (sigValue > 75)
                                            promptSigLow(Device5GHelp.this);
                                    } catch (Exception e) {

                                    }
                                } else if ((infoMode.data.onOff != null && infoMode.data.onOff.equals("1"))
                                        || (infoMode.data.online != null && infoMode.data.online.equals("0"))) { // 设备关机  服务器离线
                                    // Only while the first connect is in progress, the info
                                    // request is resent after 2 s, at most twice: with count 0 and
                                    // then 1 it retries, and on the third off report (count 2) it
                                    // resets and reports the device as off.
                                    if (isConnectFirst && reConnectCount < 2) {
                                        // 重新连接
                                        new Thread(() -> {
                                            BackgroundThreadUtil.sleep(2000);
                                            deviceDriver5G.sendDeviceInfo();
                                        }).start();
                                        reConnectCount++;
                                    } else {
                                        isConnectFirst = false;
                                        reConnectCount = 0;
                                        reportConnectError(Device5GHelp.this, "检测设备已关机");
                                    }
                                } else {
                                    isConnectFirst = false;
                                    // The update tip is shown when the two version strings
                                    // differ. Otherwise reading starts only if the driver still
                                    // marks this as the first connect.
                                    if (infoMode.data.newVersion != null && infoMode.data.currentVersion != null
                                            && !infoMode.data.newVersion.equals(infoMode.data.currentVersion)) {
                                        // Marking the driver as first connect lets a declined
                                        // update fall through to sendStart in both update prompts.
                                        deviceDriver5G.isFirstConnect = true;
                                        showUpdateTip("有新的固件可更新:<br>当前版本:"
                                                + infoMode.data.currentVersion + "<br>新版本:" + infoMode.data.newVersion + "<br>"
                                                + infoMode.data.remark);
                                    } else if (deviceDriver5G.isFirstConnect) {
                                        sendStart();
                                    }
                                    // Once a normal info report arrives after a charging report,
                                    // the charging state is cleared and the wait dialog is hidden.
                                    if (isPowerIn) {
                                        isPowerIn = false;
                                        baseAct.treatmentViewHelp.hideProgressDialog();
                                    }
                                }
                            } else {
                                isConnectFirst = false;
                                if (infoMode.data.batStatus.equals("1"))
                                    promptPowerLow(Device5GHelp.this);
                                else
                                    promptPowerIn(Device5GHelp.this);
                            }
                        } else {
                            isConnectFirst = false;
                            showDeviceInfoError(Device5GHelp.this);
                        }
                    } else if (contectedState == DeviceDriverMessage.device_los) {
                        LogUtil.showToast("连接已断开");
                        reportConnectError(Device5GHelp.this, "检测设备失去连接");
                    }
                }
            };

    /**
     * These static accessors and the report and prompt helpers below give other code and the inner
     * listener access to the private state and dialogs of a given instance.
     */
    public static String getConnectName(Device5GHelp help) {
        return help.connectName;
    }

    public static boolean isConnectFirst(Device5GHelp help) {
        return help.isConnectFirst;
    }

    public static boolean isPowerIn(Device5GHelp help) {
        return help.isPowerIn;
    }

    public static int getReConnectCount(Device5GHelp help) {
        return help.reConnectCount;
    }

    public static void setCancelUpdate(Device5GHelp help, boolean isCancelUpdate) {
        help.isCancelUpdate = isCancelUpdate;
    }

    public static void setConnectFirst(Device5GHelp help, boolean isConnectFirst) {
        help.isConnectFirst = isConnectFirst;
    }

    public static void setOpenStart(Device5GHelp help, boolean isOpenStart) {
        help.isOpenStart = isOpenStart;
    }

    public static void setPowerIn(Device5GHelp help, boolean isPowerIn) {
        help.isPowerIn = isPowerIn;
    }

    public static void setReConnectCount(Device5GHelp help, int reConnectCount) {
        help.reConnectCount = reConnectCount;
    }

    /**
     * 报告连接出错
     */
    public static void reportConnectError(Device5GHelp help, String errorMsg) {
        help.showConnectDeviceErrorMsg(errorMsg);
    }

    /**
     * 显示设备信息错误
     */
    public static void showDeviceInfoError(Device5GHelp help) {
        help.showDeviceInfoErrorDialog();
    }

    /**
     * 提示设备充电中
     */
    public static void promptPowerIn(Device5GHelp help) {
        help.showPowerInDialog();
    }

    /**
     * 提示电量不足
     */
    public static void promptPowerLow(Device5GHelp help) {
        help.showPowerLowDialog();
    }

    /**
     * 提示信号太弱
     */
    public static void promptSigLow(Device5GHelp help) {
        help.showSigLowDialog();
    }

    public void sendCancelUpdate() {
        if (deviceDriver5G == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.sendCancelUpdate();
            }
        }).start();
    }

    public void sendEnd() {
        if (deviceDriver5G == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.sendEnd();
            }
        }).start();
    }

    /**
     * Clears isFirstConnect first, so that later info reports do not start reading again, then
     * hides the wait dialog on the calling thread and sends the read request on a new thread.
     */
    public void sendStart() {
        if (deviceDriver5G == null)
            return;
        deviceDriver5G.isFirstConnect = false;
        baseAct.treatmentViewHelp.hideProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.sendRead();
            }
        }).start();
    }

    public void sendUpdate() {
        if (deviceDriver5G == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.sendUpdate();
            }
        }).start();
    }

    /**
     * Each call stamps lastUpdateTime for the watchdog and opens the update dialog if none was
     * created yet.
     */
    public void setProgress(float current, float total) {
        lastUpdateTime = System.currentTimeMillis();
        if (alertDialog == null)
            showUpdateDialog();
        // Float division gives the percentage: current 40 of total 100 gives 40.
        int progress = (int) ((current / total) * 100);
        // Progress from 99 upward counts as finished; isUpdateEnd makes the close-and-tip step run
        // once and also stops the watchdog loop.
        if (progress >= 99) {
            if (isUpdateEnd) {
                return;
            }
            isUpdateEnd = true;
            if (alertDialog != null)
                alertDialog.cancel();
            showUpdateEndTip();
        } else {
            if (mProgress != null)
                mProgress.setProgress(progress);
        }
        if (alertDialog != null && alertDialog.isShowing() && tvProMsg != null) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                tvProMsg.setText("");
            } else {
                long avg = 0;
                // The first timed interval is used alone, the second is averaged with it, and
                // after that the oldest of three is dropped each call.
                if (packTime1 == 0) {
                    packTime1 = System.currentTimeMillis() - startTime;
                    avg = packTime1;
                } else if (packTime2 == 0) {
                    packTime2 = System.currentTimeMillis() - startTime;
                    avg = (packTime1 + packTime2) / 2;
                } else {
                    if (packTime3 != 0) {
                        packTime1 = packTime2;
                        packTime2 = packTime3;
                    }
                    packTime3 = System.currentTimeMillis() - startTime;
                    avg = (packTime1 + packTime2 + packTime3) / 3;
                }
                // Average milliseconds per step times the steps left: an average of 2500 ms with
                // current 40 and total 100 gives 150000 ms, shown as 2分30秒.
                long ts = (long) (avg * (total - current));
                // The remaining milliseconds are shown as whole minutes and seconds.
                tvProMsg.setText("大约还需要" + (ts / 60000) + "分" + (ts / 1000 % 60) + "秒");
                // Restarting the clock here makes each stored time the gap since the previous
                // call, not the time since the update began.
                startTime = System.currentTimeMillis();
            }
        }
    }

    public void showUpdateCancelTip() {
        baseAct.treatmentViewHelp.showDialog("固件更新", "您已取消固件更新<br>请重启检测设备",
                "好的", null, null,
                new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                closeDevice();
                baseAct.scanDriver();
            }
        });
    }

    /**
     * Resets the cancel flag, hides the wait dialog, builds a non-dismissable progress dialog and
     * starts the watchdog.
     */
    public void showUpdateDialog() {
        isCancelUpdate = false;
        baseAct.treatmentViewHelp.hideProgressDialog();

        final AlertDialog.Builder dialog = DialogUtil.createAlertDialog(mActivity, "固件更新",
                "请耐心等待固件下载\n更新期间设备不可检测\n请保持网络良好", "取消更新", null,
                false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) { // 提示取消升级
                    dialogInterface.cancel();
                    sendCancelUpdate();
                    // The flag is set after the cancel request is sent so that a pending
                    // network-error dialog from the watchdog is skipped.
                    setCancelUpdate(Device5GHelp.this, true);
                    showUpdateCancelTip();
                }
            }
        });
        // The inflated layout must contain the progress bar and message views that setProgress
        // updates.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        mProgress = (NumberProgressBar) view.findViewById(R.id.progress);
        tvProMsg = (TextView) view.findViewById(R.id.tv_msg);
        dialog.setView(view);
        alertDialog = dialog.create();
        alertDialog.show();
        // isUpdateEnd and lastUpdateTime are reset before the watchdog starts, or a leftover true
        // flag would end the loop at once.
        isUpdateEnd = false;
        lastUpdateTime = System.currentTimeMillis();
        // 监测网络及更新进度,断网或10秒无进度时提示更新失败
        new Thread(() -> {
            // Every 2 s the loop checks the network and progress; a lost network, or 10 s with no
            // setProgress call, posts the failure dialog to the handler and ends the loop.
            while (!isUpdateEnd) {
                BackgroundThreadUtil.sleep(2000);
                if (!AndroidUtil.isNetworkAvailable(baseAct.getActivity())) {
                    if (!isUpdateEnd)
                        HandlerUtil.post(() -> showUpdateNetErrorDialog());
                    break;
                } else if (System.currentTimeMillis() - lastUpdateTime < 1000 * 10) {
                    continue;
                }
                if (!isUpdateEnd)
                    HandlerUtil.post(() -> showUpdateNetErrorDialog());
                break;
            }
        }).start();
    }

    /**
     * Shown once progress reaches 99; the device-list choice closes the driver and rescans, and
     * any other choice finishes the activity.
     */
    public void showUpdateEndTip() {
        baseAct.treatmentViewHelp.showDialog("固件更新",
                "固件已下载完成，请等待设备自动关机后再开机", "退出检测", null,
                "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_right) {
                    closeDevice();
                    baseAct.scanDriver();
                } else
                    baseAct.getActivity().finish();
            }
        });
    }

    /**
     * Used when the driver reports no newer firmware; its only button starts reading.
     */
    public void showUpdateIsNew() {
        baseAct.treatmentViewHelp.showDialog("固件更新", "设备已是最新版", "开始检测",
                null, null, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                sendStart();
            }
        });
    }

    /**
     * First of two confirmations: the update choice opens the second prompt, while declining
     * starts reading only if the driver is still marked as first connect.
     */
    public void showUpdateTip(String apkContent) {
        baseAct.treatmentViewHelp.showDialog("固件更新", apkContent, "取消",
                null, "更新", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_right) {
                    showUpdateTip();
                }else if (deviceDriver5G.isFirstConnect)
                    sendStart();
            }
        });
    }

    /**
     * Second confirmation: the update choice sends the update request, whose progress then arrives
     * as state codes; declining follows the same first-connect rule as the first prompt.
     */
    public void showUpdateTip() {
        baseAct.treatmentViewHelp.showDialog("固件更新", "本次固件更新大约需要10分钟<br>更新期间设备不可检测<br>" +
                "同时请保持网络良好", "以后更新", null, "立即更新", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if (which == ProjMsgDialog.btn_right) {
                    sendUpdate();
                }else if (deviceDriver5G.isFirstConnect) {
                    sendStart();
                }
            }
        });
    }

    /**
     * Runs the assessment-data request and the device connection on two separate threads with no
     * order between them; isOpenStart is cleared so the early dialogs offer the device list.
     */
    public void startCheck() {
        if (deviceDriver5G == null)
            return;
        isOpenStart = false;
        new Thread(() -> {
            deviceDriver5G.obtainAssessedData(baseAct.getAssessItems());
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first-connect flag and retry count are set before connectionDevice, so the
                // first info reports may use the power-off retries.
                isConnectFirst = true;
                reConnectCount = 0;
                deviceDriver5G.connectionDevice(connectName);
            }
        }).start();
    }

    // step1
    public void stepConnectServer() {

    }

    // step2
    public void stepSendStart() {

    }

    // step3
    public void stepSendDeviceInfo() {

    }

    // step4
    public void stepEnd() {

    }
}
