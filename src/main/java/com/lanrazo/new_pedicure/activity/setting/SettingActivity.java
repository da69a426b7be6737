/*
 * Shows the system settings menu and routes row taps to the Bluetooth or location system settings,
 * the device info screen, or a dialog that switches screen orientation. One shared listener tells
 * rows apart by comparing the clicked view with fields that initView assigns. initData then shows
 * the current orientation. Tapping the title fifteen times opens the test screen.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.test.TestActivity;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.SettingHelp;

public class SettingActivity extends ProjBaseActivity {
	/**
	 * Counts title taps toward opening TestActivity; it resets to zero when that screen opens, so
	 * every further 15 taps open it again.
	 */
	int count = 0;

	/**
	 * Matches by view identity, so each row field must be assigned before a click on that row
	 * arrives.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == vBlue) {
				SettingHelp.goSystemBluethoothSetting(mActivity);
			} else if (v == vScr) {
				showScrSwapDialog();
			} else if (v == vLocal) {
				SettingHelp.goLocationSetting(mActivity);
			} else if (v == helpTitleView.imageViewTitleLeft) {
				finish();
			} else if (v == vDeviceInfo) {
				deviceInfo(mActivity);
			} else if (v == vHy) {

			} else if (v == vDeviceCheck) {

			}
		}
	};

	private void deviceInfo(Context context) {
		BaseAct.open(context, DeviceInfoActivity.class);
	}

	TextView scrText;
	TextView hyText;

	@Override
	public int getContextViewLayoutId() {
		return R.layout.activity_setting_sys;
	}

	@Override
	public void initData() {
		// Relies on initView having bound scrText; LogUtil.isVscr set means portrait.
		scrText.setText(LogUtil.isVscr ? "竖屏" : "横屏");
	}

	@Override
	public void initView() {
		super.initView();
		helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
		helpTitleView.textViewTitle.setText("设置");
		UmengHelp.event(mActivity, "设置");
		helpTitleView.textViewTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count++;
				if (count == 15) {
					BaseAct.open(mActivity, TestActivity.class);
					count = 0;
				}
			}
		});
		vBlue = findViewById(R.id.setting_blue);
		vLocal = findViewById(R.id.setting_local);
		vScr = findViewById(R.id.setting_scr);
		vDeviceInfo = findViewById(R.id.setting_deviceinfo);
		vDeviceCheck = findViewById(R.id.setting_devicecheck);
		vBlue.setOnClickListener(onClickListener);
		vLocal.setOnClickListener(onClickListener);
		vDeviceCheck.setOnClickListener(onClickListener);

		vScr.setOnClickListener(onClickListener);
		vDeviceInfo.setOnClickListener(onClickListener);
		scrText = (TextView) findViewById(R.id.setting_scr_text);
		vHy = findViewById(R.id.setting_hy);
		hyText = (TextView) findViewById(R.id.setting_hy_text);
		vHy.setOnClickListener(onClickListener);
		// The orientation row is hidden after its listener is set, so its dialog opens only if the
		// row is made visible again.
		vScr.setVisibility(View.GONE);
	}

	View vBlue;
	View vLocal;
	View vDeviceInfo;
	View vDeviceCheck;
	View vScr;
	View vHy;

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showScrSwapDialog() {
		String body;
		// Only the switch from portrait to landscape checks the size. If either dp side is below
		// 440, as on a 360x640 screen, the stronger warning is shown; otherwise the milder one
		// appears.
		if (LogUtil.isVscr) {
			int[] screenDP = AndroidUtil.getScreenDP(mActivity);
			if (screenDP[0] < 440 || screenDP[1] < 440) {
				body = "您的设备屏幕太小,横屏显示会导致部份界面显示效果变差,强烈建议您不要切换.\n\n注意:切换屏幕显示方向将会重新登录";
			} else {
				body = "只有当您的设备必须横屏使用时才建议您切换成横屏,否则请保持竖屏使用.\n\n注意:切换屏幕显示方向将会重新登录";
			}
		} else {
			body =  "当前模式为横屏显示,是否切换为竖屏显示?\n\n注意:切换屏幕显示方向将会重新登录";
		}

		MessageDialogUtil.showMessage(mActivity, "屏幕切换", body, "取消", "切换", new ProjMsgDialog.OnClick() {
			@Override
			public void onClick(ProjMsgDialog dialog, int id) {
				// 3: the "切换" button
				if (id == 3) {
					// Stores the opposite of the current orientation, then reboots, which the
					// dialog messages describe as requiring a new login.
					SettingHelp.setLayoutPort(mActivity, !LogUtil.isVscr);
					BootData.reboot(false);
				}
			}
		});
	}
}
