/*
 * Sends the phone's current Wi-Fi SSID and a typed password to a device through EasyLinkHelper,
 * shown in a bottom sheet, and reports the outcome through onClose. showDialog is the entry point:
 * without Wi-Fi it shows a prompt that ends in onNoWifi, and with Wi-Fi it fills the SSID, starts
 * listening for network changes and opens the sheet. The sheet switches between three panels
 * (input, sending, error). Starting a send arms a 60-second timeout, and the first of the timeout
 * or an EasyLink callback decides whether the error panel appears or onClose(true) fires. cancel
 * tears down the timer, the send, the sheet and the receiver.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.MyWifiManager;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.dialog.BottomDialog;
import com.comm.help.OnClickDelayed;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.mode.WifiData;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;

import easylink.EasyLinkHelper;

import pb.EasyLinkCallback;
import pb.Config;

public abstract class BottomWifiPeiwangDialog {
    EasyLinkHelper easyLink;
    BaseAct context;
    BottomDialog bottomDialog;
    private View view;

    private View vInput;
    private View vError;
    private View vScan;

    private EditText etPwd;
    private TextView tvSSID;

    public BottomWifiPeiwangDialog(BaseAct context) {
        this.context = context;
        init();
    }

    private void init() {
        easyLink = new EasyLinkHelper(context);

        view = LayoutInflater.from(context).inflate(R.layout.check_device_dialog_wifi_add, null);
        bottomDialog = new BottomDialog(context, view);
        // Back and outside touches cannot dismiss the sheet, so it only closes through the close
        // buttons, which run cancel() and so remove the timer, stop the send and unregister the
        // receiver.
        bottomDialog.getDialog().setCancelable(false);

        ((TextView) view.findViewById(R.id.tv_tip)).setText(Html.fromHtml("请确定您的<font color=\"#5283FF\">俏郎中脉诊仪</font>设备<font color=\"#5283FF\">开关已打开"));

        View vCloseView = view.findViewById(R.id.v_close);
        View vCloseInput = view.findViewById(R.id.v_cancel_input);
        View vCloseError = view.findViewById(R.id.v_cancel_error);
        View vCloseScan = view.findViewById(R.id.v_cancel_scan);
        View vStartInput = view.findViewById(R.id.v_peiwang_start);
        View vStartError = view.findViewById(R.id.v_peiwang_restart);

        vInput = view.findViewById(R.id.peiwang_layout_start);
        vError = view.findViewById(R.id.peiwang_layout_re);
        vScan = view.findViewById(R.id.peiwang_layout_scan);

        etPwd = view.findViewById(R.id.et_wifi_pwd);
        tvSSID = view.findViewById(R.id.et_wifi_ssid);

        // Every close button, including the one on the sending panel, stops the flow and reports
        // onClose(false). The start button validates the input and sends. The restart button on
        // the error panel only returns to the input panel. The three panels are registered too but
        // match no branch, so clicks on them do nothing.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vCloseView || view == vCloseInput || view == vCloseError) {
                    cancel();
                    onClose(false);
                } else if (view == vCloseScan) {
                    cancel();
                    onClose(false);
                } else if (view == vStartInput) {
                    startPeiwang();
                } else if (view == vStartError) {
                    showPeiwang();
                }
            }
        }, vCloseView, vCloseInput, vCloseError, vCloseScan, vStartInput, vStartError, vInput, vError, vScan);
    }


    public abstract void onClose(boolean isSuccess);

    public abstract void onNoWifi();

    /**
     * Whenever the network reaches CONNECTED, the label is refilled from easyLink.getSsid(), so
     * switching Wi-Fi while the sheet is open changes the network that will be sent.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    tvSSID.setText(easyLink.getSsid());
                }
            }
        }
    };

    /**
     * Sets the label only when an SSID is available and otherwise leaves the earlier text, then
     * registers the receiver; this runs on every showDialog call made while Wi-Fi is connected.
     */
    private void initSSID() {
        String ssid = easyLink.getSsid();
        if (StringUtil.notNull(ssid)) {
            tvSSID.setText(ssid);
        }
        listenwifichange();
    }

    private void listenwifichange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        AndroidVersionUtil.regBroadcastReceiver(context, broadcastReceiver, filter);
    }

    private Dialog dialog;

    /**
     * The first call builds and stores the prompt, and later calls reuse it and call show again,
     * so the prompt is built at most once per instance.
     */
    private void showNoWifiDialog() {
        if (dialog == null) {
            dialog = MessageDialogUtil.showMessageCenter(context, "提示", Html.fromHtml("你当前处于非WiFi网络，请将手机网络设置为" + StringUtil.getHtmlStr("无线局域网", "#1677FF")), "取消", null,
                    StringUtil.getHtmlStr("设置", "#1677FF"), false, new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int which) {
                    // btn_right is "设置" and btn_left is "取消". Both report onNoWifi, so the caller
                    // can leave the flow either way.
                    if (which == ProjMsgDialog.btn_right) {
                        AndroidUtil.goWifiSetting(context);
                        onNoWifi();
                    } else if (which == ProjMsgDialog.btn_left) {
                        onNoWifi();
                    }
                }
            });
        } else {
            dialog.show();
        }

    }

    /**
     * Each of the three show methods makes exactly one panel visible and hides the other two.
     */
    private void showPeiwang() {
        vInput.setVisibility(View.VISIBLE);
        vScan.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
    }

    private void showRePeiwang() {
        vInput.setVisibility(View.GONE);
        vScan.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
    }

    private void showScanIng() {
        // Arms the 60000 ms (60 s) timeout before sending starts. Each EasyLink callback and
        // cancel remove it, so outTimeRunnable only runs for a send with no answer within 60 s.
        HandlerUtil.postDelayed(outTimeRunnable, 60000);
        vInput.setVisibility(View.GONE);
        vScan.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
    }

    /**
     * The SSID is trimmed but the password is taken as typed, so spaces in a password are kept.
     * Example: SSID "Home" with an empty password only shows the password toast and stays on the
     * input panel, with no timer armed and no send started.
     */
    private void startPeiwang() {
        String ssid = tvSSID.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (StringUtil.notNull(ssid)) {
            if (StringUtil.notNull(pwd)) {
                showScanIng();
                startSend(ssid, pwd);
            } else {
                LogUtil.showToast("请输入网络密码");
            }
        } else {
            LogUtil.showToast("不支持当前网络");
        }
    }

    /**
     * On timeout the send is stopped first, and the error panel is shown only while the activity
     * is still alive, because the delayed runnable can fire after the screen is gone.
     */
    private final Runnable outTimeRunnable = () -> {
        stopSend();
        if (!context.isDestroyed() && !context.isFinishing()) {
            showRePeiwang();
        }
    };

    /**
     * Both callbacks remove the pending timeout first so it cannot later overwrite their result,
     * and they post their UI changes through HandlerUtil rather than touching views directly.
     */
    private final EasyLinkCallback easyLinkCallBack = new EasyLinkCallback() {
        @Override
        public void onFailure(int erroCode, String message) {
            HandlerUtil.remove(outTimeRunnable);
            if (!context.isDestroy() && !context.isFinishing()) {

                HandlerUtil.post(() -> {
                    showRePeiwang();
                });
            }
        }

        @Override
        public void onSuccess(int code, String message) {
            HandlerUtil.remove(outTimeRunnable);
            if (!context.isDestroy() && !context.isFinishing()) {
                // Success needs a parsed WifiData with a non-null MAC. A null parse result or a
                // missing MAC is treated as failure and shows the error panel.
                WifiData wifiData = GsonUtil.jsonToBean(message, WifiData.class);

                if (wifiData != null && wifiData.MAC != null) {
                    HandlerUtil.post(() -> {
                        onClose(true);
                    });
                } else {
                    HandlerUtil.post(() -> {
                        showRePeiwang();
                    });
                }
            }
        }
    };

    private void startSend(String ssid, String pwd) {
        context.hideInput();
        Config config = new Config();
        // The SSID travels in config.host and the password in config.token, and the 60000 ms
        // timeout equals the timer armed in showScanIng.
        config.host = ssid;
        config.token = pwd;
        config.timeoutMs = 60000;
        config.maxRetries = 20;
        easyLink.start(config, easyLinkCallBack);
    }

    /**
     * Passes the same callback instance that startSend gave to start.
     */
    private void stopSend() {
        if (easyLink != null) {
            easyLink.stop(easyLinkCallBack);
        }
    }


    public boolean isShow() {
        return bottomDialog.isShow();
    }

    public void showDialog() {
        if (MyWifiManager.isWifiConnected(context)) {
            initSSID();
            bottomDialog.show();
        } else {
            showNoWifiDialog();
        }

    }

    /**
     * Tears down in reverse order of setup: the timeout, the send, the sheet, then the network
     * receiver registered by initSSID.
     */
    public void cancel() {
        HandlerUtil.remove(outTimeRunnable);
        stopSend();
        bottomDialog.cancel();
        if (context != null && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    public void onCancel() {
    }
}
