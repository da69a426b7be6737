/*
 * Shows two QR codes for the logged-in user and lets them swap between the two and save or share
 * them. It also shows and controls the measuring device linked to the account. initView fetches
 * both QR codes and the device-bind record in one background task, then posts a single block to
 * the main thread that builds the bitmaps and fills the device row. If no device is bound, that
 * block starts the binding dialog. The auto-connect switch is always set through setSWitch, so
 * only user taps reach the server.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.help.BindDeviceDialogHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.lanrazo.new_pedicure.viewhelp.ShareWeiAndSaveHelp;
import com.rentarex.AbstractService;
import com.rentarex.WodeService;
import com.rentarex.CheckService;

import com.calrano.ImageLoader;

public class WodePrintQrocdeAct extends BaseActHelp {
    HelpTitleView helpTitleView;
    ImageView ivQrCode;
    View viewSwapToTemp, viewSwapToYongjiu, viewSave;
    View vLayoutYongjiu, vLayoutTemp;
    TextView tvInfo, tvTime, tvOutTime;
    Switch aSwitch;
    View vLayoutInfo;
    ShareWeiAndSaveHelp shareWeiAndSaveHelp;
    @Override
    public int getLayoutId() {
        return R.layout.act_wode_print_qrcode;
    }

    private BindDeviceDialogHelp bindDeviceDialogHelp;
    /**
     * Both stay null until the background results are posted; the long-press handler checks them,
     * so saving is offered only after both QR codes exist.
     */
    private Bitmap bitmapTemp, bitmapYongjiu;
    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        helpTitleView = new HelpTitleView(mActivity);
        String loginUUID = LoginUserData.getLoginUUID(mActivity);
        UserMyInfo myinfo = LoginUserData.getAccountInfo();
        // Missing login data closes the activity before any view is looked up, so every view field
        // stays null on this path.
        if (loginUUID == null || myinfo == null) {
            finish();
            LogUtil.showToast("数据异常");
            return;
        }
        helpTitleView.textViewTitle.setText("打印二维码");
        UmengHelp.event(mActivity, "打印二维码");
        setText(findViewById(R.id.print_qrcode_tv_name), myinfo.realname);
        ImageLoader.loadImage(myinfo.avatar, (ImageView) findViewById(R.id.print_qrcode_iv_head));
        ivQrCode = findViewById(R.id.print_qrcode_iv_qrcode);
        vLayoutTemp = findViewById(R.id.print_qrcode_layout_temp);
        vLayoutYongjiu = findViewById(R.id.print_qrcode_layout_yongjiu);
        viewSwapToTemp = findViewById(R.id.print_qrcode_v_swap_temp);
        viewSwapToYongjiu = findViewById(R.id.print_qrcode_v_swap);
        viewSave = findViewById(R.id.print_qrcode_layout);
        tvInfo = findViewById(R.id.print_qrcode_tv_info);
        tvTime = findViewById(R.id.print_qrcode_tv_time);
        aSwitch = (Switch) findViewById(R.id.print_qrcode_switch);
        vLayoutInfo = findViewById(R.id.print_qrcode_layout_info);
        tvOutTime = findViewById(R.id.print_qrcode_tv_outtime);
        // Starts unchecked and attaches the listener, without sending anything to the server.
        setSWitch(false);

        shareWeiAndSaveHelp = new ShareWeiAndSaveHelp(mActivity, viewSave, "PrintQrocdeAct_" + loginUUID, "悦康堂智能中医体检", true);

        addClick(clickListener, helpTitleView.imageViewTitleLeft, viewSwapToTemp, viewSwapToYongjiu, tvInfo, vLayoutInfo);


        // The three requests run one after another on one background thread, and the UI is touched
        // only inside HandlerUtil.post. That matters because bitmaps, text and dialogs must be
        // changed on the main thread.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<WodeService.PrintQrCodeMode> response1 = WodeService.getPrintQrCode(true);
            BaseResponse<WodeService.PrintQrCodeMode> response2 = WodeService.getPrintQrCode(false);
            String errStr1 = AbstractService.success(response1, "网络异常");
            String errStr2 = AbstractService.success(response2, "网络异常");
            BaseResponse<ModeDeviceBind> responseBind = CheckService.getBindDeviceInfo();
            // The error string is not used; a failed bind lookup is handled by the null check on
            // responseBind.data below, which leads to the binding dialog.
            AbstractService.success(responseBind, "网络异常");
            HandlerUtil.post(() -> {
                // Only the first failure is reported; the dialog's confirm closes the activity,
                // and returning early keeps response.data from being read.
                if (errStr1 != null) {
                    MessageDialogUtil.showMessageCenter(mActivity, errStr1, "确定", null, new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int index) {
                            finish();
                        }
                    });
                    return;
                }
                if (errStr2 != null) {
                    MessageDialogUtil.showMessageCenter(mActivity, errStr2, "确定", null, new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog dialog, int index) {
                            finish();
                        }
                    });
                    return;
                }
                // The request made with true supplies the expiry text and is shown by default.
                // Both bitmaps are 480 by 480 pixels.
                bitmapTemp = QrUtil.createQRImageM(response1.data.url, 480, 480);
                tvOutTime.setText("该二维码" + response1.data.expireAtStr + "前有效");
                bitmapYongjiu = QrUtil.createQRImageM(response2.data.url, 480, 480);
                ivQrCode.setImageBitmap(bitmapTemp);

                // A bound device with a name shows "last used device" and sets the switch from
                // autoConn, where 1 means checked. An empty or missing name hides the label and
                // opens the binding dialog.
                if (responseBind.data != null && StringUtil.notNull(responseBind.data.deviceName)) {
                    setUseDeviceInfo(responseBind.data.deviceName);
                    setSWitch(responseBind.data.autoConn == 1);
                } else {
                    setUseDeviceInfo(null);
                }
            });
        });

        // Returning false leaves the long press unconsumed, whether or not the dialog was shown.
        viewSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (bitmapTemp != null && bitmapYongjiu != null) {
                    shareWeiAndSaveHelp.showDialog();
                }
                return false;
            }
        });
        // This runs before the background results arrive, so the image is blank until the posted
        // block sets bitmapTemp.
        showTemp();
    }

    /**
     * Clicks are matched by view identity against the fields assigned in initView.
     */
    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == viewSwapToTemp) {
                showTemp();
            } else if (v == viewSwapToYongjiu) {
                showYongjiu();
            } else if (v == tvInfo) {
                showInfoDialog();
            } else if (v == vLayoutInfo) {

            }
        }
    };

    /**
     * On a successful bind, the dialog closes and the label shows the chosen device type. The
     * switch is checked quietly and the info row is hidden again. Cancelling the dialog closes the
     * whole activity.
     */
    private void goBind() {
        vLayoutInfo.setVisibility(View.VISIBLE);
        bindDeviceDialogHelp = new BindDeviceDialogHelp(mActivity, "", "") {
            @Override
            public void bindDevice(String deviceType, String deviceCode) {
                bindDeviceDialogHelp.closeDialog();
                tvTime.setText("上次使用设备:" + deviceType);
                tvTime.setVisibility(View.VISIBLE);
                setSWitch(true);
                vLayoutInfo.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                finish();
            }
        };
        bindDeviceDialogHelp.setShowNoBindTitle(true);
        bindDeviceDialogHelp.showBind(null, null);
    }

    /**
     * Removing the listener first keeps a programmatic change from triggering bindDeviceAuto; it
     * is put back afterwards so later user taps still reach the server.
     */
    private void setSWitch(boolean auto) {
        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(auto);
        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Null or empty input hides the label and starts goBind, so the screen never shows a blank
     * device name.
     */
    private void setUseDeviceInfo(String deviceType) {
        if (StringUtil.notNull(deviceType)) {
            tvTime.setText("上次使用设备:" + deviceType);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
            goBind();
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each user toggle sends the new state in the background; the response is not checked,
            // so the switch is not rolled back on failure.
            BackgroundThreadUtil.execute(() -> CheckService.bindDeviceAuto(isChecked));
        }
    };

    private void showInfoDialog() {
        MessageDialogUtil.showMessageCenter(mActivity, "默认关连", "扫码检测时自动连接的设备和帐号上次使用设备一致；如需使用其他设备请取消关联。", "确定", null, null, false, null);
    }

    /**
     * In the bitmapTemp view, the swap button and expiry text are shown; showYongjiu hides both.
     */
    private void showTemp() {
        vLayoutYongjiu.setVisibility(View.GONE);
        vLayoutTemp.setVisibility(View.VISIBLE);
        viewSwapToYongjiu.setVisibility(View.VISIBLE);
        tvOutTime.setVisibility(View.VISIBLE);
        ivQrCode.setImageBitmap(bitmapTemp);
    }

    private void showYongjiu() {
        vLayoutYongjiu.setVisibility(View.VISIBLE);
        vLayoutTemp.setVisibility(View.GONE);
        viewSwapToYongjiu.setVisibility(View.GONE);
        tvOutTime.setVisibility(View.GONE);
        ivQrCode.setImageBitmap(bitmapYongjiu);
    }
}
