/*
 * Screen for binding a WiFi device by typing, scanning or picking a QR image of its number. The
 * text field is the single source for the bind step: open passes an initial name, and the camera
 * scan and album image both write their decoded text into it. A camera scan returns through
 * onActivityResult, while an album pick returns through a callback registered in initView under
 * key_select_qrcode, which then decodes the image off the main thread. Binding saves the device
 * info, sends it out under a message key, and closes the screen; unbinding clears both the field
 * and the saved info.
 */
package com.lanrazo.new_pedicure.activity.check.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.evranix.bluetooth.MyBluetoothDevice;

import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class TestBind5G extends ProjBaseActivity
{
    View vBind,vScan,vUnBind;
    /**
     * Shared key between the image selector started in selectImage and the callback registered in
     * initView, so the two must match.
     */
    private static final String key_select_qrcode = "qrcode_select_image_fuwuka";
    EditText etDeviceName;
    BottomSelectAppStyleDialog sexSelectDialog;
    String sexItems[] = {"从相册读取","扫一扫"};
    ArrayList<MultiMedia> defaultSelect;

    /**
     * Blank or whitespace-only input is rejected with a toast; otherwise the name also yields the
     * device address through MyBluetoothDevice.
     */
    private void bindName() {
        String s = etDeviceName.getText().toString().trim();
        if (StringUtil.notNull(s)) {
            ModeDeviceBind data = ModeDeviceBind.getInstance(s, new MyBluetoothDevice(s).getAddress(), 2);
            DeviceBindInfoHelp.saveInfo(mActivity, data);
            // Other screens listening on this key receive the new binding before this one
            // finishes.
            HandlerUtil.sendRequestData("BindDeviceDialogHelp_key_bind_message", data);
            LogUtil.showToast("绑定成功");
            finish();
        } else {
            LogUtil.showToast("请填写设备编号");
        }
    }

    private void goScan() {
        // The dialog is created once and reused on later taps.
        if (sexSelectDialog == null) {
            sexSelectDialog = new BottomSelectAppStyleDialog(mActivity,new BottomSelectAppStyleDialog.OnItemSelect(){
                @Override
                public void select(int item) {
                    if (item == 0) {
                        selectImage();
                    } else if (item == 1) {
                        QrUtil.openZxingAct(mActivity);
                    }
                }
            });
        }
        sexSelectDialog.showDialog(sexItems,mActivity.newRootView);
    }

    /**
     * The name goes in the "name" extra, which initView reads back and turns into an empty string
     * when it is absent.
     */
    public static final void open(Context mActivity, String deviceName) {
        Intent intent = new Intent();
        intent.putExtra("name", deviceName);
        BaseAct.open(mActivity, TestBind5G.class, intent);
    }

    private void parseQrcode(String path) {
        showProgressDialog("正在解析二维码");
        // Decoding runs on a background thread, and its result is posted back to the main thread
        // before the EditText is touched.
        BackgroundThreadUtil.execute(() -> {
            String code = QrUtil.syncDecodeQRCode(mActivity,path);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (code != null) {
                    etDeviceName.setText(code);
                } else {
                    LogUtil.showToast("二维码解析失败");
                }
            });
        });
    }

    private void scanDevice() {
        goScan();
    }

    private void unBind() {
        etDeviceName.setText("");
        DeviceBindInfoHelp.clear(mActivity);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_bind_5g;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("wifi版绑定");
        helpTitleView.imageViewTitleLeft.setOnClickListener((view) -> {
            finish();
        });

        vBind = findViewById(R.id.btn_wifi_bind);
        vScan = findViewById(R.id.btn_wifi_scan);
        vUnBind = findViewById(R.id.btn_wifi_unbind);
        etDeviceName = (EditText) findViewById(R.id.et_wifi_device);

        String name = getIntent().getStringExtra("name");
        // Without an extra the field starts empty instead of throwing.
        if (name == null) {
            name = "";
        }
        etDeviceName.setText(name);

        OnClickDelayed mListener = new OnClickDelayed() {
            @Override
            public void click(View view) {
                // Views are matched by identity against the fields set above, so those fields must
                // be assigned before any click arrives.
                if (view == vScan) {
                    scanDevice();
                } else if (view == vBind) {
                    bindName();
                } else if (view == vUnBind) {
                    unBind();
                }
            }
        };

        BaseActHelp.addClick(mListener,vScan,vBind,vUnBind);

        HandlerUtil.regCallback(handlerMsgKey, key_select_qrcode, new Runnable() {
            @Override
            public void run() {
                // The callback reads only the first entry of the list handed to the builder; an
                // empty list, such as a cancelled pick, does nothing.
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    String path = defaultSelect.get(0).path;
                    parseQrcode(path);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying the scan request code is used; a null scan result
        // leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QrUtil.getREQUEST_CODE()) {
                String jsonStr = QrUtil.getZxingRes(data);
                if (jsonStr != null) {
                    etDeviceName.setText(jsonStr);
                }
            }
        }
    }

    public void selectImage() {//从相册中选择一张照片
        // The same list is reused and cleared before each pick, so a path from an earlier
        // selection cannot be parsed again.
        if (defaultSelect == null) {
            defaultSelect = new ArrayList<>();
        } else {
            defaultSelect.clear();
        }
        MultiImageSelectorBuilder builder = MultiImageSelectorBuilder.create(defaultSelect, key_select_qrcode);
        builder.setMultiSelect(1).disableGif().showCamera(false).start(mActivity);
    }
}
