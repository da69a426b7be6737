/*
 * Keeps the list of nearby devices for a picker screen. scanDevice seeds it with the stored 5G
 * entries and, optionally, with bonded devices, then starts a BLE scan whose batches are filtered
 * by name prefix, merged by address and aged out after 30 seconds. Scan callbacks are reposted to
 * the main thread, so all list changes happen there. While a scan runs, a runnable copies devices
 * into the adapter list once a second, and listeners hear about changes, start, stop and the
 * user's pick. setView binds the ListView, and destroy stops the scan and drops every view
 * reference.
 */
package com.evranix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.lanrazo.new_pedicure.check.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScanDeviceHelp {
	private  static final long LIST_FLUSH_INTERVAL_MS = 1000;

	private final Context context;
	private final OnScanListener onScanListener;
	public BluetoothLeUtil bleHelp;
	/**
	 * Working list of matched devices, kept unique by address. The adapter shows a copy made on
	 * each refresh, so changes here reach the screen only at the next refreshAdapter.
	 */
	public final List<MyBluetoothDevice> devices = new ArrayList<>();
	//显示设备的adapter
	public final List<MyBluetoothDevice> adapterList = new ArrayList<>();
	/**
	 * Bonded devices from the last scanDevice call, used on click to tell whether the pick is new.
	 */
	private final List<MyBluetoothDevice> devicesOld = new ArrayList<>();
	private final List<MyBluetoothDevice> devices5GList = new ArrayList<>();
	/**
	 * Last time each address was seen, in milliseconds; removeExpiredDevices reads it.
	 */
	private final HashMap<String,Long> deviceSearchTimeMap = new HashMap<>();

	private boolean isScan = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final static long DEVICE_TIMEOUT_MS = 30_000L;//设备消失的最长时间，30秒之内没有扫描到设备就删除它
	private ListView listView;
	private View progressBar;
	private View nullView;
	private CommonAdapter<MyBluetoothDevice> commonAdapter;
	/**
	 * Refreshes the adapter and, while a scan runs, posts itself again one interval later. This
	 * gives a one-second redraw cycle that stopScan, onStop or a cleared isScan ends.
	 */
	private final Runnable flushRunnable = () -> {
		refreshAdapter();
		if(isScan) {
			scheduleFlush();
		}
	};
	private String[] filter;
	private final BluetoothLeUtil.OnScanResult onScanResult = new BluetoothLeUtil.OnScanResult() {
		@Override
		public void onScan(ArrayList<MyBluetoothDevice> bd) {
			// Scan results arrive off the main thread, so processing is posted to the main handler
			// and devices and the time map are only touched there.
			mainHandler.post(() -> {
				boolean isChange = false;
				for (MyBluetoothDevice device : bd) {
					String deviceName = device.getName();
					String address = device.getAddress();
					// Any accepted device sets isChange, even one already listed, so every batch
					// with at least one matching device notifies the listener.
					if (deviceName == null || address == null || !matchesFilter(deviceName)) {
						//不符合我们的配对就不添加进去
						continue;
					}
					isChange = true;
					addDevice(devices,device);
				}

				// Devices not seen for 30 s are removed on every batch.
				if (removeExpiredDevices(devices)) {
					isChange = true;
				}
				if (!isChange) {
					//当前没有变更，就不更新广播了
					return;
				}
				notifyChange();
			});
		}

		@Override
		public void onStop(ArrayList<MyBluetoothDevice> bd) {
			// A stop reported by the scanner clears isScan and cancels the pending flush, so no
			// further redraw cycles follow.
			mainHandler.post(() -> {
				isScan = false;
				mainHandler.removeCallbacks(flushRunnable);
				setProgressBarVisibility(View.GONE);
				if (onScanListener != null) {
					onScanListener.onStop();
				}
			});
		}
	};

	public ScanDeviceHelp(Context context, OnScanListener onScanListener, BluetoothLeUtil bleHelp) {
		this.context = context;
		this.onScanListener = onScanListener;
		this.bleHelp = bleHelp;
	}

	/**
	 * 接受一个列表，判断设备是否存在，不存在就添加
	 * 并刷新该设备最后被搜索到的时间
	 */
	private void addDevice(List<MyBluetoothDevice> listDevice,MyBluetoothDevice device) {
		MyBluetoothDevice device1 = getOrAddDevice(listDevice,device);
		// Getting a different object back means the address was already listed. Only its rssi is
		// updated, so the name and other fields from the first sighting stay.
		if(device1 != device){
			//设备已存在，就更新信号
			device1.rssi = device.rssi;
		}
		// Timestamps the stored entry's address, new entries included, so every device added this
		// way can later expire.
		deviceSearchTimeMap.put(device1.getAddress(),System.currentTimeMillis());
	}

	private void addDevices(List<MyBluetoothDevice> listDevice,List<MyBluetoothDevice> list) {
		for (MyBluetoothDevice device : list) {
			addDevice(listDevice,device);
		}
	}

	/**
	 * 没有就插入，已经有的话就返回已经存在的
	 */
	private MyBluetoothDevice getOrAddDevice(List<MyBluetoothDevice> listDevice, MyBluetoothDevice device){
		for (MyBluetoothDevice d : listDevice) {
			// Matching compares address strings only, not MyBluetoothDevice.equals.
			if(d.getAddress().equals(device.getAddress()))
				return d;
		}
		listDevice.add(device);
		return device;
	}


	private void checkDevice(MyBluetoothDevice device, boolean isNewDevice) {
		// A null device, or one without a name, only shows a toast; the listener is not called.
		if (device == null || device.getName() == null) {
			LogUtil.showToast("该设备不可用");
			return;
		}
		if (onScanListener != null) {
			onScanListener.onSelectDevice(device, isNewDevice);
		}
	}
	private boolean isExist(List<MyBluetoothDevice> list,MyBluetoothDevice btd){
		if(btd == null)return false;
		for (MyBluetoothDevice d : list) {
			if(d.getAddress().equals(btd.getAddress())){
				return true;
			}
		}
		return false;
	}
	private boolean matchesFilter(String deviceName) {
		if (filter == null) return true;
		for (String prefix : filter) {
			if (deviceName.startsWith(prefix)) {
				// The first prefix the name starts with decides. The name is accepted unless it
				// starts with "QLZ-10" and is shorter than ten characters: with prefix "QLZ",
				// "QLZ-10AB" is rejected and "QLZ-10ABCD" is accepted. A null filter accepts every
				// name; an empty one accepts none.
				return !deviceName.startsWith("QLZ-10") || deviceName.length() >= 10;
			}
		}
		return false;
	}


	private void notifyChange() {
		// Only hides the empty-view placeholder; nothing here shows it again when the list becomes
		// empty.
		if (!devices.isEmpty()) {
			setNullViewVisibility(View.GONE);
		}
		if (onScanListener != null) {
			onScanListener.onChange(devices);
		}
	}

	private void refreshAdapter() {
		if(commonAdapter==null)return;
		this.adapterList.clear();
		this.adapterList.addAll(devices);
		commonAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes entries whose last sighting is more than DEVICE_TIMEOUT_MS old: one last seen at
	 * 1000 ms is dropped by a batch at 31001 ms but kept at 31000. Entries with no timestamp are
	 * never removed here.
	 */
	private boolean removeExpiredDevices(List<MyBluetoothDevice> listDevice) {
		long currentTime = System.currentTimeMillis();
		boolean isRemove = false;
		// 遍历设备列表
		Iterator<MyBluetoothDevice> iterator = listDevice.iterator();
		while (iterator.hasNext()) {
			MyBluetoothDevice btd = iterator.next();
			Long searchTime = deviceSearchTimeMap.get(btd.getAddress());
			if (searchTime != null) {
				if (currentTime - searchTime > DEVICE_TIMEOUT_MS) {
					// 如果当前时间减去最后搜索到设备的时间大于超时时间，则移除该设备
					iterator.remove();
					isRemove = true;
				}
			}
		}
		return isRemove;
	}
	private void scheduleFlush() {
		// Removing first keeps at most one pending flush, so repeated calls do not stack redraw
		// cycles.
		mainHandler.removeCallbacks(flushRunnable);
		mainHandler.postDelayed(flushRunnable, LIST_FLUSH_INTERVAL_MS);
	}

	private void setNullViewVisibility(int visibility) {
		if (nullView != null) nullView.setVisibility(visibility);
	}

	private void setProgressBarVisibility(int visibility) {
		if (progressBar != null) progressBar.setVisibility(visibility);
	}

	//清除设备记录
	public void clear(){
		this.deviceSearchTimeMap.clear();
		this.devices.clear();
	}

	public void destroy() {
		stopScan();
		listView = null;
		progressBar = null;
		nullView = null;
		commonAdapter = null;
	}

	public void scanDevice(boolean includeCached, boolean scanBle, boolean allowDuplicate) {
		// Ignored while isScan is set.
		if (isScan) return;
		isScan = true;
		// Starts from empty lists and an empty adapter, then re-adds the stored 5G entries, which
		// also refreshes their timestamps.
		devicesOld.clear();
		devices.clear();
		refreshAdapter();
		addDevices(devices,devices5GList);
		//查询缓存设备库
		if (includeCached) {
			// Bonded devices with no name, or rejected by the filter, are skipped; the rest are
			// remembered in devicesOld and merged by address.
			ArrayList<BluetoothDevice> bondedDeviceList = BluetoothAdapterUtil.getDeviceList();
			for (BluetoothDevice bd : bondedDeviceList) {
				String name = bd.getName();
				if (name == null || name.isEmpty() || !matchesFilter(name)) continue;
				MyBluetoothDevice mbd = new MyBluetoothDevice(bd);
				devicesOld.add(mbd);
			}
			addDevices(devices,devicesOld);
		}
		notifyChange();
		if (scanBle) {
			setProgressBarVisibility(View.VISIBLE);
			if (onScanListener != null) onScanListener.onStart();
			if (bleHelp != null) bleHelp.scanLeDevice(true, onScanResult,allowDuplicate);
			scheduleFlush();
		} else {
			// With scanBle false the call is a one-off listing: the flag is cleared and no flush
			// cycle or onStart follows, and callers see the result through onChange.
			setProgressBarVisibility(View.GONE);
			isScan = false;
		}
	}

	/**
	 * 把5G设备添加进来
	 */
	public void set5Gdevice(List<MyBluetoothDevice> mbdList){
		this.devices5GList.clear();
		if(mbdList!=null)
			this.devices5GList.addAll(mbdList);
	}

	public void setFilter(String[] filter) {
		this.filter = filter;
	}

	public void setView(ListView listView, View progressBar, View nullView) {
		this.listView = listView;
		this.progressBar = progressBar;
		this.nullView = nullView;
		if (listView == null) {
			return;
		}
		listView.setAdapter(commonAdapter = new CommonAdapter<MyBluetoothDevice>(context, adapterList, R.layout.item_setting_bluedevice) {
			@Override
			public void convert(CommViewHolder viewHolder, MyBluetoothDevice device, int position) {
				setNullViewVisibility(View.GONE);
				viewHolder.getConvertView().setEnabled(false);
				viewHolder.getConvertView().setFocusable(false);
				TextView deviceNameView = viewHolder.getView(R.id.setting_blue_text);
				final TextView deviceAddressView = viewHolder.getView(R.id.setting_blue_text_address);
				deviceNameView.setText(device.getName());
				deviceAddressView.setText(device.getAddress());
			}
		});
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// A click stops the BLE scan before the choice is reported. The device counts as new
			// when its address is not among the bonded devices gathered by the last scanDevice.
			if (bleHelp != null) bleHelp.scanLeDevice(false, null, false);
			MyBluetoothDevice device = commonAdapter.getItem(position);
			checkDevice(device, !isExist(devicesOld,device));
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {
					view.setSelected(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				View selectedView = listView.getSelectedView();
				if (selectedView != null && selectedView instanceof View) {
					((View) selectedView).setSelected(false);
				}
			}
		});
	}

	public void showScanView(boolean show) {
		setProgressBarVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void stopScan() {
		isScan = false;
		mainHandler.removeCallbacks(flushRunnable);
		if (bleHelp != null) bleHelp.scanLeDevice(false, null, false);
	}

	public void updateDeviceList(List<MyBluetoothDevice> list) {
		// Replaces the list wholesale and redraws at once; the timestamps stay as they were.
		devices.clear();
		devices.addAll(list);
		refreshAdapter();
	}

	/**
	 * Only onSelectDevice must be implemented; the change, start and stop callbacks do nothing by
	 * default. onChange receives the live devices list, not a copy.
	 */
	public abstract static class OnScanListener {
		public void onChange(List<MyBluetoothDevice> list) {
		}
		public  void onStart(){};
		public  void onStop(){};
		public abstract void onSelectDevice(MyBluetoothDevice device, boolean isNewSearch);
	}
}
