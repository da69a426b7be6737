/*
 * Screen that sends Wi-Fi credentials to a device with the EasyLink SDK and binds the device by
 * its number. init creates the EasylinkP2P object, shows the current SSID and registers a receiver
 * that refreshes the SSID label on each Wi-Fi connection. Send and stop both end in callbacks that
 * post back to show the SDK message and reset the buttons. On success the returned JSON may carry
 * a MAC, which is looked up through CheckService to fill in the device name. The number can also
 * come from a QR code, either picked as an image or scanned with the camera.
 */
package com.lanrazo.new_pedicure.activity.test;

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

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.brametra.act.ZxingScanAct;

import com.PermisionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceInfo;
import com.lanrazo.new_pedicure.activity.check.mode.WifiData;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiMediaSelect;
import me.nereo.multi_image_selector.bean.MultiMedia;

public class TestBindWifi extends ProjBaseActivity {

    TextView tvSSID, tvRes;
    EditText etPwd;
    View vSend, vStop, vBind, vScan, vUnBind;
    View layoutProbar;
    EditText etDeviceName;
    /**
     * Created in init and used by send, stop, the broadcast receiver and onDestroy, so init has to
     * run before any of them.
     */
    EasylinkP2P elp2p;
    /**
     * Shared key between the image picker started in selectImage and the HandlerUtil callback
     * registered in initView.
     */
    private static final String key_select_qrcode = "qrcode_select_image_fuwuka";

    PermisionUtil cam;

    /**
     * Registered in listenwifichange and unregistered in onDestroy; on each CONNECTED Wi-Fi state
     * it shows the SSID that elp2p reports.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听wifi的连接状态即是否连上了一个有效无线路由
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // 获取的State对象则代表着连接成功与否等状态
                NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                // 判断网络是否已經連接
                if (state == NetworkInfo.DetailedState.CONNECTED) {
                    tvSSID.setText(elp2p.getSSID());
                }
            }
        }
    };
    BottomSelectAppStyleDialog sexSelectDialog;
    String[] sexItems = {"从相册读取", "扫一扫"};

    /**
     * Passes the prefilled device number as the "name" extra; a missing extra becomes an empty
     * field.
     */
    public static final void open(Context context, String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        BaseAct.open(context, TestBindWifi.class, intent);
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("wifi版绑定");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> {
            finish();
        });
        tvSSID = (TextView) findViewById(R.id.et_wifi_ssid);
        tvRes = (TextView) findViewById(R.id.et_wifi_bind);

        etPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        // Shows the password text instead of masking it.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        vSend = findViewById(R.id.btn_wifi_send);
        vStop = findViewById(R.id.btn_wifi_stop);
        // Stop starts disabled; startSend enables it, and every send or stop callback disables it
        // again.
        vStop.setEnabled(false);
        vBind = findViewById(R.id.btn_wifi_bind);
        vUnBind = findViewById(R.id.btn_wifi_unbind);
        vScan = findViewById(R.id.btn_wifi_scan);
        etDeviceName = (EditText) findViewById(R.id.et_wifi_device);
        layoutProbar = findViewById(R.id.lv_wifi_pro);
        layoutProbar.setVisibility(View.GONE);
        String name = getIntent().getStringExtra("name");
        if (name == null) name = "";
        etDeviceName.setText(name);
        // init runs here, after tvSSID is found, because it may write the SSID straight into that
        // view and it creates elp2p before the receiver can fire.
        init();

