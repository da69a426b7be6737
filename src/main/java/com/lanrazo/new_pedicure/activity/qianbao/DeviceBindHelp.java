/*
 * Drives a device-benefit panel. loadDeviceInfo reads the fund's auth code from a response and
 * switches to one of four layout arrangements, and each arrangement reports a state constant to
 * the subclass through onDeviceState. The constructor looks up every view and wires the buttons.
 * The swap button and the unbound layout open a bind dialog through CheckBindHelp, and a
 * successful bind calls flushDeviceBind on the subclass. Subclasses supply flushDeviceBind and
 * onDeviceState.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.mywidget.CircularProgressView;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.help.BindDeviceDialogHelp;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.UserMyInfo;

public abstract class DeviceBindHelp
{
    private final BaseAct context;

    public View layoutMain;
    public View layoutBindYes;
    public View layoutBindNo;
    public View layoutBindNoAccount;
    public View layoutQuanyiNo;
    public View layoutQuanyiYes;

    TextView tvDeviceName;
    TextView tvDeviceMoney;
    TextView tvDeviceMoney2;
    TextView tvDeviceTip;

    View vGoCheck;

    public View rootView;
    View vTipLayout;

    public DeviceBindHelp(BaseAct context1, View rootView)
    {
        // context must be set before checkBindHelp is created below, because CheckBindHelp builds
        // its dialog from context in a field initializer.
        this.context = context1;

        // The field rootView is only this child; every other lookup here goes through the
        // constructor parameter of the same name.
        this.rootView = rootView.findViewById(R.id.qianbao_device_quanyi_layout_main);
        layoutMain = rootView.findViewById(R.id.qianbao_device_quanyi_layout);
        layoutBindYes = rootView.findViewById(R.id.qianbao_device_quanyi_layout_bind_yes);
        layoutBindNo = rootView.findViewById(R.id.qianbao_device_quanyi_layout_bind_no);
        layoutBindNoAccount = rootView.findViewById(R.id.qianbao_device_quanyi_layout_quanyi_no_account);

        layoutQuanyiNo = rootView.findViewById(R.id.qianbao_device_quanyi_layout_quanyi_no);
        layoutQuanyiNo.setOnClickListener(v -> {
            AndroidUtil.callPhone(context1, "4000000000");
        });
        layoutQuanyiYes = rootView.findViewById(R.id.qianbao_device_quanyi_layout_quanyi_yes);

        checkBindHelp = new CheckBindHelp();

        circularProgressView = rootView.findViewById(R.id.qiaobao_device_proview);
        // Starts the ring empty until showDeviceInfo computes a real share.
        circularProgressView.setProgress(0);

        rootView.findViewById(R.id.qiaobao_device_tv_swap).setOnClickListener(v ->
        {
            checkBindHelp.goBind();
        });


        layoutBindNo.setOnClickListener(v ->
        {
            checkBindHelp.goBind();
        });

        vGoCheck = rootView.findViewById(R.id.qiaobao_device_tv_gocheck);
        vGoCheck.setOnClickListener(v ->
        {
            // Closes this screen first, then calls MainActivity.showJiancheView.
            context1.finish();
            MainActivity.showJiancheView();
        });

        vTipLayout = rootView.findViewById(R.id.qiaobao_device_lv_devicetip);

        tvDeviceName = rootView.findViewById(R.id.qiaobao_device_tv_devicename);
        tvDeviceMoney = rootView.findViewById(R.id.qiaobao_device_tv_devicemoney);
        tvDeviceMoney2 = rootView.findViewById(R.id.qiaobao_device_tv_devicemoney2);
        tvDeviceTip = rootView.findViewById(R.id.qiaobao_device_tv_devicetip);

        rootView.findViewById(R.id.qianbao_device_quanyi_renzhen).setOnClickListener(v ->
        {
            ZhiyeXuanzeAct.open(context1);
        });
    }

    CheckBindHelp checkBindHelp;

    public class CheckBindHelp
    {
        /**
         * Built once per CheckBindHelp with empty strings; goBind fills in the user and device on
         * each call.
         */
        private final BindDeviceDialogHelp bindDeviceDialogHelp = new BindDeviceDialogHelp(context, "", "")
        {
            @Override
            public void onCancel()
            {

            }

            @Override
            public void bindDevice(String name, String mac)
            {
                // Asks the subclass to reload the binding before the dialog is closed.
                DeviceBindHelp.this.flushDeviceBind();
                closeDialog();
            }
        };

        public void goBind()
        {
            UserMyInfo userMy = LoginUserData.getAccountInfo();
            // With no cached account info the tap does nothing, and no dialog appears.
            if (userMy == null)
            {
                return;
            }

            bindDeviceDialogHelp.setUserData(userMy.getName(), userMy.avatar);
            // A stored binding prefills the dialog; without one the dialog opens with a null name
            // and mac.
            ModeDeviceBind modeBindInfo = DeviceBindInfoHelp.getBindInfo(context);
            if (modeBindInfo != null)
            {
                bindDeviceDialogHelp.showBind(modeBindInfo.deviceName, modeBindInfo.deviceMac);
            }
            else
            {
                bindDeviceDialogHelp.showBind(null, null);
            }
        }
    }

    CircularProgressView circularProgressView;

    public abstract void flushDeviceBind();

    public abstract void onDeviceState(int state);

    /**
     * Values passed to onDeviceState. showDeviceInfo reports state_ok. showNoAccount and
     * showNoDevice both report state_nobind. showNoDeviceAuth reports state_noquanyi.
     */
    public static final int state_ok = 3;
    public static final int state_nobind = 1;
    public static final int state_noquanyi = 2;

    /**
     * Reads deviceBind.fund without a null check. It relies on loadDeviceInfo, which only calls it
     * after confirming that fund is non-null.
     */
    private void showDeviceInfo(ModeDeviceBind deviceBind)
    {
        layoutBindNoAccount.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        layoutBindNo.setVisibility(View.GONE);
        layoutBindYes.setVisibility(View.VISIBLE);

        tvDeviceName.setText(deviceBind.deviceName);

        layoutQuanyiNo.setVisibility(View.GONE);
        layoutQuanyiYes.setVisibility(View.VISIBLE);
        tvDeviceMoney.setText("" + deviceBind.fund.totalAmount);
        tvDeviceMoney2.setText("¥" + deviceBind.fund.leftAmount);

        // The new-user tip appears only while some amount is left. A left amount of zero or below
        // hides it.
        if (deviceBind.fund.leftAmount <= 0)
        {
            vTipLayout.setVisibility(View.GONE);
        }
        else
        {
            tvDeviceTip.setText("新人首测返¥"+deviceBind.fund.perAmount+"/人，返完为止");
            vTipLayout.setVisibility(View.VISIBLE);
        }

        {//百分比
            try
            {
                // This is the left amount as a percentage of the total. With fractional amounts,
                // 30 left of 120 gives 25. The result is clamped to 0–100, so odd inputs cannot
                // push the ring out of range.
                int progress = (int) (deviceBind.fund.leftAmount / deviceBind.fund.totalAmount * 100);
                if (progress < 0)
                {
                    progress = 0;
                }
                else if (progress > 100)
                {
                    progress = 100;
                }
                circularProgressView.setProgress(progress);
            }
            catch (Exception e)
            {
                // Any failure in the calculation leaves the ring empty instead of propagating.
                circularProgressView.setProgress(0);
            }
        }

        onDeviceState(state_ok);
    }

    private void showNoAccount()
    {
        layoutBindNoAccount.setVisibility(View.VISIBLE);
        // Hides the whole main layout, so the inner bind and benefit layouts do not need resetting
        // here.
        layoutMain.setVisibility(View.GONE);

        onDeviceState(state_nobind);
    }

    private void showNoDevice()
    {//没有绑定设备
        layoutBindNoAccount.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        layoutBindNo.setVisibility(View.VISIBLE);
        layoutBindYes.setVisibility(View.GONE);
        layoutQuanyiNo.setVisibility(View.GONE);
        layoutQuanyiYes.setVisibility(View.GONE);
        onDeviceState(state_nobind);
    }

    /**
     * Shows the device as bound but with no benefit, so the amounts are zeroed and the tip is
     * hidden. This clears any values left over from an earlier showDeviceInfo.
     */
    private void showNoDeviceAuth(ModeDeviceBind deviceBind)
    {//设备没有中心授权
        layoutBindNoAccount.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        layoutBindNo.setVisibility(View.GONE);
        layoutBindYes.setVisibility(View.VISIBLE);

        tvDeviceName.setText(deviceBind.deviceName);

        layoutQuanyiNo.setVisibility(View.VISIBLE);
        layoutQuanyiYes.setVisibility(View.GONE);

        vTipLayout.setVisibility(View.GONE);
        tvDeviceMoney.setText("0");
        tvDeviceMoney2.setText("¥0");

        onDeviceState(state_noquanyi);
    }

    public void loadDeviceInfo(BaseResponse<ModeDeviceBind> response)
    {
        // Dispatches on fund.auth. A null response, data or fund, or auth 0 or 4, shows the
        // no-account layout. Auth 1 shows the unbound device. Auth 3 shows bound without benefit.
        // Any other value, such as 2, shows the full device info.
        if (response != null && response.data != null)
        {
            if (response.data.fund == null || response.data.fund.auth == 0 || response.data.fund.auth == 4)
            {
                showNoAccount();
                return;
            }

            if (response.data.fund.auth == 1)
            {
                showNoDevice();
                return;
            }

            if (response.data.fund.auth == 3)
            {//没有权益
                showNoDeviceAuth(response.data);
                return;
            }

            showDeviceInfo(response.data);
            return;
        }

        showNoAccount();
    }
}
