/*
 * Runs one measurement session for a patient, from loading session data through device connection,
 * progress tracking and upload of the assessed results. Session data comes either from the
 * in-memory cache and login state or, when a token extra is present, from the server. initView
 * must run before initData, because initView creates deviceBlueHelp and treatmentViewHelp, which
 * initData3 wires to the driver listeners. Device callbacks run work on background threads through
 * BackgroundThreadUtil and move view work to the main thread with HandlerUtil.post. Flags such as
 * isTreSuccess, isupload and successCount are shared between those threads. Subclasses supply the
 * activity, the view helper, and extra init and teardown.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckAuthDevice;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.remote.RemoteHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.Constants;
import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.DataDriver;
import com.evranix.bluetooth.DeviceDriver5G;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.evranix.data.AssessItem;
import com.evranix.data.AssessedData;
import com.evranix.data.RecordInputData;
import com.rentarex.CheckService;

import app.permission.LayoutSwitcher;
import app.permission.LocationServiceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Lint warnings for Bluetooth calls made without explicit permission checks are suppressed for the
 * whole class.
 */
@SuppressLint("MissingPermission")
public abstract class TreatmentBaseHelp {

    /**
     * Keys into MemCacheUtil: saveTreData writes them, initData reads them back as clerkno and
     * remark, and clearTreData empties them in onDestroy unless the session is reopening.
     */
    public static final String data_key_remark = "data_key_remark";
    public static final String data_key_compnameid = "data_key_compnameid";


    /**
     * Static, so every instance shares them; sendData copies them into the upload as utype and
     * ctype, and they stay 0 until a setter is called.
     */
    private static int check_in,check_out;

    public static void setCheck_in(int i) {
        check_in = i;
    }

    public static void setCheck_out(int i) {
        check_out = i;
    }

    /**
     * 设备过滤器: 用于判断蓝牙设备是否有效
     */
    public static final String[] deviceNameFilter = new String[]{"HC-05", "XLZ-", "QLZ-","BM-","BMS","CMB","BMW"};

    /**
     * Stays null until runSuccessData fills it; onBackPressed treats null or empty as nothing
     * measured yet.
     */
    List<AssessedData> assessedDatas = null;
    String loginuserId = null;// 登录id
    CheckPatient nowpatient; //当前检测人
    String checkUserid = null; // 检测人id

    /**
     * True while an upload is in flight; startAnima refuses to start the hand animation during
     * that time.
     */
    boolean isupload = false;
    /**
     * Once true, later successData callbacks are ignored and onRestart no longer rescans; it is
     * set by a finished measurement or a confirmed exit.
     */
    boolean isTreSuccess = false;
    /**
     * Makes run5GStartInit run only once per session until resetData clears it; onBackPressed also
     * reads it to decide whether to ask before exiting.
     */
    boolean isStartTreatment = false;
    boolean isUploadTestData = true;
    String remark;
    protected String useBluetoothName, useBluetoothAddress;
    boolean isExit = false;
    /**
     * Latest progress value reported by the driver; onRestart only rescans while it is still 0.
     */
    int successCount = 0;
    TreatmentViewBaseHelpNew treatmentViewHelp;
    private List<AssessItem> assessItems;


    /**
     * onRestart reruns deviceBlueHelp step 1, 2 or 3 when this holds that number; step5_CheckCache
     * sets it to 5.
     */
    int initStep = 0;
    DataDriver.FingerEventListener fingerEventListener;
    DataDriver.ReadDataListener readDataListener;
    /**
     * Filled by the finger listener; setFinger reads indices 0 to 4, so the array must have at
     * least five entries.
     */
    public boolean[] fingerFlag;
    DeviceBlueHelp deviceBlueHelp;
    Device5GHelp device5GHelp;
    String clerkno;
    /**
     * Saved auto-connect target from initData2; an empty name or null address disables
     * auto-connect in step5_CheckCache2.
     */
    String saveDeviceAddress;
    String saveDeviceName;
    /**
     * Chooses the 5G or Bluetooth path in runCheckSuccess; connectDevice overwrites it with the
     * type of the device actually chosen.
     */
    boolean saveConnectDeviceTypeIsBlue = true;
    public boolean isFamily = false;
    /**
     * The token comes from the intent extra key_data_token; when non-empty, assess items are
     * fetched from the server and coupon loading is skipped.
     */
    private String fromToken = null;
    private Object fromTokenObj = null;

    /**
     * 清除绑定数据
     */
    public static void clearTreData() {
        MemCacheUtil.putData(data_key_remark, null);
        MemCacheUtil.putData(data_key_compnameid, null);
    }

    /**
     * 保存tre数据
     */
    public static void saveTreData(String compnameid, String remark) {
        MemCacheUtil.putData(data_key_compnameid, compnameid);
        MemCacheUtil.putData(data_key_remark, remark);
    }

    public abstract void initPrivateData();

    public abstract TreatmentViewBaseHelpNew getTreatmentViewBaseHelp();