        // One listener serves all five buttons and dispatches on the clicked view's identity.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vSend) {
                    startSend();
                } else if (view == vStop) {
                    stopSend();
                } else if (view == vScan) {
                    scanDevice();
                } else if (view == vBind) {
                    bindName();
                } else if (view == vUnBind) {
                    unBind();
                }
            }
        }, vSend, vStop, vScan, vBind, vUnBind);

        // Runs when the picker started under key_select_qrcode finishes; it decodes only the first
        // picked image and ignores an empty list.
        HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
            @Override
            public void run() {
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String imageSelectPath_back = defaultSelect.get(0).path;
                    parseQrcode(imageSelectPath_back);
                }
            }
        });
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_bind_wifi;
    }

    private void init() {
        elp2p = new EasylinkP2P(mActivity);
        String ssid = elp2p.getSSID();
        // An empty or null SSID leaves the label as laid out, and the receiver fills it later when
        // Wi-Fi connects.
        if (StringUtil.notNull(ssid)) {
            tvSSID.setText(ssid);
        }
        listenwifichange();
    }

    private void startSend() {

        hideInput();

        // The UI enters sending state first, with send off, stop on and progress shown; each
        // callback below reverses all three.
        vSend.setEnabled(false);
        vStop.setEnabled(true);
        layoutProbar.setVisibility(View.VISIBLE);

        // Surrounding spaces are trimmed, so a password that begins or ends with a space is sent
        // without it.
        String pwd = etPwd.getText().toString().trim();

        EasyLinkParams params = new EasyLinkParams();
        // The SSID is read from elp2p at send time, not from the label.
        params.ssid = elp2p.getSSID();
        params.password = pwd;
        // runSecond is 1000 * 60 = 60000 and sleeptime is 20; both go to the SDK unchanged.
        params.runSecond = 1000 * 60;
        params.sleeptime = 20;


        elp2p.startEasyLink(params, new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {
                // The success message is parsed as JSON into WifiData; without a MAC no lookup
                // happens, but the message is still shown below.
                WifiData wifiData = (WifiData) GsonUtil.jsonToBean(message, WifiData.class);
                if (wifiData != null && wifiData.MAC != null) {
                    BackgroundThreadUtil.execute(() -> {
                        // The network lookup runs on a background thread, and only a non-null
                        // device name is posted back into the field.
                        BaseResponse<ModeDeviceInfo> info = CheckService.getDeviceInfo(wifiData.MAC);

                        if (info.data != null && info.data.deviceName != null) {
                            HandlerUtil.post(() -> {
                                etDeviceName.setText(info.data.deviceName);
                            });
                        }
                    });
                }

                // View changes go through HandlerUtil.post so they run on the main thread,
                // whatever thread the SDK calls back on.
                HandlerUtil.post(() -> {
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onFailure(int code, String message) {
                HandlerUtil.post(() -> {
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }

        });
    }

    /**
     * Stops EasyLink; its success callback handles a returned MAC and resets the UI in the same
     * way as startSend's.
     */
    private void stopSend() {

        hideInput();

        elp2p.stopEasyLink(new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {
                WifiData wifiData = (WifiData) GsonUtil.jsonToBean(message, WifiData.class);
                if (wifiData != null && wifiData.MAC != null) {
                    BackgroundThreadUtil.execute(() -> {
                        BaseResponse<ModeDeviceInfo> info = CheckService.getDeviceInfo(wifiData.MAC);

                        if (info.data != null && info.data.deviceName != null) {
                            HandlerUtil.post(() -> {
                                etDeviceName.setText(info.data.deviceName);
                            });
                        }
                    });
                }

                HandlerUtil.post(() -> {
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });

            }

            @Override
            public void onFailure(int code, String message) {
                HandlerUtil.post(() -> {
                    MessageDialogUtil.showMessage(mActivity, message);
                    vSend.setEnabled(true);
                    vStop.setEnabled(false);
                    layoutProbar.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Binds with the fixed MAC text "wifi" and type 1, saves the binding, sends it to listeners on
     * the bind key and closes; an empty number only shows a toast.
     */
    private void bindName() {

        hideInput();

        String name = etDeviceName.getText().toString().trim();
        if (StringUtil.notNull(name)) {
            ModeDeviceBind modeDeviceBind = ModeDeviceBind.getInstance(name, "wifi", 1);
            DeviceBindInfoHelp.saveInfo(mActivity, modeDeviceBind);

            HandlerUtil.sendRequestData("BindDeviceDialogHelp_key_bind_message", modeDeviceBind);
            LogUtil.showToast("绑定成功");
            finish();
        } else {
            LogUtil.showToast("请填写设备编号");
        }
    }

    /**
     * Clears the field and the stored binding, then confirms with a toast.
     */
    private void unBind() {
        etDeviceName.setText("");
        DeviceBindInfoHelp.clear(mActivity);
        LogUtil.showToast("已解除绑定");
    }

    private void scanDevice() {
        hideInput();
        goScan();
    }

    /**
     * The unregister pairs with the registration made in init, and stopping EasyLink here with
     * empty callbacks ends any send still running when the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(broadcastReceiver);
        elp2p.stopEasyLink(new EasyLinkCallBack() {
            @Override
            public void onSuccess(int code, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void listenwifichange() {
        IntentFilter intentFilter = new IntentFilter();
        // 侦听网络连接的改变
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 注册广播接收
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Creates the camera permission helper and registers it with the activity; granting starts the
     * QR scanner, and denying shows a toast.
     */
    private void initCam(BaseAct activity) {
        cam = PermisionUtil.checkCamer(activity, new PermisionUtil.PermisionCallBack() {
            @Override
            public void success() {
                ZxingScanAct.startScan(mActivity);
            }

            @Override
            public void fail() {
                LogUtil.showToast("无相机权限");
            }
        });
        activity.addRequestPermissions(cam);
    }

    /**
     * cam is built on first use and reused on later taps.
     */
    private void chekcCamerPermission() {
        if (cam == null) {
            initCam(mActivity);
        }
        cam.check();
    }

    /**
     * Built once and reused; index 0 opens the image picker, and index 1 goes through the camera
     * permission check.
     */
    private void goScan() {
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
                @Override
                public void select(int index) {
                    if (index == 0) {
                        selectImage();
                    } else if (index == 1) {
                        chekcCamerPermission();
                    }
                }
            });
        }
        sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
    }


    /**
     * Decodes off the main thread and posts the result back; the progress dialog closes in both
     * outcomes, and a null decode shows a failure toast.
     */
    private void parseQrcode(String imageSelectPath_back) {
        showProgressDialog("正在解析二维码");
        BackgroundThreadUtil.execute(() -> {
            String decode;
            decode = QRCodeDecoder.syncDecodeQRCode(imageSelectPath_back);
            String finalDecode = decode;
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (finalDecode != null) {
                    etDeviceName.setText(finalDecode);
                } else {
                    LogUtil.showToast("二维码解析失败");
                }
            });
        });
    }

    ArrayList<MultiMedia> defaultSelect;

    /**
     * Clearing the list before each pick keeps the callback from decoding an earlier image.
     */
    void selectImage() {

        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        }
        defaultSelect.clear();
        MultiMediaSelect.of(defaultSelect, key_select_qrcode)
                .asImage(1)
                .goneGif()
                .showCamer(false)
                .start(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 2666 is read, and a null scan result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2666) {
            String s = ZxingScanAct.getResultData(data);
            if (s != null) {
                etDeviceName.setText(s);
            }
        }
    }

}
