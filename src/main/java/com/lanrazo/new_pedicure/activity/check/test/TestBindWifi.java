/*
 * Runs a Wi-Fi pairing screen. It sends the phone's current SSID and a typed password through
 * EasyLinkHelper, then fills a device-name field and saves it as a bind record. The name can be
 * typed, fetched from the server using a MAC parsed from a pairing reply, or decoded from a QR
 * code (album image or scanner). initView looks up the views and calls init, which creates
 * wifiHelper and registers a receiver that refreshes the SSID label. onDestroy unregisters that
 * receiver and stops any pairing run. Callback and background results reach the views only through
 * HandlerUtil.post.
 */
package com.lanrazo.new_pedicure.activity.check.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.selector.MultiImageSelectorBuilder;

import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceInfo;
import com.lanrazo.new_pedicure.activity.check.mode.WifiData;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.rentarex.CheckService;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import wifilink.EasyLinkHelper;

import pb.Config;
import pb.EasyLinkCallback;

public class TestBindWifi extends ProjBaseActivity {
    TextView tvSSID;
    TextView tvRes;
    EditText etPwd;
    View vSend;
    View vStop;
    View layoutProbar;
    EasyLinkHelper wifiHelper;
    /**
     * Links selectImage to the callback registered in initView: the selector is started with this
     * key, and the Runnable registered under it reads defaultSelect.
     */
    private static final String key_select_qrcode = "qrcode_select_image_fuwuka";
    /**
     * Filled by the image selector and reused across picks; selectImage empties it before each new
     * pick.
     */
    ArrayList<MultiMedia> defaultSelect;
    View vBind;
    View vUnBind;
    View vScan;
    EditText etDeviceName;

    /**
     * Works only when the trimmed name is non-empty. It stores a ModeDeviceBind of type "wifi",
     * posts it under a HandlerUtil key, and closes the screen. A blank name only shows a toast and
     * keeps the screen open.
     */
    private void bindName() {
        hideInput();
        String deviceName = etDeviceName.getText().toString().trim();
        if(StringUtil.notNull(deviceName)) {
            ModeDeviceBind info = ModeDeviceBind.getInstance(deviceName, "wifi", 1);
            DeviceBindInfoHelp.saveInfo(mActivity, info);
            HandlerUtil.sendRequestData("BindDeviceDialogHelp_key_bind_message", info);
            LogUtil.showToast("绑定成功");
            finish();
        }else {
            LogUtil.showToast("请填写设备编号");
        }
    }

    private void scanDevice() {
        hideInput();
        goScan();
    }

