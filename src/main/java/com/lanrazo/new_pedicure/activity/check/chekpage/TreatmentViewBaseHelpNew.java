/*
 * Runs an overlay inside a treatment screen and wires that screen's music, close and re-check
 * buttons. The overlay is one parent layout that shows one of four panels at a time: message,
 * progress, device scan or device connect. Subclasses draw the animation, progress and finger or
 * hand state through the abstract methods, and this base class runs the overlay. ScanDeviceHelp
 * callbacks feed scanned devices into dataList, and a one-second refresh merges the bound Wi-Fi
 * devices and the scanned devices into the list the user taps. The shared openScan flag decides
 * whether the scan restarts and whether the refresh repeats, and initScanView must run before
 * showScanDialog opens a scan.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.CountDownHelp;
import com.comm.help.OnClickDelayed;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.help.DeviceImageHelp;
import com.lanrazo.new_pedicure.check.R;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.evranix.bluetooth.ScanDeviceHelp;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view lookup goes through the owning activity, so that activity's layout must already hold
 * all the ids used here when this is constructed.
 */
public abstract class TreatmentViewBaseHelpNew {
    protected TreatmentBaseAct activity;

    /**
     * Bound to tvProCount in initLayout, so it is null until the constructor finishes.
     */
    CountDownHelp countDownHelp;
    public TextView textViewDeviceName;


