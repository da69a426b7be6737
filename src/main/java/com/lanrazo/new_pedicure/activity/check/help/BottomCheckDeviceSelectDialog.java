/*
 * Shows a bottom dialog that lists devices the user can bind, switch to or unbind, built from two
 * sources: stored wifi bindings loaded on a background thread and Bluetooth scan results from
 * ScanDeviceHelp. showDialog resets state, loads the bindings, starts a scan and starts a refresh
 * loop on HandlerUtil's handler that copies wifiList and dataList into the adapter's list while
 * the dialog is shown. When a scan stops, a new one starts a second later unless the user pressed
 * the cancel view. Each binding change is saved through DeviceBindInfoHelp, sent to CheckService
 * on a background thread, and reported to the subclass through onBindDevice.
 */
package com.lanrazo.new_pedicure.activity.check.help;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.dialog.BottomDialog;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.WifiPeiwangAct;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.evranix.bluetooth.BluetoothLeUtil;
import com.evranix.bluetooth.MyBluetoothDevice;
import com.evranix.bluetooth.ScanDeviceHelp;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement onBindDevice and may override onCancel to react to the cancel view.
 */
public abstract class BottomCheckDeviceSelectDialog {

    /**
     * This is the adapter's backing list. flushRunnable rebuilds it in full with wifi entries
     * first and scan results after them, so ListView positions follow that order.
     */
    public ArrayList<MyBluetoothDevice> adapterList;

    Context context;
    BottomDialog bottomDialog;
    ListView listView;
    private CommonAdapter<MyBluetoothDevice> adapter;


    /**
     * Holds a copy of the latest scan snapshot, replaced on every onChange. showDialog empties it.
     */
    private ArrayList<MyBluetoothDevice> dataList;
    private ArrayList<MyBluetoothDevice> wifiList;
    private View view;
    ScanDeviceHelp scanDeviceHelp;
    /**
     * Holds the bound device's name, or null when nothing is bound. Rows and clicks match on this
     * name, not on bindAddress.
     */
    private String bindDeviceName;
    private String bindAddress;
    private boolean useNewDevice;
    /**
     * The cancel view sets this, and showDialog clears it after showing. The delayed restart in
     * onStop checks it, so a restart posted before the cancel does nothing.
     */
    private boolean isCancel = false;
    TextView tvNoBind;

    public abstract void onBindDevice(String deviceName, String address);

    // Merges bound wifi devices and scanned devices into the list, repeating while the dialog is shown
    final Runnable flushRunnable = () -> {
        if (adapter != null) {
            adapterList.clear();
            adapterList.addAll(wifiList);
            adapterList.addAll(dataList);
            adapter.notifyDataSetChanged();

            // The loop re-posts itself only while the dialog is shown, so closing the dialog ends
            // it. Because flush waits 1000 ms, the list is rebuilt about once a second.
            if (bottomDialog.isShow()) {
                flush();
            }
        }
    };

    public BottomCheckDeviceSelectDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.check_device_dialog_select, null);
        bottomDialog = new BottomDialog(context, view);
        // Back presses and outside touches cannot close the dialog. The cancel view is therefore
        // the path that sets isCancel, calls onCancel and stops scanning.
        bottomDialog.getDialog().setCancelable(false);
        tvNoBind = (TextView) view.findViewById(R.id.check_device_dialog_select_tv_nobind);
        TextView tvTip = (TextView) view.findViewById(R.id.check_device_dialog_select_tv_tip);
        tvTip.setText(Html.fromHtml("请确定您的<font color=\"#5283FF\">俏郎中脉诊仪</font>设备<font color=\"#5283FF\">开关已打开"));
        View vCancel = view.findViewById(R.id.check_device_dialog_select_v_cancel);
        View vAdd = view.findViewById(R.id.check_device_dialog_select_v_add);
        vAdd.setVisibility(View.GONE);
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vCancel) {
                    isCancel = true;
                    bottomDialog.cancel();
                    onCancel();
                    scanDeviceHelp.stopScan();
                } else if (view == vAdd) {
                    WifiPeiwangAct.open(context, wifiPeiwangCallback);
                }
            }
        }, vCancel, vAdd);


        scanDeviceHelp = new ScanDeviceHelp(context, new ScanDeviceHelp.OnScanListener() {

            @Override
            public void onChange(List<MyBluetoothDevice> list) {
                super.onChange(list);

                // The scan list's contents are copied here, but nothing is redrawn. The rows
                // change only on the next flushRunnable run.
                dataList.clear();
                dataList.addAll(list);
            }

            @Override
            public void onStart() {
                checkBlueState();
            }

            @Override
            public void onStop() {
                // Removing flushRunnable stops the refresh loop while no scan is running. Example:
                // if a scan stops at t=0, a rescan starts at t=1 s, the first rebuild runs at t=4
                // s, and rebuilds follow every second after that.
                scanDeviceHelp.stopScan();
                HandlerUtil.remove(flushRunnable);
                HandlerUtil.postDelayed(() -> {
                    if (isCancel) return;
                    if (bottomDialog != null && bottomDialog.isShow()) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        scanDeviceHelp.scanDevice(true, useNewDevice, true);
                        HandlerUtil.postDelayed(flushRunnable, 3000);
                    }
                }, 1000);
            }

            @Override
            public void onSelectDevice(MyBluetoothDevice device, boolean isNewDevice) {

            }

        }, BluetoothLeUtil.getBluetoothLeUtil(context));

        scanDeviceHelp.setFilter(TreatmentBaseHelp.deviceNameFilter);

        scanDeviceHelp.setView(null, null, null);


        // These lists are created after scanDeviceHelp is built. That works because scanning first
        // starts in showDialog, so onChange cannot run before dataList exists.
        dataList = new ArrayList<>();
        wifiList = new ArrayList<>();
        {
            adapterList = new ArrayList<>();

            adapter = new CommonAdapter<MyBluetoothDevice>(context, adapterList, R.layout.check_device_dialog_select_item_2) {
                @Override
                public void convert(CommViewHolder holder, MyBluetoothDevice device, int position) {
                    holder.getView(R.id.item_click);
                    ImageView ivIcon = (ImageView) holder.getView(R.id.item_bind_img);
                    ImageView ivIconType = (ImageView) holder.getView(R.id.item_bind_img_type);
                    TextView tvName = (TextView) holder.getView(R.id.item_bind_name);
                    TextView tvNo = (TextView) holder.getView(R.id.item_bind_no);
                    TextView tvYes = (TextView) holder.getView(R.id.item_bind_yes);

                    String deviceName = device.getName();
                    // The bound marker depends only on name equality. With bindDeviceName "X1",
                    // only rows named "X1" show tvYes. With null, every row shows tvNo.
                    if (bindDeviceName != null && bindDeviceName.equals(deviceName)) {
                        tvNo.setVisibility(View.GONE);
                        tvYes.setVisibility(View.VISIBLE);
                    } else {
                        tvNo.setVisibility(View.VISIBLE);
                        tvYes.setVisibility(View.GONE);
                    }
                    // The device icon depends on both the name and is5G. The type icon depends
                    // only on is5G.
                    ivIcon.setImageResource(DeviceImageHelp.getDeviceImage(device.getName(), device.is5G()));
                    ivIconType.setImageResource(DeviceImageHelp.getDeviceTypeImage(device.is5G()));
                    tvName.setText(deviceName);
                }
            };

            listView = (ListView) view.findViewById(R.id.check_device_dialog_select_listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                    // There are three outcomes. Tapping the bound row asks to unbind. Tapping
                    // another row while something is bound asks to replace the binding. Otherwise
                    // the device is bound at once without confirmation. is5G maps to deviceType 1,
                    // and anything else maps to 0.
                    MyBluetoothDevice item = (MyBluetoothDevice) adapter.getItem(position);
                    if (item != null) {
                        String deviceName = item.getName();
                        String address = item.getAddress();
                        if (bindDeviceName != null && bindDeviceName.equals(deviceName)) {
                            unbind();
                        } else {
                            if (bindDeviceName != null) {
                                reBindDevice(deviceName, address, item.is5G() ? 1 : 0);
                            } else {
                                bindDevice(deviceName, address, item.is5G() ? 1 : 0);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Runs flushRunnable once after one second, and the runnable keeps itself going from there.
     */
    private void flush() {
        HandlerUtil.postDelayed(flushRunnable, 1000);
    }

    private void checkBlueState() {
    }

    /**
     * Fields are set and lists cleared before the scan starts, so rows from an earlier showing
     * disappear. wifiList is not cleared here. loadBindDevice replaces it later, so earlier wifi
     * rows can stay visible until that load posts.
     */
    public void showDialog(View view, boolean useNewDevice, String bindDeviceName, String bindAddress) {
        this.bindDeviceName = bindDeviceName;
        this.bindAddress = bindAddress;
        this.useNewDevice = useNewDevice;
        dataList.clear();
        adapterList.clear();
        adapter.notifyDataSetChanged();
        checkBlueState();
        loadBindDevice();
        scanDeviceHelp.scanDevice(true, useNewDevice, true);
        bottomDialog.show();
        isCancel = false;
        flush();
    }

    /**
     * Only closes the dialog. Unlike the cancel view, it does not set isCancel, stop the scan or
     * call onCancel. The refresh loop and the onStop restart both stop because they check isShow.
     */
    public void cancel() {
        bottomDialog.cancel();
    }

    public boolean isShow() {
        return bottomDialog.isShow();
    }

    /**
     * Called after the cancel view closes the dialog and before scanning stops. The default does
     * nothing.
     */
    public void onCancel() {

    }

    /**
     * The callback handed to WifiPeiwangAct. On success it binds the device as deviceType 1
     * without asking the user.
     */
    WifiPeiwangAct.WifiPeiwangCallback wifiPeiwangCallback = new WifiPeiwangAct.WifiPeiwangCallback() {

        @Override
        public void success(String deviceName, String address) {
            bindDevice(deviceName, address, 1);
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Shows a confirmation that names the current and new device. Only a type 3 response changes
     * anything; any other response keeps the current binding.
     */
    private void reBindDevice(String deviceName, String address, int deviceType) {
        MessageDialogUtil.showMessageCenter(context, "您已经绑定" + bindDeviceName + ",是否更换为" + deviceName, "否", "是", new ProjMsgDialog.OnClick() {

            @Override
            public void onClick(ProjMsgDialog msgDialog, int type) {
                if (type == 3) {
                    bindDeviceName = deviceName;
                    bindAddress = address;
                    adapter.notifyDataSetChanged();
                    ModeDeviceBind deviceInfo = ModeDeviceBind.getInstance(deviceName, address, deviceType);
                    DeviceBindInfoHelp.saveInfo(context, deviceInfo);
                    // CheckService is called only for addresses containing ':', such as a
                    // colon-separated Bluetooth address. Other addresses are saved locally only.
                    if (StringUtil.notNull(bindAddress) && bindAddress.contains(":")) {
                        BackgroundThreadUtil.execute(() -> {
                            CheckService.bindDevice(bindAddress);
                        });
                    }
                    onBindDevice(deviceName, address);
                }
            }
        });
    }

    /**
     * Runs the same steps as the confirmed branch of reBindDevice: update the fields, redraw,
     * save, call the service if the address qualifies, then notify.
     */
    private void bindDevice(String deviceName, String address, int deviceType) {
        bindDeviceName = deviceName;
        bindAddress = address;
        adapter.notifyDataSetChanged();
        ModeDeviceBind deviceInfo = ModeDeviceBind.getInstance(deviceName, address, deviceType);
        DeviceBindInfoHelp.saveInfo(context, deviceInfo);
        if (StringUtil.notNull(bindAddress) && bindAddress.contains(":")) {
            BackgroundThreadUtil.execute(() -> {
                CheckService.bindDevice(bindAddress);
            });
        }
        onBindDevice(deviceName, address);
    }

    /**
     * The stored list is read off the handler thread. It is swapped into wifiList on the same
     * handler that runs flushRunnable, so a rebuild never sees a half-filled list.
     */
    private void loadBindDevice() {
        BackgroundThreadUtil.execute(() -> {
            ArrayList<MyBluetoothDevice> list = DeviceBindInfoHelp.getBindWifiDeviceList();
            HandlerUtil.post(() -> {
                wifiList.clear();
                wifiList.addAll(list);
            });
        });

    }

    private void unbind() {
        MessageDialogUtil.showMessageCenter(context, "是否解除" + bindDeviceName + "的绑定", "否", "是", new ProjMsgDialog.OnClick() {

            @Override
            public void onClick(ProjMsgDialog msgDialog, int type) {
                if (type == 3) {
                    // The old name is captured before the field is cleared, because the background
                    // unbind call needs it after bindDeviceName becomes null.
                    String unbindName = bindDeviceName;
                    bindDeviceName = null;
                    bindAddress = null;
                    adapter.notifyDataSetChanged();
                    DeviceBindInfoHelp.clear(context);
                    BackgroundThreadUtil.execute(() -> {
                        CheckService.bindDeviceUn(unbindName);
                    });
                    // Unbinding is reported to the subclass as empty name and address rather than
                    // null.
                    onBindDevice("", "");
                }
            }
        });
    }

    /**
     * Only makes the view visible; nothing in this class hides it again.
     */
    public void showNoBindView() {
        if (tvNoBind != null) {
            tvNoBind.setVisibility(View.VISIBLE);
        }
    }
}
