/*
 * Provisions a nearby device onto the phone's current Wi-Fi network from a screen with three
 * panels: password input, scanning and retry. A broadcast receiver and checkWifi keep the
 * connected network's SSID, raw SSID bytes and BSSID cached in fields. Starting a run hands those
 * fields and the typed password to EsptouchAsyncTask4, which shows the scanning panel and arms a
 * 60-second timeout, then returns to the input panel or closes the screen. An EasyLink path
 * (startSend and its callback) looks up a device name by MAC on a background thread before
 * closing. Every exit goes through onClose, which reports the outcome to the callback that open
 * stored in a shared memory cache under a fixed key.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import esptouch.EsptouchResult;
import esptouch.EsptouchTask;
import esptouch.EsptouchTaskImpl;

import com.comm.MyWifiManager;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct3;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceInfo;
import com.lanrazo.new_pedicure.activity.check.mode.WifiData;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.rentarex.CheckService;

import wifiutil.BssidBytesUtil;
import wifiutil.ByteUtil;
import wifiutil.WifiInfoUtil;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.List;

import easylink.EasyLinkHelper;

import pb.Config;
import pb.EasyLinkCallback;

/**
 * 配网
 */
public class WifiPeiwangAct extends BaseActHelp {
    /**
     * Cache key shared by open and onClose: open stores the caller's callback here, and onClose
     * reads it once and then removes it.
     */
    private static final String cacheData = "WifiPeiwangAct_cachedata";
    /**
     * At most one ESPTouch run is tracked; executeEsptouch cancels the old one before replacing
     * it, and onWifiChanged, onPostExecute and onDestroy clear it.
     */
    private EsptouchAsyncTask4 mTask;
    private WifiManager mWifiManager;
    /**
     * These three fields are written only by onWifiChanged from checkWifi and stay null until the
     * first Wi-Fi broadcast arrives; mSsidBytes is preferred over re-encoding mSsid.
     */
    private String mSsid;
    private String mBssid;
    private byte[] mSsidBytes;
    /**
     * Exactly one of the three panels is visible at a time, switched by showPeiwang, showScanIng
     * and showRePeiwang.
     */
    private View vInput;
    private View vError;
    private View vScan;
    private TextView tvSSID;
    private EditText etPwd;
    /**
     * The no-Wi-Fi prompt is built once and re-shown afterwards; initSSID cancels it once a
     * connection is seen.
     */
    private Dialog dialog;
    private Dialog dialogError;

