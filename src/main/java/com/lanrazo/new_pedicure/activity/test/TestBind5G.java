/*
 * Screen that binds a device by a number typed in or filled in from a QR code. The scan button
 * opens a two-item bottom dialog. One item picks an image whose QR code is decoded in the
 * background. The other checks camera permission and starts ZxingScanAct, whose result comes back
 * through onActivityResult. Binding saves a ModeDeviceBind, sends it on a HandlerUtil key and
 * closes the screen; unbinding clears the field and the saved info.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.brametra.act.ZxingScanAct;

import com.PermisionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.evranix.bluetooth.MyBluetoothDevice;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiMediaSelect;
import me.nereo.multi_image_selector.bean.MultiMedia;

public class TestBind5G extends ProjBaseActivity {

    /**
     * Picker key shared by MultiMediaSelect.of and the HandlerUtil callback in initView, which
     * ties a finished image pick to parseQrcode.
     */
    private static final String key_select_qrcode = "qrcode_select_image_fuwuka";
    /**
     * Built on the first camera request and reused afterwards.
     */
    PermisionUtil cam;
    ArrayList<MultiMedia> defaultSelect;
    EditText etDeviceName;
    View vBind;
    View vScan;
    View vUnBind;
    BottomSelectAppStyleDialog sexSelectDialog;
    String[] sexItems = {"从相册读取", "扫一扫"};


    /**
     * The name goes in as the "name" extra, which initView reads back to prefill the device field;
     * a missing extra becomes an empty field.
     */
    public static final void open(Context context, String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        BaseAct.open(context, TestBind5G.class, intent);
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("wifi版绑定");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> {
            finish();
        });
        vBind = findViewById(R.id.btn_wifi_bind);
        vScan = findViewById(R.id.btn_wifi_scan);
        vUnBind = findViewById(R.id.btn_wifi_unbind);
        etDeviceName = (EditText) findViewById(R.id.et_wifi_device);
        String name = getIntent().getStringExtra("name");
        if (name == null) name = "";
        etDeviceName.setText(name);

        // One listener serves all three buttons and picks the action by comparing the clicked
        // view's identity.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vScan) {
                    scanDevice();
                } else if (view == vBind) {
                    bindName();
                } else if (view == vUnBind) {
                    unBind();
                }
            }
        }, vScan, vBind, vUnBind);


        // Runs when the picker registered under the same key finishes; only the first entry of
        // defaultSelect is decoded, and an empty list does nothing.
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

    private void bindName() {
        String name = etDeviceName.getText().toString().trim();
        if (StringUtil.notNull(name)) {


            String device = name;

            // The MAC stored with the binding is whatever getAddress returns for a
            // MyBluetoothDevice built from the typed name.
            MyBluetoothDevice myBluetoothDevice = new MyBluetoothDevice(device);
            String mac = myBluetoothDevice.getAddress();

            // The binding type is 2 here, while the Wi-Fi screen passes 1.
            ModeDeviceBind modeDeviceBind = ModeDeviceBind.getInstance(name, mac, 2);
            DeviceBindInfoHelp.saveInfo(mActivity, modeDeviceBind);

            // Listeners on this key receive the same object that was just saved, and then the
            // screen closes.
            HandlerUtil.sendRequestData("BindDeviceDialogHelp_key_bind_message", modeDeviceBind);
            LogUtil.showToast("绑定成功");
            finish();
        } else {
            LogUtil.showToast("请填写设备编号");
        }
    }

    private void unBind() {
        etDeviceName.setText("");
        DeviceBindInfoHelp.clear(mActivity);
    }

    private void scanDevice() {
        goScan();
    }


    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_bind_5g;
    }


    /**
     * Builds the permission helper and registers it with the activity so the permission result can
     * reach it; on grant the camera scanner starts, and on denial a toast is shown.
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
     * Creates cam lazily, so initCam and addRequestPermissions run once per screen; later calls
     * only re-run check.
     */
    private void chekcCamerPermission() {
        if (cam == null) {
            initCam(mActivity);
        }
        cam.check();
    }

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
     * The progress dialog opens on the calling thread, decoding runs on a background thread, and
     * the result is posted back to the main thread, where the dialog closes in both outcomes. A
     * null decode counts as failure and leaves the field unchanged.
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

    /**
     * The list is cleared before each pick so the callback cannot decode an image left from an
     * earlier selection.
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
        // Only an OK result with request code 2666 is read, and a null scan result leaves the
        // field as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 2666) {
            String s = ZxingScanAct.getResultData(data);
            if (s != null) {
                etDeviceName.setText(s);
            }
        }
    }

}