    public TreatmentBaseHelp() {
        // Used as the confirm-exit handler by onBackPressed: the left button marks the session as
        // done, so late device results are dropped, then reports exit code "1" and closes the
        // activity.
        finishClick = (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                isTreSuccess = true;
                onCheckResult("1", "检测退出");
                getActivity().finish();
            }
        };
    }

    /**
     * Posted to the main thread by showPayDialog, and posted 2 seconds late by run5GStartInit so
     * the connect dialog stays visible briefly.
     */
    protected Runnable hideDialogRunnalbe = new Runnable() {
        @Override
        public void run() {
            treatmentViewHelp.hideProgressDialog();
        }
    };

    /**
     * Posted on every readProgress callback; it pushes successCount to the progress view and to
     * the TV module, together with the item count and finger flags.
     */
    protected Runnable runnableProgress = new Runnable() {
        @Override
        public void run() {
            treatmentViewHelp.setLoadPro(successCount);
            TvModuleHelp.getInstance().sendCheckData(getActivity(), getAssessItemsFrom(TreatmentBaseHelp.this).size(), successCount, fingerFlag);
        }
    };

    private final Runnable setDeviceNameRunnable = () -> {
        treatmentViewHelp.textViewDeviceName.setText("当前连接设备: " + useBluetoothName);
    };

    /**
     * Returns the raw list, which is null until initData or initDataToken has loaded it.
     */
    public static List getAssessItemsFrom(TreatmentBaseHelp help) {
        return help.assessItems;
    }

    public abstract BaseAct getActivity();


    public abstract void destroy();


    /**
     * Scheduled 500 ms after initData finds no login id or patient; it shows a toast and reboots
     * the app state.
     */
    private final Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.showToast("用户数据丢失,请重新登录");
            BootData.reboot(false);
        }
    };

    /**
     * True while a cached record from an earlier session is being resent; on a declined retry it
     * suppresses the "saved locally" toast.
     */
    boolean isSendCache = false;

    private void showUploadErrorDialog(String msg) {
        hideScanDialog();
        // "是" retries the same sendRecordInputData with resend set to true, so the local cache is
        // not written again; any other button reports exit code "1" and finishes.
        treatmentViewHelp.showDialog("数据上传", "数据上传失败:\n" + msg + "\n是否重新上传?", "是", "否", null, (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                sendData(sendRecordInputData, true);
            } else {
                if (!isSendCache) {
                    LogUtil.showToast("数据已保存在本地");
                }
                onCheckResult("1", "检测退出");
                getActivity().finish();
            }
        });
    }

    /**
     * 显示缓存对话框
     */
    public void showCacheDialog(TreatmentResultHelp.CacheDataBean pao) {
        hideScanDialog();
        treatmentViewHelp.showDialog("上传", "检测到上次数据上传失败,是否重新上传?", "是", null, "否", (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                sendRecordInputData = pao.pao;
                sendRecordInputData.setLoginid(UUID.fromString(loginuserId));
                sendRecordInputData.setClientid(UUID.randomUUID().toString());
                isSendCache = true;
                sendData(sendRecordInputData, true);
            } else {
                scanDriver();
            }
        });
    }

    /**
     * 展示重新测量对话框
     */
    public void showReCheckDialog() {
        hideScanDialog();
        // The left button hands off to the subclass's swapDevice; any other button just hides the
        // progress dialog.
        treatmentViewHelp.showDialog("更换设备", "检测正在进行中,是否更换设备并重新开始检测?", "是", "否", null, (dialog, which) -> {
            if (which == ProjMsgDialog.btn_left) {
                swapDevice();
            } else {
                treatmentViewHelp.hideProgressDialog();
            }
        });
    }


    /**
     * 显示检测设备对话框
     */
    public void showCheckDeviceDialog(BaseResponse<CheckAuthDevice> res, boolean isNewDriver) {
        hideScanDialog();
        // The reconnect button is offered only when there was no response, or its errmsg is null
        // or starts with the network-error text.
        int reconnectFlag = 0;
        if (res == null) {
            reconnectFlag = 1;
        } else if (res.errmsg == null || res.errmsg.startsWith("网络异常")) {
            reconnectFlag = 1;
        }

        String showMsg = "网络异常";
        if (res != null) {
            // A recharge-enabled response short-circuits the normal dialog. Button index 3 opens
            // the top-up page first, and every button then exits with code "1".
            if (res.data != null && res.data.showRechargeBtn) {
                treatmentViewHelp.showDialog("权限检查", res.data.showMsg, "退出", null, "去充值", (dialog1, i) -> {
                    if (i == 3) {
                        WodeModuleHelp.getInstance().openQiyebanAct(getActivity());
                    }
                    onCheckResult("1", "检测退出");
                    getActivity().finish();
                });
                return;
            }
            // Message choice: a non-zero errcode with an errmsg wins, then data.showMsg, else the
            // network-error default. Example: errcode 0 with data.showMsg "no permission" gives no
            // reconnect button and shows "no permission".
            if (res.errcode != 0 && res.errmsg != null) {
                showMsg = res.errmsg;
            } else if (res.data != null && res.data.showMsg != null) {
                showMsg = res.data.showMsg;
            }
        }

        String flag2 = reconnectFlag != 0 ? "重新连接" : null;
        String flag4 = "设备列表";
        // Button indices: 1 reconnects to the same device, using the new-driver or old-driver
        // path; 2 turns on the scan-time flag and rescans; 3 exits with code "1".
        treatmentViewHelp.showDialog("权限检查", showMsg, flag2, flag4, "退出", (dialog1, i) -> {
            if (i == 1) {
                if (isNewDriver) {
                    deviceBlueHelp.conectNewDevice(useBluetoothName, useBluetoothAddress);
                } else {
                    deviceBlueHelp.connectOldDriver(useBluetoothName, useBluetoothAddress);
                }
            } else if (i == 2) {
                BluetoothLeUtil.setScanTime(true);
                scanDriver();
            } else if (i == 3) {
                onCheckResult("1", "检测退出");
                getActivity().finish();
            }
        });
    }

    public abstract void swapDevice();

    /**
     * 展示等待开始检测对话框
     */
    public void showWaitOpenDeviceDialog(String msg) {
        deviceBlueHelp.showWaitOpenDeviceDialog(msg);
    }


    /**
     * 隐藏扫描对话框
     */
    public void hideScanDialog() {
        if (treatmentViewHelp != null)
            treatmentViewHelp.hideScan();
    }

    /**
     * 关闭设备
     */
    private void closeDevice() {
        if (!isCallClose) {
            isCallClose = true;
            if (this.deviceBlueHelp != null) {
                this.deviceBlueHelp.closeDevice();
            }
            if (this.device5GHelp != null) {
                this.device5GHelp.closeDevice();
            }
        }
    }

    /**
     * The 5G branch does not need the Bluetooth adapter to be on. For Bluetooth devices the name
     * picks the old or new driver protocol, and a disabled adapter only prompts the user to turn
     * it on.
     */
    public void connectDevice(MyBluetoothDevice myBluetoothDevice) {
        treatmentViewHelp.clearScanList();
        treatmentViewHelp.hideScan();
        if (myBluetoothDevice.is5G()) {
            saveConnectDeviceTypeIsBlue = false;
            connect5gDriver(myBluetoothDevice.getName(), myBluetoothDevice.getAddress());
        } else if (BluetoothAdapterUtil.isEnable()) { // 蓝牙是打开的
            saveConnectDeviceTypeIsBlue = true;
            if (isOldDevice(myBluetoothDevice.getName())) {// 老蓝牙设备
                deviceBlueHelp.connectOldDriver(myBluetoothDevice.getName(), myBluetoothDevice.getAddress());
            } else {// 新蓝牙设备
                deviceBlueHelp.conectNewDevice(myBluetoothDevice.getName(), myBluetoothDevice.getAddress());
            }
        } else {// 蓝牙未打开
            deviceBlueHelp.showBluetoothOpenDialog();
        }
    }

    /**
     * The name must not be null. "QLZ-10" names count as old only up to 10 characters: "QLZ-10A"
     * (7 characters) is old, while "QLZ-1001234" (11 characters) is new. Names such as "BM-..."
     * are always new.
     */
    public static boolean isOldDevice(String deviceName) {
        return deviceName.startsWith("HC-05") || deviceName.startsWith("XLZ-") || (deviceName.startsWith("QLZ-10") && deviceName.length() <= 10);
    }

    public void scanDriver() {
        deviceBlueHelp.scanDriver();
    }

    private boolean animaEnable = true;
    /**
     * All-false state for five fingers, used to clear the finger display when animation is turned
     * off.
     */
    private final boolean[] fingerFalse = new boolean[]{false, false, false, false, false};

    public void enableAnima(boolean b) {
        // Posted to the main thread because device listener callbacks can call this from driver
        // threads. Disabling also resets the hand and finger views and pauses the animation.
        HandlerUtil.post(() -> {
            if (b) {
                animaEnable = true;
            } else {
                animaEnable = false;
                treatmentViewHelp.setHandState(false);
                treatmentViewHelp.setFingerState(fingerFalse);
                pauseAnima();
            }
        });
    }


    private void pauseAnima() {
        treatmentViewHelp.pauseAnim();
    }

    private void startAnima() {
        if (this.isupload) {
            return;
        }
        treatmentViewHelp.startAnim();
    }


    public void step5_CheckCache() {
        initStep = 5;
        treatmentViewHelp.showProgressDialog("正在初始化数据...");
        step5_CheckCache2();
    }


    /**
     * With a saved 5G target, the check starts straight away through runCheckSuccess, and the 5G
     * path ignores the boolean. A saved Bluetooth target is resolved through the adapter; any
     * exception there leaves device null, so the flow falls through to scanning. A reopened
     * activity waits 500 ms before scanning.
     */
    public void step5_CheckCache2() {

        if (StringUtil.notNull(saveDeviceName) && saveDeviceAddress != null) {// 自动连接时
            if (!saveConnectDeviceTypeIsBlue) {//5G自动连接
                useBluetoothName = saveDeviceName;
                useBluetoothAddress = saveDeviceAddress;
                deviceBlueHelp.showConnectMsgDialog(saveDeviceName);
                runCheckSuccess(true);
                return;
            }
            BluetoothDevice device = null;
            try {
                device = BluetoothAdapterUtil.getRemoteDevice(saveDeviceAddress);
            } catch (Exception e) {
            }
            if (device != null) {// 蓝牙自动连接
                MyBluetoothDevice myBluetoothDevice = new MyBluetoothDevice(device);
                myBluetoothDevice.setName(saveDeviceName);
                myBluetoothDevice.setAddress(saveDeviceAddress);
                connectDevice(myBluetoothDevice);
                return;
            }
        }
        if (getActivity().getIntent().getBooleanExtra(key_data_reopen, false)) {
            HandlerUtil.postDelayed(() -> scanDriver(), 500);
        } else {
            scanDriver();
        }
    }

    public void clearOrderData() {
        this.orderType = null;
        this.orderid = null;
        this.fee = 0;
    }


    /**
     * When orderType is non-null, these values replace the TreOrderInfo fee and order id in
     * sendData.
     */
    public void setOrderData(String orderType, String orderid, double fee) {
        this.orderid = orderid;
        this.orderType = orderType;
        this.fee = fee;
    }
    // 判断检测权限: 已授权或需付费时返回true
    public boolean runCheckRes(BaseResponse<CheckAuthDevice> res, boolean isNewDriver) {
        // Returns false for a null response, a non-zero errcode, missing data, or data with
        // neither auth nor payment. The caller then has to handle the failure, for example with
        // showCheckDeviceDialog.
        clearOrderData();
        if (res == null || res.errcode != 0) {
        } else {
            if (res.data == null) {
            } else {//有数据
                if (res.data.hasAuth) {// 有权限自动连接设备
                    if (StringUtil.notNull(res.data.showMsg)) {
                        // The notice is shown as a dialog once per patient and device, keyed by
                        // checkUserid plus device name in MemCacheUtil. Later runs only toast it,
                        // with each tag stripped by the lazy regex, so "<b>ok</b>" becomes "ok".
                        if (MemCacheUtil.getData(checkUserid + useBluetoothName) != null) {
                            runCheckSuccess(isNewDriver);
                            LogUtil.showToast(res.data.showMsg.replaceAll("<.+?>", ""), true);
                        } else {
                            HandlerUtil.post(() -> treatmentViewHelp.showDialog("温馨提示", res.data.showMsg, "确定", null, null, (dialog, i) -> {
                                MemCacheUtil.putData(checkUserid + useBluetoothName, "OK");
                                runCheckSuccess(isNewDriver);
                            }));
                        }
                    } else {
                        runCheckSuccess(isNewDriver);
                    }
                    return true;
                } else if (res.data.paymentStatus != null && res.data.paymentData != null && res.data.paymentStatus) {// 展示付费弹窗
                    if (res.data.paymentData.userPaied != null && res.data.paymentData.userPaied) {
                        setOrderData(res.data.paymentData.orderType, res.data.paymentData.orderid, res.data.paymentData.fee);
                        runCheckSuccess(isNewDriver);
                    } else {
                        HandlerUtil.post(() -> showPayDialog(res.data.paymentData, isNewDriver));
                    }
                    return true;
                } else {//连接出错
                }
            }
        }
        return false;
    }

    private void showPayDialog(CheckAuthDevice.PaymentData checkPayData, boolean isNewDeviceDriver) {
        // Created lazily and reused, so its state survives between calls and onResume and
        // onRestart can query it.
        if (dialogTrePay == null) {
            dialogTrePay = new DialogTrePay(this);
        }
        HandlerUtil.post(hideDialogRunnalbe);
        dialogTrePay.show(nowpatient, useBluetoothName, checkPayData, isNewDeviceDriver, listYouhuiQuan);
    }

    public void runCheckSuccess(boolean isNewDevice) {
        // Tells the TV module about the patient on the calling thread, then continues the
        // connection on a background thread. Only the Bluetooth path uses isNewDevice to choose
        // the driver.
        TvModuleHelp.getInstance().openCheck(getActivity(), nowpatient.avatar, nowpatient.realname, assessItems.size());
        BackgroundThreadUtil.execute(() -> {
            if (!saveConnectDeviceTypeIsBlue) {// 5G
                run5GCheckSuccess();
                return;
            }
            if (isNewDevice) {// 新蓝牙设备
                deviceBlueHelp.runNewCheckSuccess();
            } else {// 老蓝牙设备
                deviceBlueHelp.runOldCheckSuccess();
            }
        });
    }

    /**
     * Synchronized, and setting isTreSuccess here makes successData drop any duplicate result. The
     * device is closed on the main thread and the results are copied into a new list before
     * upload.
     */
    public synchronized void runSuccessData(ArrayList<AssessedData> adatas) {
        enableAnima(false);
        HandlerUtil.post(() -> closeDevice());
        isTreSuccess = true;
        assessedDatas = new ArrayList<>();
        assessedDatas.addAll(adatas);
        sendData();
    }

    public DialogTrePay dialogTrePay;

    private String orderid = null;
    private String orderType = null;
    private double fee = 0;

    protected ProjMsgDialog.OnClick finishClick;

    /**
     * The record last built by sendData() or restored from cache; the retry in
     * showUploadErrorDialog resends this object.
     */
    private RecordInputData sendRecordInputData;

    private void run5GCheckSuccess() {
        device5GHelp.connectDevice(useBluetoothName, true);
    }

    /**
     * Server record id from a successful upload; when it is still empty at onDestroy, a null
     * success message is broadcast.
     */
    private String rid = null;

    /**
     * When true, onDestroy keeps the patient, order info, cached remark data and auto-connect
     * setting for the reopened activity.
     */
    protected boolean isReOpen = false;
    private boolean isCallClose = false;

    private void sendData() {
        // Sessions for the test user id only show a message and finish, with no record built or
        // uploaded.
        if (checkUserid.equals(CheckModuleHelp.tre_userid)) {
            MessageDialogUtil.showMessageCenter(getActivity(), "测试啊.", "退出", null, (dialog, i) -> getActivity().finish());
            return;
        }

        sendRecordInputData = new RecordInputData();
        sendRecordInputData.setAdataList(assessedDatas);
        sendRecordInputData.setUserid(UUID.fromString(checkUserid));
        // UUID.fromString throws IllegalArgumentException for ids that are not UUID strings, so
        // checkUserid, clerkno and loginuserId must hold UUIDs. The pid falls back to the login id
        // when no clerk number was cached.
        sendRecordInputData.setPid(UUID.fromString(clerkno == null ? this.loginuserId : clerkno)); // 绑定pid
        sendRecordInputData.setLoginid(UUID.fromString(this.loginuserId));
        sendRecordInputData.setDeviceName(useBluetoothName);
        sendRecordInputData.setDeviceMac(useBluetoothAddress);
        TreOrderInfo treOrderInfo = CheckHelp.getTreOrderInfo();
        // Fee and order id come from TreOrderInfo first; order data set by runCheckRes replaces
        // them below, and orderType becomes "" when there is none.
        sendRecordInputData.setFee(treOrderInfo != null ? treOrderInfo.getFee() : 0);
        sendRecordInputData.setOrderid(treOrderInfo != null ? treOrderInfo.getOrderid() + "" : "");
        if (orderType != null) {
            sendRecordInputData.setFee(fee);
            sendRecordInputData.setOrderid(orderid);
            sendRecordInputData.setOrderType(orderType);
        } else {
            sendRecordInputData.setOrderType("");
        }
        sendRecordInputData.setLat(LocationServiceHolder.getLatitude());
        sendRecordInputData.setLon(LocationServiceHolder.getLongitude());
        sendRecordInputData.setAddrdetail(LocationServiceHolder.getAddressDetail());
        sendRecordInputData.setClientid(UUID.randomUUID().toString());
        sendRecordInputData.setRemark(remark);

        sendRecordInputData.setUtype(check_in);
        sendRecordInputData.setCtype(check_out);
        sendRecordInputData.setDeviceinfo(getUserAgent());

        // The record is cached locally with flag false before the first send; sendData then caches
        // it again with flag true because resend is false.
        TreatmentResultHelp.saveCache(checkUserid, sendRecordInputData, false);
        isSendCache = false;
        sendData(sendRecordInputData, false);
    }

    /**
     * The progress dialog is shown on the main thread, the login id and creation time are
     * refreshed, and the upload runs in the background. Success requires a non-null response with
     * data and errcode 0; any other result opens the retry dialog with the server message or a
     * network-error text.
     */
    private void sendData(RecordInputData sendDada, boolean resend) {
        if (sendDada == null) {
            LogUtil.showToast("数据异常");
            return;
        }
        HandlerUtil.post(() -> {
            treatmentViewHelp.showProgressDialog("正在提交数据中...");
            treatmentViewHelp.onCheckOver();
        });
        isupload = true;
        sendDada.setLoginid(UUID.fromString(this.loginuserId));
        sendDada.setCreatetime(new Date());

        // 缓存
        if (!resend) {
            // On a first send, sendDada and sendRecordInputData are the same object, so the record
            // just stamped is the one cached.
            TreatmentResultHelp.saveCache(checkUserid, sendRecordInputData, true);
        }
        // 记录上传检测的设备信息
        TreatmentResultHelp.sendDeviceCheckInfo(getActivity(), useBluetoothName, useBluetoothAddress, LocationServiceHolder.getLocationInfo());

        BackgroundThreadUtil.execute(() -> {
            // 上传
            BaseResponse<CheckRecordIdMode> res = TreatmentResultHelp.send(sendDada);
            HandlerUtil.post(() -> {
                DialogTrePay.clearPayFlag(getActivity());
                treatmentViewHelp.hideProgressDialog();
                isupload = false;
                if (res != null && res.data != null && res.errcode == 0) {
                    //记录检测id
                    rid = res.data.recordid;
                    LayoutSwitcher.logEvent(getActivity(), "tre_check_success");
                    TreatmentResultHelp.delTreCache();
                    LogUtil.showToast("提交成功");
                    HandlerUtil.sendRequestData("TreatmentBaseAct_msg_check_success", res.data);
                    //直接前往结果展示界面
                    if (WebModuleHelp.openReport) {
                        TreatmentResultHelp.goResultAcitivty(rid, getActivity(), false);
                    }
                    //调用远程接口发送检测报告
                    RemoteHelp.getRemoteHelp().sendReport(StringUtil.notNull(res.data.url) ? res.data.url : Constants.getRrportUrl(rid));

                    // The result intent carries code "0" plus rid and url extras, and replaces the
                    // result set by onCheckResult before the activity finishes.
                    Intent i = onCheckResult("0", "检测完成");
                    i.putExtra("rid", rid);
                    i.putExtra("url", StringUtil.getFirstStr(res.data.url, Constants.getRrportUrl(rid)));
                    getActivity().setResult(Activity.RESULT_OK, i);
                    getActivity().finish();
                } else {
                    LayoutSwitcher.logEvent(getActivity(), "tre_check_fail");
                    if (res != null && res.errmsg != null) {
                        showUploadErrorDialog(res.errmsg);
                    } else {// 返回错误信息为空
                        showUploadErrorDialog("网络错误");
                    }
                }
            });

        });
    }

    /**
     * Result codes used here are "0" for done, "1" for user exit and "2" for lost or unloadable
     * data. RESULT_OK is set in every case, so callers must read the code inside the intent.
     */
    public Intent onCheckResult(String errcode, String errmsg) {
        Intent i = PubCheckAct.getResIntent(getActivity().getIntent(), errcode, errmsg);
        getActivity().setResult(Activity.RESULT_OK, i);
        return i;
    }

    public static final String msg_finish_act = "TreatmentBaseAct_finish";

    public void initView() {
        // The screen is kept on for the whole measurement so the device session is not interrupted
        // by screen timeout.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseAct.setStatusBarTransparent(getActivity());
        HandlerUtil.sendRequest("ScanWeixinActivity_finish");

        UmengHelp.event(getActivity(), "检测界面");
        this.isFamily = getActivity().getIntent().getBooleanExtra(key_data_family, false);
        treatmentViewHelp = getTreatmentViewBaseHelp();
        deviceBlueHelp = new DeviceBlueHelp(this, treatmentViewHelp);
        // The first listener exits with code "1"; the second disconnects the current Bluetooth
        // device.
        treatmentViewHelp.setClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                onCheckResult("1", "退出检测");
                getActivity().finish();
            }
        }, new OnClickDelayed() {
            @Override
            public void click(View v) {
                deviceBlueHelp.disConnect();
            }
        });
    }


    public static final String key_data_token = "check_token";
    public static final String key_data_reopen = "isReOpen";
    public static final String key_data_family = "isFamily";

    /**
     * Session-wide state is cleared only when the activity is not reopening. The drivers are
     * closed before the subclass destroy() runs, and the static 5G exit flag stops the 5G driver.
     */
    public void onDestroy() {
        TvModuleHelp.getInstance().closeCheck(getActivity());
        isExit = true;
        if (!isReOpen) {
            if (!StringUtil.notNull(rid)) {
                HandlerUtil.sendRequestData("TreatmentBaseAct_msg_check_success", null);
            }
            CheckHelp.saveUserPatient(null);
            CheckHelp.saveTreOrderInfo(null);
            clearTreData();
            DeviceBindInfoHelp.setAutoConnect(true);// 设置自动连接
        }
        hideScanDialog();
        closeDevice();
        destroy();
        CheckHelp.isIntent = false;
        MemCacheUtil.gc();
        DeviceDriver5G.isExit = true;
    }

    public void onRestart() {
        if (treatmentViewHelp != null && treatmentViewHelp.musicHelp != null) {
            treatmentViewHelp.musicHelp.playBGM();
        }

        // No step is resumed while the pay dialog is open, so returning from a payment screen does
        // not restart scanning.
        if (this.dialogTrePay != null && this.dialogTrePay.isShowing()) {
            return;
        }

        if (initStep == 1) {
            deviceBlueHelp.step1_CheckLocalPermision();
        } else if (initStep == 2) {
            deviceBlueHelp.step2_CheckLocationEnabled();
        } else if (initStep == 3) {
            deviceBlueHelp.step3_CheckBluetoothEnable();
        } else if (!this.isTreSuccess && this.deviceBlueHelp.testDriver2 != null && this.deviceBlueHelp.testDriver != null && !this.deviceBlueHelp.isLocationSetting && this.successCount == 0) {
            if (this.deviceBlueHelp.lostBluetoothContectedListener != null) {
                if (this.treatmentViewHelp == null || !this.treatmentViewHelp.isShowDialog()) {
                    this.scanDriver();
                }
            } else {
                this.deviceBlueHelp.step3_CheckBluetoothEnable();
            }
        }
    }


    public void onStop() {
        if (treatmentViewHelp != null && treatmentViewHelp.musicHelp != null) {
            treatmentViewHelp.musicHelp.closeMusic();
        }
    }

    public void setDeviceName() {
        HandlerUtil.post(setDeviceNameRunnable);
    }

    /**
     * The TV module always gets the flags. Example: {true,true,true,true,false} pauses the
     * animation and sets the hand state to false, and all five true starts it unless an upload is
     * running.
     */
    public void setFinger() {
        if (fingerFlag == null) {
            return;
        }
        TvModuleHelp.getInstance().sendCheckData(getActivity(), assessItems.size(), successCount, fingerFlag);
        if (animaEnable) {
            boolean success = fingerFlag[0] && fingerFlag[1] && fingerFlag[2] && fingerFlag[3] && fingerFlag[4];
            if (success) {
                startAnima();
            } else {
                pauseAnima();
            }
            if (fingerRun) {
                treatmentViewHelp.setHandState(success);
                treatmentViewHelp.setFingerState(fingerFlag);
            }
        }
    }

    private boolean fingerRun = true;

    /**
     * 1.5秒后开启手动画
     */
    public void openFinger() {
        // The 1500 ms delay gives the hand view time to appear before finger states are drawn.
        HandlerUtil.postDelayed(() -> {
            fingerRun = true;
            setFinger();
        }, 1500);
    }

    /**
     * Runs once per session, because isStartTreatment is set before the posted view work even
     * executes. Finger display follows after 1.5 s and the connect dialog is hidden after 2 s.
     */
    public void run5GStartInit() {
        if (isStartTreatment) {
            return;
        }
        HandlerUtil.post(() -> {
            treatmentViewHelp.play();
            treatmentViewHelp.musicHelp.playBGM();
        });
        isStartTreatment = true;
        setDeviceName();
        enableAnima(true);
        openFinger();
        HandlerUtil.postDelayed(hideDialogRunnalbe, 2000);
    }


    /**
     * 清楚数据
     */
    private void resetData() {
        isStartTreatment = false;
        isupload = false;
        isTreSuccess = false;
    }

    /**
     * The cached path loads login, patient and items. Empty items exit with code "2", and a
     * missing login or patient triggers errorRunnable. Otherwise initData2 and initData3 run, and
     * initData3 starts permission step 1. The token path hides the recheck button and fetches the
     * token object once, then the items; it does not call initData2 or initData3 here.
     */
    public void initData() {
        isCallClose = false;
        isExit = false;
        resetData();
        // 获得注册过的pid
        clerkno = (String) MemCacheUtil.getData(data_key_compnameid);
        this.remark = (String) MemCacheUtil.getData(data_key_remark);
        if (this.remark == null) {
            this.remark = "";
        }
        this.fromToken = getActivity().getIntent().getStringExtra(key_data_token);
        if (!StringUtil.notNull(this.fromToken)) {
            this.loginuserId = LoginUserData.getLoginUUID(getActivity());
            this.nowpatient = CheckHelp.getUserPatient();
            this.assessItems = CheckHelp.getTreatmentAssessItemResult();
            if (assessItems == null || assessItems.size() == 0) {
                LogUtil.showToast("检测项数据丢失");
                onCheckResult("2", "检测数据丢失");
                getActivity().finish();
                return;
            }
            if (this.loginuserId == null || nowpatient == null || nowpatient.patientid == null) {
                HandlerUtil.postDelayed(errorRunnable, 500);
                return;
            }
            this.checkUserid = nowpatient.patientid;
            initData2();
            initData3();
        } else {
            View v = getActivity().findViewById(R.id.tre_recheck);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            if (fromTokenObj == null) {
                getTokenObj(this.fromToken);
            } else {
                initDataToken();
            }
        }
    }

    public List<AssessItem> getAssessItems() {
        return assessItems;
    }

    /**
     * A null errmsg from AbstractService.success is treated as success; any message ends the
     * session with code "2".
     */
    private void getTokenObj(String token) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = CheckService.getTokenObj(token);
            HandlerUtil.post(() -> {
                String errmsg = AbstractService.success(res, "网络异常");
                if (errmsg == null) {
                    fromTokenObj = res.data;
                    initDataToken();
                } else {
                    onCheckResult("2", errmsg);
                    getActivity().finish();
                }
            });
        });
    }

    /**
     * Items are fetched in the background and assigned on the main thread; a null list ends the
     * session with code "2".
     */
    private void initDataToken() {
        BackgroundThreadUtil.execute(() -> {
            List<AssessItem> arr = CheckService.getServerAssessData();
            HandlerUtil.post(() -> {
                if (arr != null) {
                    assessItems = arr;
                } else {
                    onCheckResult("2", "获取检测项失败");
                    getActivity().finish();
                }
            });
        });
    }

    private void initData2() {
        if (DeviceBindInfoHelp.isAutoConnect()) {
            ModeDeviceBind info = DeviceBindInfoHelp.getBindInfo(getActivity());
            if (info != null && info.deviceName != null && info.deviceMac != null) {
                saveDeviceName = info.deviceName;
                // The MAC is upper-cased before use as a saved address, and connType 0 means
                // Bluetooth, any other value 5G.
                saveDeviceAddress = info.deviceMac.toUpperCase();
                saveConnectDeviceTypeIsBlue = info.connType == 0;
            } else {
                saveDeviceName = "";
                saveDeviceAddress = null;
            }
        } else {
            saveDeviceName = "";
            saveDeviceAddress = null;
        }
    }

    private void initData3() {
        // Both listeners are built before being handed to the Bluetooth and 5G helpers, so both
        // driver types report into the same fingerFlag, successCount and result handling.
        fingerEventListener = new DataDriver.FingerEventListener() {
            @Override
            public void onFingerChange(boolean[] flag) {
                //flag-用来保存指头是否插进去的标志
                fingerFlag = flag;
                setFinger();
            }
        };
        readDataListener = new DataDriver.ReadDataListener() {
            @Override
            public void readProgress(int progress) {
                successCount = progress;
                HandlerUtil.post(runnableProgress);
            }

            @Override
            public void successData(ArrayList<AssessedData> adatas) {
                if (isTreSuccess) {
                    return;
                }
                runSuccessData(adatas);
            }
        };
        deviceBlueHelp.setListener(fingerEventListener, readDataListener);
        device5GHelp = new Device5GHelp(this, fingerEventListener, readDataListener);
        initPrivateData();

        treatmentViewHelp.initCount();
        // Connection starts only after listeners and subclass data are ready, beginning at the
        // location-permission step.
        deviceBlueHelp.step1_CheckLocalPermision();
    }

    /**
     * The name and address are set before runCheckSuccess because the 5G path connects using
     * useBluetoothName.
     */
    private void connect5gDriver(String name, String address) {
        this.useBluetoothName = name;
        this.useBluetoothAddress = address;
        runCheckSuccess(true);
        deviceBlueHelp.showConnectMsgDialog(name);
    }

    /**
     * 获取当前UserAgent信息
     */
    private static String getUserAgent() {
        // Produces "QlzApp/<model>/Android <release>/<app version name>", which is sent as the
        // device info of each upload.
        return StringUtil.addString("QlzApp/", android.os.Build.MODEL, "/Android ", android.os.Build.VERSION.RELEASE, "/", CommModuleHelp.getInstance().VERSION_NAME());
    }


    /**
     * fee is static, so every instance reports the last value passed to setFee; only orderid is
     * held per instance.
     */
    public static class TreOrderInfo {
        public static double fee;
        String orderid;

        public TreOrderInfo(String orderid) {
            this.orderid = orderid;
        }

        public static void setFee(double fee) {
            TreOrderInfo.fee = fee;
        }

        public double getFee() {
            return fee;
        }

        public String getOrderid() {
            return orderid;
        }
    }

    public void loadYouHuiQuanData() {
        // Token sessions skip coupons. Otherwise the list is replaced, then filled on a background
        // thread with an unchecked cast of the response data.
        if (StringUtil.notNull(fromToken)) {
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            listYouhuiQuan = new ArrayList<>();
            BaseResponse res = CheckService.getCheckYouhuiList();
            if (res != null && res.data != null) {
                listYouhuiQuan.addAll((Collection<ModeCheckYouHui>) res.data);
            }
        });
    }

    private ArrayList<ModeCheckYouHui> listYouhuiQuan;

    public void onResume() {
        loadYouHuiQuanData();
        // Lets the pay dialog refresh itself when the activity comes back, for example after an
        // external payment screen.
        if (dialogTrePay != null) {
            dialogTrePay.onResume();
        }
    }


    /**
     * Returning true means the back press was handled here. An open dialog swallows it, and before
     * any start with no results the session exits with code "1" and returns false. Otherwise a
     * confirm dialog uses finishClick.
     */
    public boolean onBackPressed() {
        if (treatmentViewHelp.isShowDialog()) {
            return true;
        }
        if (!isStartTreatment && (assessedDatas == null || assessedDatas.size() <= 0)) {
            onCheckResult("1", "检测退出");
            getActivity().finish();
            return false;
        }
        hideScanDialog();
        treatmentViewHelp.showDialog("检测提示", "正在检测中，确定退出？", "确定", null, "取消", finishClick);
        return true;
    }

}
