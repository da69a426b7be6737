/*
 * Drives the overlay shared by a treatment screen: a message dialog with up to three buttons, a
 * progress panel with a countdown view, and a Bluetooth device-scan panel. All three sit inside
 * one container, vLayout, and its visibility decides whether any dialog is showing. The
 * constructor wires the music toggle and the close button, then calls the subclass's initView
 * before initDialogView. Button presses, device selection, cancel and rescan reach callers through
 * public listener fields that can be set at any time. scan and showScanDialog return early until
 * initScanView has run, and subclasses supply animation, hand and finger state, progress and
 * thread control.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.help.CountDownHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.BootActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.util.TreMusicHelp;
import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.evranix.bluetooth.ScanDeviceHelp;

import java.util.ArrayList;

public abstract class TreatmentViewBaseHelp {

    public TextView textViewDeviceName;
    protected TreatmentBaseAct activity;
    TreMusicHelp musicHelp;
    View musicView;

    View vLayout;
    View vMsgLayout;    //消息对话框
    TextView tvDialogTitle,tvDialogMsg;
    View vProLayout,scanLayout; //进度布局
    TextView vProCount, tvProMsg;
    //以下是扫码出现的控制器：
    TextView nulldataView;     //空数据显示界面
    View scanProbarView;        //扫描进度条
    View scanRe;            //重新扫描按钮：
    TextView textViewTitle;       //标题内容
    View cancelView; //退出扫描界面

    ListView listView;
    ScanDeviceHelp scanDeviceHelp;
    CountDownHelp countDownHelp;

    TextView vLeft, vCenter, vRight;
    public ProjMsgDialog.OnClick onClickListener;

    public View.OnClickListener cancelListener;
    public ScanDeviceHelp.OnScanListener scanDeviceListener;
    public View.OnClickListener reScanOnClickListener;

    /**
     * Subclass field initializers have not yet run when initView is called from here, so initView
     * cannot rely on them.
     */
    public TreatmentViewBaseHelp(final TreatmentBaseAct activity) {
        this.activity = activity;
        textViewDeviceName = (TextView) findViewById(R.id.tre_devicename);

        musicHelp = new TreMusicHelp(activity.mActivity);
        musicView = findViewById(R.id.tre_music);
        View vclose = findViewById(R.id.tre_close);
        // One handler serves both the music toggle and the close button and tells them apart by
        // view identity.
        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == musicView) {
                    // The selected state means music is paused, so clicking a selected button
                    // resumes playback and saves true as the user's choice.
                    if (v.isSelected()) { //当前为暂停状态：恢复播放
                        musicHelp.saveUserSet(true);
                        musicHelp.recMusic();
                    } else {
                        musicHelp.saveUserSet(false);
                        musicHelp.pauseMusic();
                    }
                    // The state is flipped only after acting, so selected keeps meaning paused.
                    v.setSelected(!v.isSelected());
                } else if (v == vclose) {
                    activity.onBackPressed();
                }
            }
        };
        // The initial state is the inverse of the saved preference: if userPlay is true the button
        // starts unselected, meaning playing.
        musicView.setSelected(!musicHelp.userPlay);
        musicView.setOnClickListener(onClickDelayed);
        vclose.setOnClickListener(onClickDelayed);

        initView();
        initDialogView();
    }

    /**
     * Every lookup goes through the activity, so each id must exist in the activity's current
     * content view.
     */
    protected View findViewById(int id) {
        return activity.findViewById(id);
    }

    public abstract void initView();

    public void initDialogView() {
        // One listener is shared by the three dialog buttons and the backdrop.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop is swallowed, so a tap outside the buttons never dismisses
                // the overlay.
                if (v == vLayout) { //如果点击的是背景，就不隐藏。
                    return;
                }
                // The overlay is hidden before the callback runs, so a callback that calls
                // showDialog or showProgressDialog leaves the new panel visible.
                vLayout.setVisibility(View.GONE);
                musicView.setFocusable(true);
                if (onClickListener != null) {
                    // Buttons are reported left to right as 1, 2 and 3, always with a null first
                    // argument.
                    if (v == vLeft) onClickListener.onClick(null, 1);
                    else if (v == vCenter) onClickListener.onClick(null, 2);
                    else if (v == vRight) onClickListener.onClick(null, 3);
                }
            }
        };

        vLayout = findViewById(R.id.tre_dialoglayout);
        vMsgLayout = findViewById(R.id.tre_dialog_msglayout);
        vProLayout = findViewById(R.id.tre_dialog_prolayout); //进度布局
        vProCount = (TextView) findViewById(R.id.tre_dialog_procount);
        countDownHelp = new CountDownHelp(vProCount);
        tvProMsg = (TextView) findViewById(R.id.tre_dialog_promsg); //进度消息

        tvDialogTitle = (TextView) findViewById(R.id.tre_dialog_title); //title
        tvDialogMsg = (TextView) findViewById(R.id.tre_dialog_msg);
        vLeft = (TextView) findViewById(R.id.tre_dialog_btnleft);
        vCenter = (TextView) findViewById(R.id.tre_dialog_btncenter);
        vRight = (TextView) findViewById(R.id.tre_dialog_btnright);
        vLeft.setOnClickListener(clickListener);
        vCenter.setOnClickListener(clickListener);
        vRight.setOnClickListener(clickListener);
        // Giving the backdrop a click listener makes it consume taps, so views underneath do not
        // receive them.
        vLayout.setOnClickListener(clickListener);
    }

    /**
     * 暂停动画：
     */
    public abstract void pauseAnim();

    public abstract void initCount();

    /**
     * 开始动画：
     */
    public abstract void startAnim();

    /**
     * 设置手是否有效：
     */
    public abstract void setHandState(boolean hand_state);


    /**
     * 设置手指有效性：
     */
    public abstract void setFingerState(boolean[] booleans);

    /**
     * 进度控制：设置进度值。
     */
    public abstract void setLoadPro(int val);

    /**
     * 关闭线程
     */
    public abstract void exitThread();

    /**
     * Each call replaces the previous callback. A null title shows the default title, a null msg
     * shows empty text, and msg is parsed as HTML. A null label hides its button, so (t, m, null,
     * "OK", null, cb) shows only the centre button, which reports 2.
     */
    public void showDialog(String title, String msg,
                           String b1, String b2, String b3, ProjMsgDialog.OnClick onClickListener) {
        this.onClickListener = onClickListener;
        tvDialogTitle.setText(title == null ? "消息" : title);
        tvDialogMsg.setText(Html.fromHtml(msg == null ? "" : msg));
        if (b1 == null) {
            vLeft.setVisibility(View.GONE);
        } else {
            vLeft.setVisibility(View.VISIBLE);
            vLeft.setText(b1);
        }

        if (b2 == null) {
            vCenter.setVisibility(View.GONE);
        } else {
            vCenter.setVisibility(View.VISIBLE);
            vCenter.setText(b2);
        }
        if (b3 == null) {
            vRight.setVisibility(View.GONE);
        } else {
            vRight.setVisibility(View.VISIBLE);
            vRight.setText(b3);
        }
        // The scan panel is hidden so the message panel takes its place in the shared container.
        if (scanLayout != null)
            scanLayout.setVisibility(View.GONE);
        if (scanLayout != null)
            scanLayout.setVisibility(View.GONE);
        // On TV builds focus goes to the leftmost visible button so it can be reached with a
        // remote.
        if (LogUtil.isTV) {
            if (b1 != null) {
                vLeft.requestFocus();
            } else if (b2 != null) {
                vCenter.requestFocus();
            } else if (b3 != null) {
                vRight.requestFocus();
            }
        }
        // The progress panel is hidden in case a progress dialog was showing before.
        vProLayout.setVisibility(View.GONE);
        vLayout.setVisibility(View.VISIBLE);
        vMsgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true while any of the three panels is showing, because they all share vLayout.
     */
    public boolean isShowDialog() {
        return vLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载中，等待
     */
    public void showProgressDialog(String ms) {
        if (scanLayout != null)
            scanLayout.setVisibility(View.GONE);
        // The progress panel replaces the message and scan panels inside the same container.
        vMsgLayout.setVisibility(View.GONE);
        vLayout.setVisibility(View.VISIBLE);
        vProLayout.setVisibility(View.VISIBLE);
        tvProMsg.setText(ms);
        // The music button is made unfocusable while the overlay is up, and hideProgressDialog or
        // a dialog button restores it.
        musicView.setFocusable(false);
    }

    /**
     * 播放音频
     */
    public abstract void play();

    /**
     * Hides the whole container whichever panel is showing, so it also closes a message or scan
     * dialog.
     */
    public void hideProgressDialog() {
        vLayout.setVisibility(View.GONE);
        musicView.setFocusable(true);
    }

    /**
     * Must run before scan, showScanDialog or set5Gdevice. It binds the scan panel views and
     * creates the ScanDeviceHelp that fills the list.
     */
    public void initScanView(String[] filter, BluetoothLeUtil bluetoothLeUtil) {
        scanLayout = findViewById(R.id.tre_dialog_scanlayout);
        listView = (ListView) findViewById(R.id._listview);
        scanProbarView = findViewById(R.id.probar); //这个是进度界面
        scanProbarView.setVisibility(View.GONE);

        nulldataView = (TextView) findViewById(R.id.scan_device_nulldata); //空数据显示时
        cancelView = findViewById(R.id.scan_device_exit); //退出按钮
        TextView m6Info = (TextView) findViewById(R.id.scan_device_6info);
        scanRe = findViewById(R.id.scan_device_re); //重新扫描按钮
        // The field is read at click time, so a listener set after this call still takes effect.
        scanRe.setOnClickListener((v) -> {
            if (reScanOnClickListener != null)
                reScanOnClickListener.onClick(v);
        });
        m6Info.setText("手机信息:" + BootActivity.deviceInfo);
        scanRe.setVisibility(View.GONE);
        textViewTitle = (TextView) findViewById(R.id.scan_device_title);
        // This internal listener keeps the panel's views in step and forwards only onSelectDevice
        // and onChange to scanDeviceListener; onStart and onStop are not forwarded.
        scanDeviceHelp = new ScanDeviceHelp(activity.mActivity, new ScanDeviceHelp.OnScanListener() {
            @Override
            public void onStart() {
                scanProbarView.setVisibility(View.VISIBLE);
                scanRe.setVisibility(View.GONE);
            }

            @Override
            public void onStop() {
                // When a scan ends with no devices, the empty-list text says whether the system
                // adapter is off. It is disabled in that case and enabled for the plain not-found
                // case.
                if (scanDeviceHelp.devices.size() == 0) {
                    nulldataView.setVisibility(View.VISIBLE);
                    if (!BluetoothAdapterUtil.isEnable()) {
                        nulldataView.setText("您的系统蓝牙已关闭,请先打开蓝牙再扫描");
                        nulldataView.setEnabled(false); //设置空防止点击到事件。
                    } else {
                        nulldataView.setText("没有发现可用设备");
                        nulldataView.setEnabled(true);
                    }
                }
                // After any stop the progress bar is hidden and the rescan button is offered.
                scanProbarView.setVisibility(View.GONE);
                scanRe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectDevice(MyBluetoothDevice device, boolean is5g) {
                // Selection closes the overlay only when a listener is set; with none, a tap on a
                // device changes nothing here.
                if (scanDeviceListener != null) {
                    vLayout.setVisibility(View.GONE);
                    scanDeviceListener.onSelectDevice(device, is5g);
                }
            }

            @Override
            public void onChange(ArrayList<MyBluetoothDevice> devices) {
                // The empty-list text is hidden as soon as the list has at least one device.
                if (nulldataView != null && devices != null && devices.size() > 0)
                    nulldataView.setVisibility(View.GONE);
                if (scanDeviceListener != null) {
                    scanDeviceListener.onChange(devices);
                }
            }
        }, bluetoothLeUtil);
        scanDeviceHelp.setFilter(filter);
        // The helper receives the list, progress bar and empty view so it can update them itself.
        scanDeviceHelp.setView(listView, scanProbarView, nulldataView);
        cancelView.setOnClickListener((v) -> {
            if (cancelListener != null)
                cancelListener.onClick(v);
        });
    }

    public void set5Gdevice(ArrayList<MyBluetoothDevice> devicesName5) {
        scanDeviceHelp.set5Gdevice(devicesName5);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setScanDeviceListener(ScanDeviceHelp.OnScanListener scanDeviceListener) {
        this.scanDeviceListener = scanDeviceListener;
    }

    public void setReScanOnClickListener(View.OnClickListener reScanOnClickListener) {
        this.reScanOnClickListener = reScanOnClickListener;
    }

    /**
     * If is5G is false, any running scan is stopped and the music button becomes focusable again.
     * If it is true, the searching text is shown and scanning starts with isDfu and scanAgin
     * passed through.
     */
    public void scan(boolean is5G, boolean isDfu, boolean scanAgin) { //开始扫码：
        if (scanRe == null)
            return;
        scanRe.setVisibility(View.GONE);
        if (is5G) {
            nulldataView.setText("正在搜索设备中...");
            nulldataView.setVisibility(View.VISIBLE);
            scanDeviceHelp.scanDevice(isDfu, scanAgin);
        } else {
            scanDeviceHelp.stopScan();
            musicView.setFocusable(true);
        }
    }

    /**
     * Shows only the scan panel and puts focus on its exit button; like scan, it does nothing
     * before initScanView.
     */
    public void showScanDialog() {
        if (scanRe == null)
            return;
        musicView.setFocusable(false);
        scanRe.setVisibility(View.GONE);
        vProLayout.setVisibility(View.GONE);
        vMsgLayout.setVisibility(View.GONE);
        vLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.VISIBLE);
        cancelView.requestFocus();
    }
}