    /**
     * Order matters: the buttons are wired first, then initView, then initLayout. Subclass field
     * initializers have not run yet when initView is called from here, and the overlay fields are
     * still null inside it.
     */
    public TreatmentViewBaseHelpNew(TreatmentBaseAct activity) {
        this.activity = activity;
        textViewDeviceName = findViewById(R.id.tre_devicename);
        musicHelp = new TreMusicHelp(activity.mActivity);
        musicView = findViewById(R.id.tre_music);
        View closeView = findViewById(R.id.tre_close);
        View recheckview = findViewById(R.id.tre_recheck);
        // One listener serves all three buttons and tells them apart by view identity.
        View.OnClickListener onClickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == musicView) {
                    if (v.isSelected()) {
                        musicHelp.saveUserSet(true);
                        musicHelp.recMusic();
                    } else {
                        musicHelp.saveUserSet(false);
                        musicHelp.pauseMusic();
                    }
                    v.setSelected(!v.isSelected());
                } else if (v == closeView) {
                    activity.onBackPressed();
                } else if (v == recheckview) {
                    activity.treatmentBaseHelp.showReCheckDialog();
                }
            }
        };
        // Sets the starting toggle state from the user's saved music choice.
        musicView.setSelected(!musicHelp.userPlay);
        musicView.setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);
        recheckview.setOnClickListener(onClickListener);
        initView();
        initLayout();
    }

    TreMusicHelp musicHelp;
    View musicView;

    public abstract void setLoadPro(int pro);

    public abstract void setFingerState(boolean[] target);

    public abstract void setHandState(boolean target);

    public abstract void startAnim();

    public abstract void pauseAnim();

    public abstract void play();


    public abstract void initCount();

    public abstract void exitThread();

    public abstract void initView();

    public void onCheckOver() {
    }

    /**
     * layoutParent is the container, and the other four are its panels. Each show method sets the
     * panels' visibility so that only the wanted one is visible under the parent.
     */
    View layoutParent, layoutMsg, layoutPro, layoutScan, layoutConnect;
    TextView tvProMsg, tvProCount;
    MsgDialogHelp msgDialogHelp;
    ScanDialogHelp scanDialogHelp;
    ConnectDialogHelp connectDialogHelp;

    public <T extends View> T findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Must run before any show or hide method. The helper constructors look up their own views,
     * and ScanDialogHelp also creates the device lists and starts loading the bound devices.
     */
    private void initLayout() {
        layoutParent = findViewById(R.id.tre_dialoglayout);
        layoutMsg = findViewById(R.id.tre_dialog_msglayout);
        layoutPro = findViewById(R.id.tre_dialog_prolayout);
        layoutScan = findViewById(R.id.tre_dialog_scanlayout);
        layoutConnect = findViewById(R.id.tre_dialog_connectlayout);
        tvProMsg = findViewById(R.id.tre_dialog_promsg);
        tvProCount = findViewById(R.id.tre_dialog_procount);
        countDownHelp = new CountDownHelp(tvProCount);
        msgDialogHelp = new MsgDialogHelp();
        scanDialogHelp = new ScanDialogHelp();
        connectDialogHelp = new ConnectDialogHelp();
    }

    /**
     * exitClick and disconnectClick are read when a click happens, so setClick can be called after
     * this is built. Until it is called, the two buttons do nothing.
     */
    public class ConnectDialogHelp {
        ImageView ivDevice;
        View vConnectExit;
        View vConnectUpdate;
        TextView tvConnectTitle, tvConnectTip;

        public ConnectDialogHelp() {
            ivDevice = findViewById(R.id.iv_connect_device);
            vConnectExit = findViewById(R.id.v_connect_cancel);
            vConnectUpdate = findViewById(R.id.v_connect_update);
            tvConnectTitle = findViewById(R.id.tv_connect_title);
            tvConnectTip = findViewById(R.id.tv_connect_tip);
            vConnectExit.setOnClickListener(v -> {
                if (exitClick != null) {
                    exitClick.onClick(v);
                }
            });
            vConnectUpdate.setOnClickListener(v -> {
                if (disconnectClick != null) {
                    disconnectClick.onClick(v);
                }
            });
        }
    }

    public class MsgDialogHelp {

        TextView tvDialogTitle, tvDialogMsg;
        TextView vLeft, vCenter, vRight;
        public ProjMsgDialog.OnClick onClickListener;

        public MsgDialogHelp() {
            tvDialogTitle = findViewById(R.id.tre_dialog_title);
            tvDialogMsg = findViewById(R.id.tre_dialog_msg);
            vLeft = findViewById(R.id.tre_dialog_btnleft);
            vCenter = findViewById(R.id.tre_dialog_btncenter);
            vRight = findViewById(R.id.tre_dialog_btnright);
            // Any button first hides the whole overlay, even when no listener is set. It then
            // reports which button was pressed, passing null for the dialog argument.
            View.OnClickListener onClickListener = v -> {
                hideProgressDialog();
                if (MsgDialogHelp.this.onClickListener != null) {
                    if (v == vLeft) {
                        MsgDialogHelp.this.onClickListener.onClick(null, ProjMsgDialog.btn_left);
                    } else if (v == vCenter) {
                        MsgDialogHelp.this.onClickListener.onClick(null, ProjMsgDialog.btn_center);
                    } else if (v == vRight) {
                        MsgDialogHelp.this.onClickListener.onClick(null, ProjMsgDialog.btn_right);
                    }
                }
            };
            vLeft.setOnClickListener(onClickListener);
            vCenter.setOnClickListener(onClickListener);
            vRight.setOnClickListener(onClickListener);
        }
    }

    public class ScanDialogHelp {
        View vScanExit;
        ListView listView;
        TextView tvScanTitle, tvScanTitle2, tvScanTip;

        public ScanDialogHelp() {
            // These lists belong to the outer class, so clearScanList, the refresh and the restart
            // all depend on this constructor having run.
            dataList = new ArrayList<>();
            wifiList = new ArrayList<>();
            adapterList = new ArrayList<>();
            listView = findViewById(R.id.lv_scan);
            vScanExit = findViewById(R.id.v_scan_exit);
            tvScanTitle = findViewById(R.id.tv_scan_title);
            tvScanTitle2 = findViewById(R.id.tv_scan_title2);
            TextView tvWifiAdd = findViewById(R.id.tv_scan_wifitip);
            // Fixed help text followed by a colored fragment. Tapping the text, or the separate
            // add view below, opens the Wi-Fi setup screen.
            tvWifiAdd.setText(Html.fromHtml("设备所有指示灯光为红灯常亮，表示设备联网失败\n请检查设备所在WiFi网络是否可用！" + StringUtil.getHtmlStr("重新配网>", "#1677FF")));
            tvScanTitle.setText(DeviceBlueHelp.defaultScanTitle);
            tvScanTip = findViewById(R.id.tv_scan_tip);
            tvScanTip.setText(DeviceBlueHelp.defaultScanTip);
            vScanExit.setOnClickListener(v -> {
                if (exitClick != null) {
                    exitClick.onClick(v);
                }
            });
            tvWifiAdd.setOnClickListener(v -> {
                showWifiAdd();
            });
            View vWifiAdd = findViewById(R.id.v_scan_addwifi);
            vWifiAdd.setOnClickListener(v -> {
                showWifiAdd();
            });
            vWifiAdd.setVisibility(View.GONE);
            // The adapter draws adapterList, which only flushRunnable fills. Each row's images are
            // chosen from the device name and its 5G flag.
            adapter = new CommonAdapter<MyBluetoothDevice>(activity.mActivity, adapterList, R.layout.check_device_dialog_select_item_tre_2) {
                @Override
                public void convert(CommViewHolder holder, MyBluetoothDevice o, int position) {
                    ImageView ivItemImage = holder.getView(R.id.item_bind_img);
                    ImageView ivItemImageType = holder.getView(R.id.item_bind_img_type);
                    TextView tvItemName = holder.getView(R.id.item_bind_name);
                    String name = o.getName();
                    ivItemImage.setImageResource(DeviceImageHelp.getDeviceImage(o.getName(), o.is5G()));
                    ivItemImageType.setImageResource(DeviceImageHelp.getDeviceTypeImage(o.is5G()));
                    tvItemName.setText(name);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OnItemClickDelayed() {
                @Override
                public void onItemClick(View view, int position) {
                    if (scanDeviceListener != null) {
                        // Hiding the parent also blocks the delayed restart in onStop, which needs
                        // the parent to be visible. openScan itself is left unchanged.
                        layoutParent.setVisibility(View.GONE);

                        // position indexes adapterList, the same list the adapter is drawing, and
                        // the device is reported as new (true).
                        scanDeviceListener.onSelectDevice(adapterList.get(position), true);
                    }
                }
            });
            loadBindDevice();
        }


    }


    /**
     * dataList collects devices found by scanning, wifiList holds the bound Wi-Fi devices, and
     * adapterList is wifiList followed by dataList.
     */
    private ArrayList<MyBluetoothDevice> dataList;
    private ArrayList<MyBluetoothDevice> wifiList;
    private ArrayList<MyBluetoothDevice> adapterList;
    private CommonAdapter<MyBluetoothDevice> adapter;

    /**
     * Reads the bound list on a background thread, then swaps it into the field from a task posted
     * through HandlerUtil. The local variable shadows the field, which is why the field is reached
     * through this.
     */
    private void loadBindDevice() {
        BackgroundThreadUtil.execute(() -> {
            ArrayList<MyBluetoothDevice> wifiList = DeviceBindInfoHelp.getBindWifiDeviceList();
            HandlerUtil.post(() -> {
                this.wifiList.clear();
                this.wifiList.addAll(wifiList);
            });
        });
    }

    private void showWifiAdd() {
        WifiPeiwangAct.open(activity.mActivity, wifiPeiwangCallback);

    }

    private boolean scanNewDevice = true;
    private boolean scanOldDevice = true;
    /**
     * On setup success, the bind runs in the background while the connect starts at once with a
     * device built from the returned id and name. It does not wait for the bind to finish.
     */
    WifiPeiwangAct.WifiPeiwangCallback wifiPeiwangCallback = new WifiPeiwangAct.WifiPeiwangCallback() {
        @Override
        public void success(String deviceId, String name) {
            BackgroundThreadUtil.execute(() -> {
                CheckService.bindDevice(name);
            });

            MyBluetoothDevice device = new MyBluetoothDevice(deviceId, name, true);
            activity.treatmentBaseHelp.connectDevice(device);
        }

        @Override
        public void cancel() {

        }
    };

    public void setScanDeviceListener(ScanDeviceHelp.OnScanListener listener) {
        this.scanDeviceListener = listener;
    }

    public ScanDeviceHelp.OnScanListener scanDeviceListener;

    ScanDeviceHelp scanDeviceHelp;
    ArrayList<MyBluetoothDevice> tempList;

    /**
     * tempList holds the devices first seen during the current scan round. dataList keeps devices
     * across a round until the restart replaces it.
     */
    public void initScanView(String[] filters, BluetoothLeUtil bluetoothLeUtil) {
        tempList = new ArrayList<>();
        scanDeviceHelp = new ScanDeviceHelp(activity.mActivity, new ScanDeviceHelp.OnScanListener() {
            @Override
            public void onSelectDevice(MyBluetoothDevice device, boolean isNewDevice) {

            }

            @Override
            public void onChange(List<MyBluetoothDevice> deviceList) {

                // The outside listener gets every change before the local merge.
                if (scanDeviceListener != null) {
                    scanDeviceListener.onChange(deviceList);
                }
                if (deviceList.size() > 0) {
                    for (MyBluetoothDevice device : deviceList) {
                        // Duplicates are dropped with contains, so MyBluetoothDevice's equality
                        // decides what counts as the same device.
                        if (!dataList.contains(device)) {
                            tempList.add(device);
                            dataList.add(device);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                // Each round starts with an empty tempList.
                tempList.clear();
            }

            @Override
            public void onStop() {
                // The scan is stopped first, and it is restarted only if the activity still
                // exists, is the shown context, is not being destroyed or finishing, and openScan
                // is still set.
                scanDeviceHelp.stopScan();
                if (activity == null || activity.mActivity == null) {
                    return;
                }

                if (ApplicationUtil.getShowContext() != activity.mActivity || activity.mActivity.isDestroy() || activity.mActivity.isFinishing()) {
                    return;
                }
                if (!openScan) {
                    return;
                }
                // restart the scan a second later while the scan dialog is still shown
                HandlerUtil.postDelayed(() -> {

                    // Checked when the delayed task runs, not when it was posted, so closing the
                    // overlay or switching panels within that second cancels the restart.
                    if (layoutParent.getVisibility() == View.VISIBLE && layoutScan.getVisibility() == View.VISIBLE) {
                        {
                            // dataList becomes only the devices that were added during the round
                            // just ended, and the new round reuses the saved old and new flags.
                            dataList.clear();
                            dataList.addAll(tempList);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            scanDeviceHelp.scanDevice(scanOldDevice, scanNewDevice, true);
                        }
                    }
                }, 1000);
            }
        }, bluetoothLeUtil);
        // No views are given to the helper; the device list is shown only through this class's
        // adapter.
        scanDeviceHelp.setView(null, null, null);
        scanDeviceHelp.setFilter(filters);

    }

    /**
     * exitClick is shared by the exit buttons of the scan and connect panels.
     */
    View.OnClickListener exitClick;
    View.OnClickListener disconnectClick;

    public void setClick(View.OnClickListener exitClick, View.OnClickListener disconnectClick) {
        this.exitClick = exitClick;
        this.disconnectClick = disconnectClick;
    }

    /**
     * The null check covers calls made before initLayout has run.
     */
    public void setConnectTitle(CharSequence charSequence) {
        if (connectDialogHelp != null) {
            connectDialogHelp.tvConnectTitle.setText(charSequence);
        }
    }

    public void setConnectTip(CharSequence charSequence) {

        if (connectDialogHelp != null) {
            connectDialogHelp.tvConnectTip.setText(charSequence);
        }
    }

    public void setConnectDevice(int resID) {
        if (connectDialogHelp != null) {
            connectDialogHelp.ivDevice.setImageResource(resID);
        }
    }

    /**
     * True whenever the parent is visible, whichever panel it shows.
     */
    public boolean isShowDialog() {
        return layoutParent.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the connect panel with a title, the device name in a colored fragment and the device
     * image. Clearing openScan ends the refresh chain and blocks the restart in onStop.
     */
    public void showConnectDialog(CharSequence title, String name, int deviceImage) {
        setConnectTitle(title);

        setConnectTip(Html.fromHtml("你的设备" + StringUtil.getHtmlStr(name, "#5283FF")));
        //设备图片
        setConnectDevice(deviceImage);
        layoutPro.setVisibility(View.GONE);
        layoutScan.setVisibility(View.GONE);
        openScan = false;
        layoutConnect.setVisibility(View.VISIBLE);
        layoutParent.setVisibility(View.VISIBLE);
        layoutMsg.setVisibility(View.GONE);
    }

    /**
     * Only dataList is cleared, so the visible list changes on the next run of flushRunnable.
     */
    public void clearScanList() {
        dataList.clear();
    }

    /**
     * Stops any scan, then hides the whole overlay. If the dialog helpers were never built, it
     * returns without changing visibility.
     */
    public void hideScan() {
        if (scanDeviceHelp != null) {
            scanDeviceHelp.stopScan();
        }
        if (scanDialogHelp == null) {
            return;
        }
        openScan = false;
        layoutParent.setVisibility(View.GONE);
    }

    /**
     * Stops scanning but leaves the overlay and its current panel visible.
     */
    public void stopScan() {
        this.openScan = false;
        if (scanDeviceHelp != null) {
            scanDeviceHelp.stopScan();
        }
    }

    public void showScanDialog(boolean isOpen, boolean oldDevice, boolean newDevice, CharSequence title, CharSequence tip, CharSequence title2) {
        showScanDialog(isOpen, oldDevice, newDevice, title, tip, title2, false);
    }

    /**
     * Only showScanDialog with isOpen sets this to true. Every other show path, hideScan and
     * stopScan clear it.
     */
    private boolean openScan = false;

    public void showScanDialog(boolean isOpen, boolean oldDevice, boolean newDevice, CharSequence title, CharSequence tip, CharSequence title2, boolean isShowOutDevice) {
        if (scanDialogHelp == null) {
            return;
        }
        // The music button cannot take focus while the overlay is up. The close branch below and
        // hideProgressDialog restore it.
        musicView.setFocusable(false);
        if (isOpen) {
            // Reloads the bound Wi-Fi list each time the scan opens, so devices bound since the
            // last scan appear.
            loadBindDevice();
            openScan = true;
            // Saved so that the restart in onStop repeats the same kind of scan.
            scanOldDevice = oldDevice;
            scanNewDevice = newDevice;
            scanDeviceHelp.scanDevice(oldDevice, newDevice, true);
            scanDialogHelp.tvScanTitle.setText(title);
            scanDialogHelp.tvScanTitle2.setText(title2);
            scanDialogHelp.tvScanTip.setText(tip);
            // Starts the one-second refresh that fills the adapter.
            flush();
            layoutScan.setVisibility(View.VISIBLE);
            layoutConnect.setVisibility(View.GONE);
            layoutMsg.setVisibility(View.GONE);
            layoutParent.setVisibility(View.VISIBLE);
            layoutPro.setVisibility(View.GONE);
        } else {
            openScan = false;
            scanDeviceHelp.stopScan();
            musicView.setFocusable(true);
            layoutParent.setVisibility(View.GONE);
        }
    }

    private void flush() {
        HandlerUtil.postDelayed(flushRunnable, 1000);
    }

    // refreshes the device list every second while the scan is open
    Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapterList.clear();
                adapterList.addAll(wifiList);
                adapterList.addAll(dataList);
                adapter.notifyDataSetChanged();
                if (openScan) flush();
            }
        }
    };

    /**
     * Shows the progress panel with the given text and ends the scan's restart and refresh by
     * clearing openScan.
     */
    public void showProgressDialog(String text) {
        layoutScan.setVisibility(View.GONE);
        openScan = false;
        layoutConnect.setVisibility(View.GONE);
        layoutMsg.setVisibility(View.GONE);
        layoutParent.setVisibility(View.VISIBLE);
        layoutPro.setVisibility(View.VISIBLE);
        tvProMsg.setText(text);
        musicView.setFocusable(false);
    }

    /**
     * Hides the whole overlay whichever panel is showing; the message buttons also call it to
     * close their panel.
     */
    public void hideProgressDialog() {
        layoutPro.setVisibility(View.GONE);
        layoutParent.setVisibility(View.GONE);
        musicView.setFocusable(true);
    }

    /**
     * Does nothing before initLayout has run. A null title falls back to a fixed default and a
     * null message becomes empty, and the message is read as HTML.
     */
    public void showDialog(String title, String msg, String left, String center, String right, ProjMsgDialog.OnClick yesClick) {
        if (msgDialogHelp == null) {
            return;
        }
        msgDialogHelp.onClickListener = yesClick;
        msgDialogHelp.tvDialogTitle.setText(title == null ? "消息" : title);
        msgDialogHelp.tvDialogMsg.setText(Html.fromHtml(msg == null ? "" : msg));
        // A null label hides that button, so the caller chooses which of the three buttons appear.
        if (left == null) {
            msgDialogHelp.vLeft.setVisibility(View.GONE);
        } else {
            msgDialogHelp.vLeft.setVisibility(View.VISIBLE);
            msgDialogHelp.vLeft.setText(left);
        }
        if (center == null) {
            msgDialogHelp.vCenter.setVisibility(View.GONE);
        } else {
            msgDialogHelp.vCenter.setVisibility(View.VISIBLE);
            msgDialogHelp.vCenter.setText(center);
        }
        if (right == null) {
            msgDialogHelp.vRight.setVisibility(View.GONE);
        } else {
            msgDialogHelp.vRight.setVisibility(View.VISIBLE);
            msgDialogHelp.vRight.setText(right);
        }
        // When LogUtil.isTV is set, focus goes to the first visible button, checked in left,
        // center, right order.
        if (LogUtil.isTV) {
            if (left != null) {
                msgDialogHelp.vLeft.requestFocus();
            } else if (center != null) {
                msgDialogHelp.vCenter.requestFocus();
            } else if (right != null) {
                msgDialogHelp.vRight.requestFocus();
            }
        }
        layoutPro.setVisibility(View.GONE);
        layoutScan.setVisibility(View.GONE);
        // Clearing openScan ends the scan's restart and refresh while the message panel is shown.
        openScan = false;
        layoutConnect.setVisibility(View.GONE);
        layoutParent.setVisibility(View.VISIBLE);
        layoutMsg.setVisibility(View.VISIBLE);
    }
}