    /**
     * Puts the UI into the busy state: send off, stop on, progress bar shown. Both callbacks below
     * restore the idle state, so a run always ends with send usable again.
     */
    private void startSend() {
        hideInput();
        vSend.setEnabled(false);
        vStop.setEnabled(true);
        layoutProbar.setVisibility(View.VISIBLE);
        String ssid = wifiHelper.getSsid();
        // Unlike the device name, the password is not trimmed, so leading or trailing spaces are
        // sent as typed.
        String pwd = etPwd.getText().toString();
        Config config = new Config();
        // The SSID travels in Config.host and the password in Config.token.
        config.host = ssid;
        config.token = pwd;
        // 60 * 1000 = 60000 ms, with up to 20 retries allowed.
        config.timeoutMs = 60 * 1000;//一分钟
        config.maxRetries = 20;

        wifiHelper.startConfig(config, new EasyLinkCallback() {
            @Override
            public void onFailure(int index, String message) {
                HandlerUtil.post(()->{
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onSuccess(int index, String message) {
                // The success message is treated as JSON. Only a non-null WifiData with a MAC
                // triggers the server lookup; otherwise the message is just shown.
                WifiData wifiData = GsonUtil.jsonToBean(message, WifiData.class);
                if(wifiData != null && wifiData.MAC != null) {
                    BackgroundThreadUtil.execute(()->{
                        // The network call runs on a background thread. The name field is set only
                        // when both response.data and its deviceName are non-null.
                        BaseResponse<ModeDeviceInfo> response = CheckService.getDeviceInfo(wifiData.MAC);
                        if(response.data != null && response.data.deviceName != null) {
                            HandlerUtil.post(()->{
                                etDeviceName.setText(response.data.deviceName);
                            });
                        }
                    });
                }
                // Runs whether or not a MAC was found, so the reply text is always shown and the
                // buttons reset.
                HandlerUtil.post(()->{
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });

            }
        });
    }

    /**
     * Mirrors startSend's callbacks. A successful stop reply is also parsed for a MAC, and the
     * device name is looked up the same way.
     */
    private void stopSend() {
        hideInput();
        wifiHelper.stopConfig(new EasyLinkCallback() {
            @Override
            public void onFailure(int index, String message) {
                HandlerUtil.post(()->{
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onSuccess(int index, String message) {
                WifiData wifiData = GsonUtil.jsonToBean(message, WifiData.class);
                if(wifiData != null && wifiData.MAC != null) {
                    BackgroundThreadUtil.execute(()->{
                        BaseResponse<ModeDeviceInfo> response = CheckService.getDeviceInfo(wifiData.MAC);
                        if(response.data != null && response.data.deviceName != null) {
                            HandlerUtil.post(()->{
                                etDeviceName.setText(response.data.deviceName);
                            });
                        }
                    });
                }
                HandlerUtil.post(()->{
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Clears the field and the stored bind info but keeps the screen open, unlike bindName.
     */
    private void unBind() {
        etDeviceName.setText("");
        DeviceBindInfoHelp.clear(mActivity);
        LogUtil.showToast("已解除绑定");
    }

    /**
     * Must run after the views are found, since it writes tvSSID. An empty SSID leaves the label
     * at its layout value.
     */
    private void init() {
        wifiHelper = new EasyLinkHelper(mActivity);

        String ssid = wifiHelper.getSsid();
        if(StringUtil.notNull(ssid)) {
            tvSSID.setText(ssid);
        }

        // Registered here and unregistered in onDestroy; the two must stay paired.
        listenwifichange();
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_bind_wifi;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("wifi版绑定");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{
            finish();
        });
        tvSSID = findViewById(R.id.et_wifi_ssid);
        tvRes = findViewById(R.id.et_wifi_bind);
        etPwd = findViewById(R.id.et_wifi_pwd);
        // Shows the password as plain text instead of masking it.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //设置为不显示成密码
        vSend = findViewById(R.id.btn_wifi_send);
        vStop = findViewById(R.id.btn_wifi_stop);
        // Stop begins disabled; only startSend enables it.
        vStop.setEnabled(false);
        vBind = findViewById(R.id.btn_wifi_bind);
        vUnBind = findViewById(R.id.btn_wifi_unbind);
        vScan = findViewById(R.id.btn_wifi_scan);
        etDeviceName = findViewById(R.id.et_wifi_device);
        layoutProbar = findViewById(R.id.lv_wifi_pro);
        layoutProbar.setVisibility(View.GONE);

        // A missing "name" extra becomes an empty string, so the field is never set from null.
        String deviceName = getIntent().getStringExtra("name");
       if(deviceName == null) {
           deviceName = "";
       }
        etDeviceName.setText(deviceName);

        // Called after every findViewById, because init and the receiver both write tvSSID.
        init();

        // One delayed-click listener serves all five buttons and picks the action by comparing the
        // clicked view's identity.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if(v == vSend) {
                    startSend();
                }else if(v == vStop) {
                    stopSend();
                }else if(v == vScan) {
                    scanDevice();
                }else if(v == vBind) {
                    bindName();
                }else if(v == vUnBind){
                    unBind();
                }
            }
        }, vSend, vStop, vScan, vBind, vUnBind);

        // Fires when the selector reports back under key_select_qrcode. Only the first selected
        // entry's path is decoded.
        HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String url = defaultSelect.get(0).path;
                    parseQrcode(url);
                }
            }
        });
    }

    /**
     * Decoding runs off the main thread behind a progress dialog. A null result shows a failure
     * toast and leaves the current name unchanged.
     */
    private void parseQrcode(String url) {

        showProgressDialog("正在解析二维码");
        BackgroundThreadUtil.execute(() -> {
            String qrcode = QrUtil.syncDecodeQRCode(mActivity, url);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if(qrcode != null){
                    etDeviceName.setText(qrcode);
                }else {
                    LogUtil.showToast("二维码解析失败");
                }
            });
        });
    }


    /**
     * Created lazily in goScan and reused on later scans.
     */
    BottomSelectAppStyleDialog sexSelectDialog;
    /**
     * Order matters: goScan maps position 0 to the album and position 1 to the scanner.
     */
    String[] sexItems = new String[]{"从相册读取", "扫一扫"};

    /**
     * Both choices fill etDeviceName. The album path goes through parseQrcode, and the scanner
     * path through onActivityResult.
     */
    private void goScan() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int pos) {
                    if (pos == 0) {
                        selectImage();
                    } else if (pos == 1) {
                        // The scanner's result comes back in onActivityResult, matched against
                        // QrUtil's request code.
                        QrUtil.openZxingAct(mActivity);
                    }
                }
            });
        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }

    /**
     * Requests a single non-GIF image with the camera option hidden. The result is delivered into
     * defaultSelect.
     */
    public void selectImage(){
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder.create(defaultSelect, key_select_qrcode)
                .setMultiSelect(1)
                .disableGif()
                .showCamera(false)
                .start(mActivity);
    }


    /**
     * Reacts only to network-state changes whose detailed state is CONNECTED, then reads the SSID
     * fresh from wifiHelper.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    tvSSID.setText(wifiHelper.getSsid());
                }
            }
        }
    };

    private void listenwifichange() {
        IntentFilter mWifiStateFilter = new IntentFilter();
        mWifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        AndroidVersionUtil.regBroadcastReceiver(mActivity, broadcastReceiver, mWifiStateFilter);
    }

    /**
     * Passes the preset device name as the "name" extra, which initView reads.
     */
    public static final void open(Context context, String deviceName) {
        Intent intent = new Intent();
        intent.putExtra("name", deviceName);
        BaseAct.open(context, TestBindWifi.class, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and other request codes; a null decode leaves the field as is.
        if (resultCode == Activity.RESULT_OK && requestCode == QrUtil.getREQUEST_CODE()){
            String qrcode = QrUtil.getZxingRes(data);
            if(qrcode != null){
                etDeviceName.setText(qrcode);
            }
        }
    }

    /**
     * Unregisters the receiver added in listenwifichange. Stops any pairing run with empty
     * callbacks, since the screen is going away and nothing is left to update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(broadcastReceiver);
        wifiHelper.stopConfig(new EasyLinkCallback() {
            @Override
            public void onFailure(int index, String message) {
            }

            @Override
            public void onSuccess(int index, String message) {
            }
        });
    }
}
