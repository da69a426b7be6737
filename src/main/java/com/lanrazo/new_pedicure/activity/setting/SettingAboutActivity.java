/*
 * Shows the About screen: app version, links to the user and privacy agreements and the ICP page,
 * and test entries for the camera and tongue screens. initData creates the SwapUrlHelp used by a
 * title click. initView wires the clicks and starts getNewVer, which queries the update endpoint
 * on a background thread and reveals the update row only if the server reports a newer version
 * code. Tapping that row hands the work to UpdateManager.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.other.CamerSettingAct;
import com.lanrazo.new_pedicure.activity.check.other.TongueAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.SwapUrlHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.WebUrlHelp;
import com.rentarex.Constants;
import com.solvefen.UpdateManager;
import com.solvefen.VersionData;

public class SettingAboutActivity extends ProjBaseActivity {
	SwapUrlHelp swapUrlHelp;

	@Override
	public int getContextViewLayoutId() {
		return R.layout.act_setting_about;
	}

	@Override
	public void initData() {
		swapUrlHelp = new SwapUrlHelp(mActivity);
	}

	@Override
	public void initView() {
		super.initView();
		helpTitleView.textViewTitle.setText("关于");
		UmengHelp.event(mActivity, "关于");
		BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
		BaseAct.setBlackStateFont(mActivity);

		int colorResId = getResources().getColor(R.color.white_sec);
		helpTitleView.vTitle.setBackgroundColor(colorResId);

		TextView tvVersion = findViewById(R.id.about_tv_version);
		View vUserProtocol = findViewById(R.id.about_v_yonghuxieyi);
		View vPrivacyProtocol = findViewById(R.id.about_v_yinsixieyi);

		tvVersion.setText("Version:" + CommModuleHelp.getInstance().VERSION_NAME());
		// The update row starts hidden and stays hidden unless getNewVer finds a newer version, so
		// it can be tapped only after that check succeeds.
		vVersion = findViewById(R.id.about_v_version);
		vVersion.setVisibility(View.GONE);

		View aboutTvIcp = findViewById(R.id.about_tv_icp);

		BaseActHelp.addClick(view -> {
			if (view == helpTitleView.imageViewTitleLeft) {
				finish();
			} else if (view == helpTitleView.textViewTitle) {
				swapUrlHelp.showAppUrl();
			} else if (view == vVersion) {
				update();
			} else if (view == vUserProtocol) {// 用户协议

				WebUrlHelp.openXieyiUserAct(mActivity);

			} else if (view == vPrivacyProtocol) {// 隐私协议

				WebUrlHelp.openYinsiUserAct(mActivity);

			} else if (view == aboutTvIcp) {
				WebUrlHelp.openICPAct(mActivity);
			}
		}, helpTitleView.imageViewTitleLeft, vUserProtocol, vPrivacyProtocol, vVersion, aboutTvIcp);


		getNewVer();

		findViewById(R.id.test_camera).setOnClickListener(v -> {
			BaseAct.open(mActivity, CamerSettingAct.class);
		});
		findViewById(R.id.test_tog).setOnClickListener(v -> {
			BaseAct.open(mActivity, TongueAct.class);
		});
	}

	/**
	 * Kept as a field because the posted callback in getNewVer sets its visibility after initView
	 * returns.
	 */
	private View vVersion;

	private void getNewVer() {
		BackgroundThreadUtil.execute(()->{
			try {
				String url = Constants.getUpdateUrl();
				String json = OkHttpUtil.getString(url);
				// Parsing and the visibility change happen inside the posted runnable. An empty
				// reply, a null bean, a non-zero errcode or null data all leave the row hidden.
				HandlerUtil.post(()->{
					if (StringUtil.notNull(json)) {
						BaseResponse<VersionData> bean = (BaseResponse<VersionData>) GsonUtil.jsonToBean(json, BaseResponse.class, VersionData.class);
						if (bean != null && bean.errcode == 0) {
							if (bean.data != null) {
								// Example: an installed version code of 12 with a server versionNo
								// of 13 shows the row; 13 against 13 does not.
								if (CommModuleHelp.getInstance().VERSION_CODE() < bean.data.getVersionNo()) {
									vVersion.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
			} catch (Exception e) {

			}
		});

	}

	private void update() {
		// Uses the same update URL as getNewVer and the provider authority given here, and passes
		// the current version code to the manager.
		UpdateManager mUpdateManager = UpdateManager.build(mActivity, true, "com.lanrazo.new_pedicure.provider");
		mUpdateManager.checkUpdate(Constants.getUpdateUrl(), false);
		mUpdateManager.setCurrVerCode(CommModuleHelp.getInstance().VERSION_CODE());
	}
}
