/*
 * Drives a networked checking device through DeviceDriver5G: connectDevice opens the server link
 * at host5g:port5g, then startCheck connects to the named device, and the device's replies arrive
 * as numeric states in lostBluetoothContectedListener. State 105 checks battery, signal, power
 * switch and firmware version before sendStart asks the device to read. States 103 and 104 run the
 * firmware update through a progress dialog, and a watchdog thread reports a network error when
 * progress stalls. Error dialogs share one button scheme, where position 1 finishes the activity
 * and position 3 usually closes the device and rescans. The flags isUpdateEnd, lastUpdateTime,
 * isCancelUpdate, isOpenStart and isPowerIn carry state between these callbacks and threads.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.mywidget.NumberProgressBar;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriver5G;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 5G 设备操作
 */
public class Device5GHelp2 {

    public static final SimpleDateFormat sdf_time = new SimpleDateFormat("m分s秒");
    /**
     * Server endpoint passed to connectionServer by connectDevice; the fields are static, so every
     * instance uses the same values.
     */
    public static String host5g = "192.168.1.114";
    public static int port5g = 7521;

    /**
     * Replaced with a new driver on each connectDevice call; while it is null, every send method
     * and closeDevice return without doing anything.
     */
    DeviceDriver5G deviceDriver5G;
    TreatmentBaseAct baseAct;
    Activity mActivity;

    public Device5GHelp2(TreatmentBaseAct treatmentBaseAct) {
        baseAct = treatmentBaseAct;
        mActivity = baseAct.mActivity;
    }

    private AlertDialog alertDialog;
    private TextView tvProMsg;
    private NumberProgressBar mProgress;
    /**
     * Volatile because the watchdog thread reads these two fields while the UI thread writes them;
     * setProgress refreshes lastUpdateTime on every progress report.
     */
    private volatile boolean isUpdateEnd = false;
    private volatile long lastUpdateTime = 0;
    private String connectName;