    @SuppressLint("WifiManagerLeak")
    private void init() {
        // The helper's getSsid supplies the label text in initSSID.
        elp2p = new EasyLinkHelper(mActivity);
        mWifiManager = (WifiManager) ApplicationUtil.getApplication().getSystemService(Context.WIFI_SERVICE);

        View vClose = findViewById(R.id.v_close);
        View vCloseInput = findViewById(R.id.v_cancel_input);
        View vCloseError = findViewById(R.id.v_cancel_error);
        View vCloseScan = findViewById(R.id.v_cancel_scan);
        View vStart = findViewById(R.id.v_peiwang_start);
        View vReStart = findViewById(R.id.v_peiwang_restart);
        vInput = findViewById(R.id.peiwang_layout_start);
        vError = findViewById(R.id.peiwang_layout_re);
        vScan = findViewById(R.id.peiwang_layout_scan);

        etPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        tvSSID = (TextView) findViewById(R.id.et_wifi_ssid);

        // One delayed-click listener serves every listed view and hides the keyboard first; the
        // three panel views are registered too but match no branch, so tapping them only hides the
        // keyboard.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                hideInput(etPwd);
                if (v == vClose || v == vCloseInput || v == vCloseError) {
                    onClose(false, null, null);
                } else if (v == vCloseScan) {
                    onClose(false, null, null);
                } else if (v == vStart) {
                    startPeiwang();
                } else if (v == vReStart) {
                    // Retry returns to the input panel so the user can re-enter the password
                    // instead of restarting at once.
                    showPeiwang();
                }
            }
        }, vClose, vCloseInput, vCloseError, vCloseScan, vStart, vReStart, vInput, vError, vScan);
    }

    private void initSSID() {
        String ssid = elp2p.getSsid();
        // An empty or null SSID leaves the previous label text in place.
        if (StringUtil.notNull(ssid)) {
            tvSSID.setText(ssid);
        }
        // Reaching here means Wi-Fi is connected, so any open no-Wi-Fi prompt is dismissed.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void startPeiwang() {
        tvSSID.getText().toString();
        executeEsptouch(etPwd.getText().toString());
    }

    private void executeEsptouch(String pwd) {
        // Raw bytes from WifiInfo keep the SSID exact; when they are null, as before any broadcast
        // or while disconnected, the SSID string is encoded instead.
        byte[] ssid = mSsidBytes == null ? ByteUtil.toBytes(mSsid) : mSsidBytes;
        byte[] password = pwd == null ? null : ByteUtil.toBytes(pwd.toString());
        byte[] bssid = BssidBytesUtil.parseBssid(mBssid);
        // "1" is parsed in doInBackground as one expected device, and the first byte 1 turns on
        // broadcast sending there.
        byte[] deviceCountData = "1".getBytes();
        byte[] broadcastData = {1};
        if (mTask != null) {
            mTask.cancelEsptouch();
        }
        mTask = new EsptouchAsyncTask4(this);
        // Order matters: doInBackground reads params[0] to params[4] as SSID, BSSID, password,
        // device count and broadcast flag.
        mTask.execute(ssid, bssid, password, deviceCountData, broadcastData);
    }

    private void listenWifiChange() {
        IntentFilter intentFilter = new IntentFilter();
        // Same value as WifiManager.NETWORK_STATE_CHANGED_ACTION, which onReceive compares
        // against.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        // From API 28 on, toggling location providers also triggers a Wi-Fi re-check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        AndroidVersionUtil.regBroadcastReceiver(mActivity, broadcastReceiver, intentFilter);
    }

    // 监听wifi变化
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only a fully connected state refreshes the SSID label and dismisses the no-Wi-Fi
                // prompt.
                if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    initSSID();
                }
            }
            // Both actions refresh the cached SSID, bytes and BSSID so the next run uses the
            // current network.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                onWifiChanged();
            }
        }
    };

    private void onWifiChanged() {
        final StateResult stateResult = checkWifi();
        mSsid = stateResult.ssid;
        mSsidBytes = stateResult.ssidBytes;
        mBssid = stateResult.bssid;
        // Losing Wi-Fi cancels a running task and explains why; with no task running the loss
        // passes silently, and a 5 GHz network only shows a toast without blocking a start.
        if (!stateResult.wifiConnected) {
            if (mTask != null) {
                mTask.cancelEsptouch();
                mTask = null;
                new AlertDialog.Builder(mActivity)
                        .setMessage(R.string.esptouch1_configure_wifi_change_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        } else if (stateResult.is5G) {
            String str = ApplicationUtil.getString(R.string.esptouch1_wifi_5g_message);
            Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
        }
    }

    private void startSend(String mac, String token) {
        Config config = new Config();
        config.host = mac;
        config.token = token;
        // Timeout 60 and 20 retries are passed to EasyLinkHelper.startLink as they stand.
        config.timeoutMs = 60;
        config.maxRetries = 20;
        elp2p.startLink(config, easyLinkCallBackStart);
    }

    private final EasyLinkCallback easyLinkCallBackStart = new EasyLinkCallback() {
        @Override
        public void onSuccess(int code, final String mac) {
            stopSend();
            // The pending timeout is dropped so it cannot show the retry panel after this result.
            HandlerUtil.remove(outTimeRunnable);
            final WifiData wifiData = (WifiData) GsonUtil.jsonToBean(mac, WifiData.class);
            if (wifiData == null || wifiData.MAC == null) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        showRePeiwang();
                    }
                });
            } else {
                // The network lookup runs off the main thread and posts its UI work back through
                // HandlerUtil.
                BackgroundThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse<ModeDeviceInfo> deviceInfo = CheckService.getDeviceInfo(wifiData.MAC);
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // The name falls back to an empty string when the response has no
                                // data or no deviceName.
                                String name = "";
                                if (deviceInfo.data != null && deviceInfo.data.deviceName != null) {
                                    name = deviceInfo.data.deviceName;
                                }
                                onClose(true, name, wifiData.MAC);
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onFailure(int code, String message) {
            stopSend();
            HandlerUtil.remove(outTimeRunnable);
            // Failures may arrive off the main thread, so the panel switch is posted.
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    showRePeiwang();
                }
            });
        }
    };

    /**
     * Fires 60 seconds after showScanIng; it cancels any running ESPTouch task and shows the retry
     * panel only if the screen is not finishing or destroyed.
     */
    private final Runnable outTimeRunnable = new Runnable() {
        @Override
        public void run() {
            stopSend();
            if (mTask != null) {
                mTask.cancelEsptouch();
            }
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            showRePeiwang();
        }
    };

    private void stopSend() {
    }

    private final EasyLinkCallback easyLinkCallBackStop = new EasyLinkCallback() {
        @Override
        public void onSuccess(int code, String message) {
        }

        @Override
        public void onFailure(int code, String message) {
        }
    };

    /**
     * Shown when the Wi-Fi state cannot be determined; only the left button has an action here,
     * closing the screen as cancelled.
     */
    private void showErrorDialog() {
        if (dialogError == null) {
            dialogError = MessageDialogUtil.showMessageCenter(mActivity, "提示", "无法获取您所连接的网络类型，请确保在wifi环境下进行设备配网", "取消", null, "继续", false, new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int type) {
                    switch (type) {
                        case ProjMsgDialog.btn_left:
                            onClose(false, null, null);
                            break;
                    }
                }
            });
        } else {
            dialogError.show();
        }
    }

    /**
     * Left button closes as cancelled, right button opens Wi-Fi settings; the dialog is built once
     * and later calls re-show it.
     */
    private void showNoWifiDialog() {
        if (dialog == null) {
            dialog = MessageDialogUtil.showMessageCenter(mActivity, "提示", Html.fromHtml(
                    "你当前处于非WiFi网络，请将手机网络设置为" + StringUtil.getHtmlStr("无线局域网", "#1677FF")),
                    "取消", null, Html.fromHtml(StringUtil.getHtmlStr("设置", "#1677FF")), false, new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int type) {
                            switch (type) {
                                case ProjMsgDialog.btn_left:
                                    onClose(false, null, null);
                                    break;
                                case ProjMsgDialog.btn_right:
                                    AndroidUtil.goWifiSetting(mActivity);
                                    break;
                            }
                        }
                    });
        } else {
            dialog.show();
        }
    }

    // 开始配网界面
    private void showPeiwang() {
        vInput.setVisibility(View.VISIBLE);
        vScan.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
    }

    // 正加载界面
    private void showScanIng() {
        // Removing before posting restarts the 60-second countdown rather than stacking a second
        // timeout.
        HandlerUtil.remove(outTimeRunnable);
        HandlerUtil.postDelayed(outTimeRunnable, 60 * 1000);
        vInput.setVisibility(View.GONE);
        vScan.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
    }

    // 重试界面
    private void showRePeiwang() {
        vInput.setVisibility(View.GONE);
        vScan.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_device_wifi_add_act;
    }

    @Override
    public void initView() {
        init();
        listenWifiChange();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Three-way result: true reads the SSID, false prompts to switch to Wi-Fi, null shows the
        // error dialog.
        Boolean isWifi = MyWifiManager.isWifiConnected(mActivity);
        if (isWifi != null) {
            if (isWifi) {
                initSSID();
            } else {
                showNoWifiDialog();
            }
        } else {
            showErrorDialog();
        }

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown stops the timeout, cancels any running task and unregisters the Wi-Fi receiver.
        HandlerUtil.remove(outTimeRunnable);
        if (mTask != null) {
            mTask.cancelEsptouch();
            mTask = null;
        }
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Snapshot built by checkWifi; the defaults describe a disconnected state with no SSID, BSSID
     * or address.
     */
    public static class StateResult {
        public CharSequence message = null;
        public boolean permissionGranted = false;
        public boolean locationRequirement = false;
        public boolean wifiConnected = false;
        public boolean is5G = false;
        public InetAddress address = null;
        public String ssid = null;
        public byte[] ssidBytes = null;
        public String bssid = null;
    }

    // 检查wifi状态
    public StateResult checkWifi() {
        final StateResult result = new StateResult();
        result.wifiConnected = false;

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // When not connected, only message is set and the other fields keep their defaults.
        if (!WifiInfoUtil.isWifiConnected(mWifiManager)) {
            result.message = ApplicationUtil.getString(R.string.esptouch_message_wifi_connection);
        } else {
            String ssid = WifiInfoUtil.getSsid(wifiInfo);
            int ipValue = wifiInfo.getIpAddress();
            // An IP of 0 means WifiInfo reported no IPv4 address, so the local address lookup is
            // tried and then the fallback.
            if (ipValue != 0) {
                result.address = WifiInfoUtil.toInetAddress(ipValue);
            } else {
                result.address = WifiInfoUtil.findLocalAddress();
                if (result.address == null) {
                    result.address = WifiInfoUtil.findFallbackAddress();
                }
            }
            result.wifiConnected = true;
            result.message = "";

            int frequency = wifiInfo.getFrequency();
            // On 5 GHz the result still counts as connected; only message and is5G change.
            result.is5G = WifiInfoUtil.is5G(frequency);
            if (result.is5G) {
                result.message = ApplicationUtil.getString(R.string.esptouch_message_wifi_frequency);
            }
            result.ssid = ssid;
            // ssid.getBytes() is passed as the fallback byte form of the SSID.
            result.ssidBytes = WifiInfoUtil.getSsidBytes(wifiInfo, ssid.getBytes());
            result.bssid = wifiInfo.getBSSID();
        }
        return result;
    }

    /**
     * Runs ESPTouch off the main thread: byte-array inputs, one progress value per device found,
     * and a result list at the end; the screen is held weakly and re-read in each callback.
     */
    public static class EsptouchAsyncTask4 extends AsyncTask<byte[], EsptouchResult, List<EsptouchResult>> {
        private static final String TAG = "EsptouchAsyncTask4";

        private final WeakReference<WifiPeiwangAct> mActivity;

        // held while the esptouch task is being set up
        private final Object mLock = new Object();
        private AlertDialog mResultDialog;
        private EsptouchTask mEsptouchTask;

        public EsptouchAsyncTask4(WifiPeiwangAct activity) {
            mActivity = new WeakReference<>(activity);
        }


        /**
         * Cancels the AsyncTask, returns the screen to the input panel, dismisses any result
         * dialog and interrupts the underlying ESPTouch task.
         */
        public void cancelEsptouch() {
            this.cancel(true);
            WifiPeiwangAct activity = mActivity.get();
            if (activity != null) {
                activity.showProgress(false);
            }
            if (mResultDialog != null) {
                mResultDialog.dismiss();
            }
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        public void onPreExecute() {
            WifiPeiwangAct activity = mActivity.get();
            // showProgress(true) shows the scanning panel and arms the 60-second timeout.
            activity.showProgress(true);
        }

        @Override
        public List<EsptouchResult> doInBackground(byte[]... params) {
            WifiPeiwangAct activity = mActivity.get();
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // For example, "1" gives 1 expected result, and an empty array gives -1.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.mActivity.getApplicationContext();
                mEsptouchTask = new EsptouchTaskImpl(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                // Each device found is published to onProgressUpdate on the main thread, which
                // toasts its BSSID.
                mEsptouchTask.setEsptouchListener(result -> publishProgress(result));
            }
            // The blocking call runs after leaving the lock.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        public void onProgressUpdate(EsptouchResult... values) {
            WifiPeiwangAct activity = mActivity.get();
            if (activity != null) {
                EsptouchResult result = values[0];
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(activity.mActivity, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPostExecute(List<EsptouchResult> result) {
            WifiPeiwangAct activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Cleared first so later Wi-Fi changes do not try to cancel a finished task.
            activity.mTask = null;
            activity.showProgress(false);
            // A null result shows a failure message and closes the screen as cancelled.
            if (result == null) {

                mResultDialog = new AlertDialog.Builder(activity.mActivity)
                        .setMessage(R.string.esptouch1_configure_result_failed_port)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                mResultDialog.setCanceledOnTouchOutside(false);
                activity.onClose(false, null, null);
                return;
            }

            // check whether the task is cancelled
            EsptouchResult firstResult = result.get(0);
            // A cancelled first result leaves the screen as it is.
            if (!firstResult.isCancelled()) {
                if (firstResult.isSuccess()) {
                    // The device MAC is derived from the reported BSSID by MacCalcUtil, and no
                    // name is passed.
                    activity.onClose(true, null, MacCalcUtil.calcMacAddr(firstResult.getBssid()));
                    return;
                } else {
                    if (activity == null || activity.mActivity == null || activity.mActivity.isFinishing() || activity.mActivity.isDestroyed()) {
                        return;
                    }
                    mResultDialog = new AlertDialog.Builder(activity.mActivity)
                            .setMessage(R.string.esptouch1_configure_result_failed)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    activity.onClose(false, null, null);
                    mResultDialog.setCanceledOnTouchOutside(false);
                    return;
                }
            }
        }

    }

    /**
     * true shows the scanning panel and starts the timeout; false shows the input panel.
     */
    private void showProgress(boolean provessing) {
        if (provessing) {
            showScanIng();
        } else {
            showPeiwang();
        }
    }

    /**
     * The cache entry is removed even when no callback was found, so a second call reports
     * nothing; the screen finishes either way.
     */
    public void onClose(boolean success, String name, String mac) {
        WifiPeiwangCallback callback = (WifiPeiwangCallback) MemCacheUtil.getData(cacheData);
        if (callback != null) {
            if (success) {
                callback.success(name, mac);
            } else {
                callback.cancel();
            }
        }
        MemCacheUtil.removeData(cacheData);
        finish();
    }

    EasyLinkHelper elp2p;

    public static void open(Context context, WifiPeiwangCallback callback) {
        MemCacheUtil.putData(cacheData, callback);
        // On Android 8.0 and 8.1 the screen is launched through BaseAct3 with its class name as an
        // extra; every other version uses openTrans.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            BaseAct.openTrans(context, WifiPeiwangAct.class);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BaseAct3.class);
        intent.putExtra("BaseAct_intent_key", WifiPeiwangAct.class.getName());
        context.startActivity(intent);
    }

    /**
     * deviceName may be null from the ESPTouch path or an empty string from the EasyLink path; mac
     * may be null if MacCalcUtil returns null.
     */
    public interface WifiPeiwangCallback {
        void success(String deviceName, String mac);

        void cancel();
    }
}
