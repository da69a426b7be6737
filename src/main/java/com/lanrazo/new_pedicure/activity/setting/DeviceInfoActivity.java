/*
 * Builds a read-only diagnostics screen showing device, display, location, notification and
 * Bluetooth LE status. initView binds the text views, then initData fills them: getDeviceInfo
 * starts the summary and sets the model and version labels, display metrics and the BLE checks
 * fill the rest, and a background probe appends the server connect time to the first summary once
 * it returns. bleCheck and useNewDevice are static and need only a Context.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.HttpServerTime;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.Constants;
import com.evranix.bluetooth.BluetoothLeUtil;

import app.permission.LocationServiceHolder;

public class DeviceInfoActivity extends ProjBaseActivity {
	TextView tvBoardname;
	TextView tvDeviceName;
	TextView tvSDK;
	TextView tvScr;
	TextView tvLocal;
	TextView tvBLE;
	TextView tvConnect;
	TextView textView1;
	TextView textView2;

	/**
	 * Runs the checks in order and returns the message of the first that fails: SDK version, then
	 * the BLE system feature, then a non-null BluetoothManager and adapter. Any exception while
	 * getting those maps to its own message. Only a full pass returns "支持", and useNewDevice
	 * compares against that exact string, so the two must change together.
	 */
	public static String bleCheck(Context context) {
		if (!BluetoothLeUtil.isVersionOK()) {
			return "版本检查未通过";
		}

		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return "系统不支持BLE";
		}

		try {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return "BluetoothManager为NULL";
			}
			BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				return "BluetoothAdapter为NULL";
			}
		} catch (Exception e) {
			return "BluetoothManager异常";
		}

		return "支持";
	}

	@Override
	public void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String screenWidth = String.valueOf(dm.widthPixels);
		String screenHeight = String.valueOf(dm.heightPixels);
		String density = String.valueOf(dm.density);
		int minSidePx = Math.min(dm.widthPixels, dm.heightPixels);
		// The cast truncates: a 1080x1920 screen at density 3.0 gives 1080 / 3.0 = 360 dp, which
		// is below the 440 dp threshold used at the end of this method.
		int minSideDp = (int) (minSidePx / dm.density);
		String dpi = String.valueOf(minSideDp);

		String sysVerson = Build.VERSION.RELEASE;// 获取系统版本
		// getDeviceInfo also writes the manufacturer, model and SDK labels, so initView must have
		// bound those views before this runs.
		StringBuilder sb = getDeviceInfo();
		sb.append("\n" + "SDK: ").append(sysVerson);
		sb.append("\n" + "分辨率: ").append(screenWidth).append("x").append(screenHeight);
		sb.append("\n" + "Density: ").append(density);

		// The line is added only when notifications are off; nothing is shown when they are on.
		if (!AndroidUtil.isNotificationEnabled(mActivity)) {
			sb.append("\n" + "通知权限: 关闭");
		}
		textView1.setText(sb.toString());

		String s;
		// Falls back to a failure message when no location is held yet; the same text feeds both
		// the summary and the location label.
		if (LocationServiceHolder.getLocation() != null) {
			s = LocationServiceHolder.getLocationText();
		} else {
			s = "获取数据失败";
		}

		StringBuilder sb2 = new StringBuilder();
		sb2.append("最小dp: " + dpi);

		StringBuilder sb3 = new StringBuilder();
		// Example output: "1080x1920 | 3.0 | 360 | ", with " | TV" appended when LogUtil.isTV is
		// set.
		sb3.append(screenWidth).append("x").append(screenHeight).append(" | ").append(density).append(" | ").append(dpi).append(" | ").append(LogUtil.isTV ? " | TV" : "");
		tvScr.setText(sb3.toString());

		sb2.append("\n").append(getTVMode());
		sb2.append("\n位置: ").append(s);
		String locationText = s;
		if (AndroidUtil.isLocationEnabled(mActivity)) {
			locationText += "   有定位服务";
		} else {
			locationText += "  无定位服务";
		}
		tvLocal.setText(locationText);

		// The bleCheck result goes to the BLE label; useNewDevice, which runs bleCheck internally,
		// goes to the "新设备" line.
		String bleCheck = bleCheck(mActivity);
		sb2.append("\n" + "BLE: ").append(bleCheck);
		tvBLE.setText(bleCheck);
		sb2.append("\n" + "新设备: ").append(useNewDevice(mActivity));
		textView2.setText(sb2.toString());


		// The probe runs off the UI thread and hands the view update to HandlerUtil.post. That
		// runnable reads textView1's text when it runs, so it appends after the summary set above.
		BackgroundThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String url = Constants.URL + "/rs/app/versionCheck/com.lanrazo.new_pedicure";
				long netConnectTime = HttpServerTime.getNetConnectTime(url);
				HandlerUtil.post(() -> {
					String text = textView1.getText().toString();
					// Any result of zero or less is shown as the timeout text.
					if (netConnectTime > 0) {
						text += "\n" + "服务器连接:" + netConnectTime + "ms";
						textView1.setText(text);
					} else {
						text += "\n" + "服务器连接:超时";
						textView1.setText(text);
					}
				});
			}
		});

		// The compact layout is used only on small screens in landscape: with the 360 dp example
		// above, landscape shows the _320 layout and hides the regular one, while portrait leaves
		// both as they are.
		if (minSideDp < 440) {
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				findViewById(R.id.guest_login_mainlayout_320).setVisibility(View.VISIBLE);
				findViewById(R.id.guest_login_mainlayout).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts the summary and, as a side effect, sets three labels; the caller keeps appending to
	 * the returned builder.
	 */
	private StringBuilder getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("设备名：").append(Build.DEVICE);// 设备名
		sb.append("\n").append("硬件名称：").append(Build.HARDWARE);// 硬件名称
		String manufacturer = Build.MANUFACTURER;
		sb.append("\n").append("硬件制造商：").append(manufacturer);// 硬件制造商
		tvBoardname.setText(manufacturer);
		String model = Build.MODEL;
        sb.append("\n").append("型号：").append(model);// 型号
        tvDeviceName.setText(model);

		String sysVerson = Build.VERSION.RELEASE;
		sb.append("\n").append("系统版本：").append(sysVerson);// 系统版本
		sb.append("\n").append("App版本：").append(CommModuleHelp.getInstance().VERSION_NAME());// App版本
		tvSDK.setText(sysVerson + " | " + Build.VERSION.SDK_INT + " | " + CommModuleHelp.getInstance().VERSION_NAME());
		return sb;
	}

	private String getTVMode() {
		if (LogUtil.isTV) {
			return "TV: 是";
		} else {
			return "TV: 否";
		}
	}

	/**
	 * When bleCheck passes, the result depends only on whether location services are on; otherwise
	 * the BLE failure message is returned unchanged.
	 */
	public static String useNewDevice(Context context) {
		String bleCheck = bleCheck(context);
		if (bleCheck.equals("支持")) {
			if (AndroidUtil.isLocationEnabled(context)) {
				return "6.0 允许";
			} else {
				return "6.0 无权限";
			}
		}
		return bleCheck;
	}

	@Override
	public void initView() {
		super.initView();
		UmengHelp.event(mActivity, "设备信息");
		tvBoardname = this.<TextView>findViewById(R.id.device_info_broad);
		tvDeviceName = this.<TextView>findViewById(R.id.device_info_mode);
		tvSDK = this.<TextView>findViewById(R.id.device_info_sdk);
		tvScr = this.<TextView>findViewById(R.id.device_info_scr);
		tvLocal = this.<TextView>findViewById(R.id.device_info_local);
		tvBLE = this.<TextView>findViewById(R.id.device_info_ble);
		tvConnect = this.<TextView>findViewById(R.id.device_info_history);
		textView1 = this.<TextView>findViewById(R.id.deviceinfo_text1);
		textView2 = this.<TextView>findViewById(R.id.deviceinfo_text2);
		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
			finish();
		});
		helpTitleView.textViewTitle.setText("设备信息");
	}

	@Override
	public int getContextViewLayoutId() {
		return R.layout.activity_deviceinfo;
	}
}