    /**
     * 显示固件更新提示
     */
    public void showUpdateDialog() {
        // Cleared so that a network error found by this update's watchdog can still show its
        // dialog.
        isCancelUpdate = false;
        baseAct.treatmentViewHelp.hideProgressDialog();
        // Only BUTTON_POSITIVE acts; isCancelUpdate is set so that the watchdog's later net error
        // dialog is suppressed in favour of the cancel tip.
        AlertDialog.Builder dialog = DialogUtil.createAlertDialog(mActivity, "固件更新", "请耐心等待固件下载\n更新期间设备不可检测\n请保持网络良好", "取消更新", null, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.cancel();
                    sendCancelUpdate();
                    isCancelUpdate = true;
                    showUpdateCancelTip();
                }
            }
        });
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        mProgress = view.findViewById(R.id.progress);
        tvProMsg = view.findViewById(R.id.tv_msg);
        dialog.setView(view);
        alertDialog = dialog.create();
        alertDialog.show();
        // Reset before the watchdog starts; a true value left over from an earlier update would
        // make the new thread stop at its first check.
        isUpdateEnd = false;
        lastUpdateTime = System.currentTimeMillis();
        // Watchdog: every 2 s it exits if the update has ended, and otherwise posts the error
        // dialog to the main thread and stops when the network is gone or no progress has come for
        // 10 s.
        new Thread(() -> {
            while (true) {
                if (isUpdateEnd) {
                    return;
                }
                BackgroundThreadUtil.sleep(2 * 1000);
                if (!AndroidUtil.isNetworkAvailable(baseAct.mActivity)) {
                    if (!isUpdateEnd) {
                        HandlerUtil.post(() -> showUpdateNetErrorDialog());
                    }
                    return;
                }
                // With no progress after the dialog opens, the checks at about 2, 4, 6 and 8 s
                // pass, and the check at about 10 s reaches the 10000 ms limit and fires.
                if (System.currentTimeMillis() - lastUpdateTime >= 10 * 1000) {
                    if (!isUpdateEnd) {
                        HandlerUtil.post(() -> showUpdateNetErrorDialog());
                    }
                    return;
                }
            }
        }).start();
    }

    private boolean isCancelUpdate = false;

    public void showUpdateCancelTip() {
        // There is no branch on buttonPos, so any button closes the device and returns to
        // scanning.
        baseAct.treatmentViewHelp.showDialog("固件更新", "您已取消固件更新<br>请重启检测设备", "好的", null, null, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                closeDevice();
                baseAct.scanDriver();
            }
        });
    }

    public void showUpdateTip(String updateContent) {
        // Button 3 leads to a second confirmation in showUpdateTip(); any other button starts
        // reading, but only while isFirstConnect is still set by the version check.
        baseAct.treatmentViewHelp.showDialog("固件更新", updateContent, "取消", null, "更新", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 3) {
                    showUpdateTip();
                } else {
                    if (deviceDriver5G.isFirstConnect) {
                        sendStart();
                    }
                }
            }
        });
    }

    public void showUpdateTip() {
        // Button 3 asks the device to update, and the device's later 103 and 104 states drive the
        // progress dialog; the other button skips the update and starts reading as on a first
        // connect.
        baseAct.treatmentViewHelp.showDialog("固件更新", "本次固件更新大约需要10分钟<br>更新期间设备不可检测<br>同时请保持网络良好", "以后更新", null, "立即更新", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 3) {
                    sendUpdate();
                } else {
                    if (deviceDriver5G.isFirstConnect) {
                        sendStart();
                    }
                }
            }
        });
    }

    public void showUpdateEndTip() {
        // Button 3 closes the device and rescans; any other button finishes the activity.
        baseAct.treatmentViewHelp.showDialog("固件更新", "固件已下载完成，请等待设备自动关机后再开机", "退出检测", null, "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                } else {
                    baseAct.finish();
                }
            }
        });
    }

    boolean isStartTreatment = false;

    public void commExit() {
    }

    /**
     * 显示固件更新最新版
     */
    public void showUpdateIsNew() {
        // Any button starts reading, since the device reported that no update is needed.
        baseAct.treatmentViewHelp.showDialog("固件更新", "设备已是最新版", "开始检测", null, null, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                sendStart();
            }
        });
    }

    /**
     * Time of the previous progress report; zero marks that no report has been timed yet.
     */
    private long startTime = 0;

    /**
     *
     * @param currentSeq 当前传输的数据位置
     * @param totalSeq 总长度
     */
    public void setProgress(float currentSeq, float totalSeq) {
        // Refreshed first so the watchdog sees activity even when this report ends the update.
        lastUpdateTime = System.currentTimeMillis();
        // Opens the progress dialog when a 104 report arrives before any 103.
        if (alertDialog == null) {
            showUpdateDialog();
        }
        // Float division and then truncation: 990 of 1000 gives 99 and ends the update. A totalSeq
        // of zero gives Infinity when currentSeq is positive (cast to Integer.MAX_VALUE, so it
        // ends) or NaN at 0 of 0 (cast to 0).
        int progress = (int) (currentSeq / totalSeq * 100);
        if (progress >= 99) {
            // The guard makes the end tip appear once, and isUpdateEnd also stops the watchdog.
            if (isUpdateEnd) {
                return;
            }
            isUpdateEnd = true;
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            showUpdateEndTip();
        } else {
            if (mProgress != null) {
                mProgress.setProgress(progress);
            }
        }
        // Once the update has ended the dialog is cancelled, so the time estimate below is
        // skipped.
        if (alertDialog != null && alertDialog.isShowing()) {
            if (tvProMsg != null) {
                // The first timed report only sets the reference time and clears the text, since
                // no interval exists yet.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                    tvProMsg.setText("");
                } else {
                    // average time per packet over the last (up to) three packets
                    float avgTime;
                    // Because startTime is reset after each estimate, each packTime holds the gap
                    // in ms since the previous report. The first two gaps fill slots one and two,
                    // and later ones slide a three-slot window.
                    if (packTime1 == 0) {
                        packTime1 = System.currentTimeMillis() - startTime;
                        avgTime = packTime1;
                    } else if (packTime2 == 0) {
                        packTime2 = System.currentTimeMillis() - startTime;
                        // Long division happens before the float assignment, so gaps of 301 and
                        // 300 ms average to 300.
                        avgTime = (packTime1 + packTime2) / 2;
                    } else {
                        // packTime3 is non-zero from the fourth gap on, so the oldest gap is
                        // dropped before the newest is stored.
                        if (packTime3 != 0) {
                            packTime1 = packTime2;
                            packTime2 = packTime3;
                        }
                        packTime3 = System.currentTimeMillis() - startTime;
                        avgTime = (packTime1 + packTime2 + packTime3) / 3;
                    }
                    // The remaining time is the mean gap between progress reports multiplied by
                    // the sequences still left. For example, a 300 ms mean with currentSeq 400 of
                    // totalSeq 1000 gives 180000 ms, which is shown as "3分0秒".
                    long avgT = (long) (avgTime * (totalSeq - currentSeq));
                    // Minutes and seconds are not zero-padded, so 65000 ms shows as "1分5秒".
                    String tm = (avgT / 60000) + "分" + (avgT / 1000 % 60) + "秒";
                    tvProMsg.setText("大约还需要" + tm);
                    // Makes the next gap measure only the time between this report and the next.
                    startTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * These hold the last measured gaps and keep their values across calls and across later
     * updates.
     */
    private long packTime1 = 0;
    private long packTime2 = 0;
    private long packTime3 = 0;

    public void stepConnectServer() {

    }

    public void startCheck() {
        // Clears isOpenStart so that, until state 101 arrives, the power and signal dialogs keep
        // their device list button. Assessed data and the device connection are then fetched on
        // two parallel threads.
        if (deviceDriver5G == null)
            return;
        isOpenStart = false;
        new Thread(() -> deviceDriver5G.obtainAssessedData(baseAct.assessItems)).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.connectionDevice(connectName);
            }
        }).start();
    }

    public void stepSendStart() {

    }

    public void sendStart() {
        // Clearing isFirstConnect stops later 105 reports from sending the start command again.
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

    public void stepEnd() {

    }

    public void sendEnd() {
        // Each driver call runs on a new thread so network I/O stays off the main thread.
        if (deviceDriver5G == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDriver5G.sendEnd();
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

    public void stepSendDeviceInfo() {
    }

    /**
     * connectionServer runs on the calling thread and its result is used on the main thread 500 ms
     * later, either to start the check or to show the failure dialog. init must run before it so
     * that driver events reach this class's listener.
     */
    public void connectDevice(String name, boolean beScan) {
        if (deviceDriver5G != null) {
            // Ends the previous driver before it is replaced.
            deviceDriver5G.exit();
        }
        deviceDriver5G = new DeviceDriver5G(mActivity);
        init();
        connectName = name;
        boolean connective = deviceDriver5G.connectionServer(host5g, port5g);
        HandlerUtil.postDelayed(() -> {
            if (connective) {
                startCheck();
            } else {
                showConnectServerFail(beScan);
            }
        }, 500);
    }

    private void showConnectServerFail(boolean beScan) {
        // The middle "device list" button is offered only when beScan is true; button 3 retries
        // with the same name.
        baseAct.treatmentViewHelp.showDialog("连接失败", "无法连接到服务器,请检查网络连接.", "退出检测", beScan ? "设备列表" : null, "重新连接", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 2) {
                    closeDevice();
                    baseAct.scanDriver();
                } else if (buttonPos == 3) {
                    // The retry runs off the main thread because connectionServer blocks until it
                    // connects or fails.
                    new Thread(() -> connectDevice(connectName, beScan)).start();
                }
            }
        });
    }

    private void showConnectDeviceFail() {
        // Only the first label is given, so the buttonPos 3 branch here only runs if the dialog
        // still reports that position.
        baseAct.treatmentViewHelp.showDialog("连接异常", "检测设备已经失去连接", "退出检测", null, null, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    private void showPowerLowDialog() {
        baseAct.treatmentViewHelp.showDialog("电量不足", "检测设备电量过低,请充足电后再使用.", "退出检测", null, "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    private void showUpdateNetErrorDialog() {
        // A user cancel also triggers the watchdog's 10 s timeout, and this check keeps the error
        // dialog from appearing over the cancel tip.
        if (isCancelUpdate)
            return;
        baseAct.treatmentViewHelp.showDialog("更新失败", "网络异常,固件更新已中断", "退出检测", null, "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    /**
     * isOpenStart becomes true at state 101, and from then on the charging and weak signal dialogs
     * omit their device list button. isPowerIn makes the next normal 105 report hide the progress
     * dialog.
     */
    private boolean isOpenStart = false;
    private boolean isPowerIn = false;

    private void showPowerInDialog() {
        isPowerIn = true;
        baseAct.treatmentViewHelp.showDialog("充电中", "设备正在充电,如需继续检测,请拔下充电插头", "退出检测", null, isOpenStart ? null : "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    private void showSigLowDialog() {
        baseAct.treatmentViewHelp.showDialog("信号太弱", "检测设备网络信号太弱,请避免在信号不良的地方使用.", "退出检测", null, isOpenStart ? null : "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    private void showDeviceInfoErrorDialog() {
        baseAct.treatmentViewHelp.showDialog("设备异常", "无法获取到设备的相关数据,请检查设备是否已开机并且有足够的电量,同时确保手机网络可用", "退出检测", null, "设备列表", new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog projMsgDialog, int buttonPos) {
                if (buttonPos == 1) {
                    baseAct.finish();
                } else if (buttonPos == 3) {
                    closeDevice();
                    baseAct.scanDriver();
                }
            }
        });
    }

    DataDriver.LostBluetoothContectedListener lostBluetoothContectedListener = new DataDriver.LostBluetoothContectedListener() {
        @Override
        public void onContected(int state) {
            // States are handled as 224 lost, 101 connected, 105 device info, 104 update progress,
            // 103 update started and 106 already up to date; 102 is ignored.
            if (state == 224) {
                // connection lost
                LogUtil.showToast("连接已断开");
                showConnectDeviceFail();
            } else if (state == 101) {
                // device connected
                LogUtil.showToast("设备连接成功");
                isOpenStart = true;
                baseAct.run5GStartInit();
                DeviceDriver5G.DeviceInfoMode info = deviceDriver5G.getDeviceInfo();
                if (info != null && info.data != null) {
                    baseAct.treatmentViewHelp.textViewDeviceName.setText("当前连接设备: " + connectName + " " + info.data.toString());
                } else {
                    baseAct.treatmentViewHelp.textViewDeviceName.setText("当前连接设备: " + connectName);
                }
            } else if (state == 105) {
                // device info received
                boolean needSend = true;
                DeviceDriver5G.DeviceInfoMode info = deviceDriver5G.getDeviceInfo();
                if (info != null) {
                    if (info.data != null) {
                        baseAct.treatmentViewHelp.textViewDeviceName.setText("当前连接设备: " + connectName + " " + info.data.toString());
                        // Checks run in order: battery (1 is low, any other non-zero value means
                        // charging), then signal, then the power switch, then the version, and the
                        // first match wins. For example, a charging device with a weak signal
                        // shows only the charging dialog.
                        if (info.data.batStatus != null && info.data.batStatus != 0) {
                            if (info.data.batStatus == 1) {
                                showPowerLowDialog();
                            } else {
                                showPowerInDialog();
                            }
                        } else if (info.data.signal != null && info.data.signal > 75) {
                            showSigLowDialog();
                        } else if (info.data.onOff != null && info.data.onOff == 1) {
                            showConnectDeviceFail();
                        } else {
                            // When the versions differ, the start is held back and isFirstConnect
                            // is set so that either choice in the update tips can still start
                            // reading.
                            if (info.data.version != null && !info.data.version.newVersion.equals(info.data.version.currentVersion)) {
                                needSend = false;
                                deviceDriver5G.isFirstConnect = true;
                                showUpdateTip("有新的固件可更新:<br>当前版本:" + info.data.version.currentVersion + "<br>新版本:" + info.data.version.newVersion + "<br>" + info.data.version.remark);
                            }
                            // The start is sent only on the first connection; sendStart clears the
                            // flag, so later 105 reports only refresh the display.
                            if (needSend && deviceDriver5G.isFirstConnect) {
                                sendStart();
                            }
                            if (isPowerIn) {
                                isPowerIn = false;
                                baseAct.treatmentViewHelp.hideProgressDialog();
                            }
                        }
                    } else {
                        showDeviceInfoErrorDialog();
                        int errcode = info.errcode;
                    }
                } else {
                    showDeviceInfoErrorDialog();
                }
            } else if (state == 102) {
                // nothing to do
            } else if (state == 104) {
                // firmware transfer progress
                DeviceDriver5G.ProgressMode mode = deviceDriver5G.getProgressMode();
                if (mode != null && mode.data != null)
                    setProgress(mode.data.currentSeq, mode.data.totalSeq);
            } else if (state == 103) {
                // Opens the progress dialog unless one is already on screen, which avoids stacking
                // a second dialog and a second watchdog.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    showUpdateDialog();
                }
            } else if (state == 106) {
                showUpdateIsNew();
            }
        }
    };

    /**
     * Runs sendEnd, then a 100 ms pause, then exit on a background thread, so the end command is
     * sent before the driver is shut down.
     */
    public void closeDevice() {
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

    /**
     * Setting isUpdateEnd makes a running watchdog exit at its next check instead of posting a
     * dialog.
     */
    public void onDestroy() {
        closeDevice();
        isUpdateEnd = true;
    }


    /**
     * Creates a driver only if none exists, resets the per-connection flags and registers the
     * three listeners; connectDevice calls it after creating a fresh driver.
     */
    public void init() {
        if (deviceDriver5G == null)
            deviceDriver5G = new DeviceDriver5G(mActivity);
        isStartTreatment = false;
        isCancelUpdate = false;
        isOpenStart = false;
        isPowerIn = false;
        deviceDriver5G.setFingerEventListener(baseAct.fingerEventListener);
        deviceDriver5G.setLostBluetoothContectedListener(lostBluetoothContectedListener);
        deviceDriver5G.setReadDataListener(baseAct.readDataListener);
    }

}
