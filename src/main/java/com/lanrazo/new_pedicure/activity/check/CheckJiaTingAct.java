/*
 * Home screen of the family self-check feature. It shows the signed-in user and up to three
 * family-member avatars, the latest report chart, and the bound-device card, with entries for the
 * enterprise check and for buying a device. initView requires a logged-in account and builds the
 * view helpers. It then either steps through a five-image first-run guide or calls showTipDialog
 * directly, which creates the device and check helpers and starts the member and report loads.
 * Network calls run on BackgroundThreadUtil and apply their results through HandlerUtil.post.
 * typeList always holds the user's own entry, modeWo, first, followed by the members returned by
 * the server.
 */
package com.lanrazo.new_pedicure.activity.check;

import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import android.content.Context;
import android.content.Intent;
import com.prilatia.widget.CheckReportLineView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.AppCommOpenUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.check.help.DeviceImageHelp;
import com.lanrazo.new_pedicure.activity.check.help.GoCheckHelp;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.activity.check.mode.ModeDeviceBind;
import com.lanrazo.new_pedicure.activity.check.mode.ModeQiyeAuth;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByMyAct;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.QiyebanAct;
import com.lanrazo.new_pedicure.dialog.CenterCheckTipDialog;
import com.lanrazo.new_pedicure.dialog.CenterCheckToBuyFuwuKaDialog;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.ShopService;
import com.rentarex.UserService;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckJiaTingAct extends ProjBaseActivity {
	/**
	 * Starts at 9 and is replaced by the server's maxMembers on every setModeRes; because it is
	 * static, the last value is shared by all instances.
	 */
	public static int maxFamilyCount = 9;//最多家庭成员数量
	/**
	 * Static, so it is shared across instances; loadReportLimit empties it on each call.
	 */
	public static HashMap<String, ArrayList<CheckReportListMode>> cacheMap = new HashMap<>();

	CenterCheckTipDialog centerCheckTipDialog;
	private CenterCheckToBuyFuwuKaDialog centerCheckToBuyFuwuKaDialog;
	private DeviceBindHelp deviceBindHelp;
	private JiatingViewHelp jiatingViewHelp;
	private ArrayList<CheckJiatingMode> typeList;
	/**
	 * The user's own member entry: profile fields come from the account in onStart, status fields
	 * from the server in setModeRes.
	 */
	private CheckJiatingMode modeWo;
	private GoCheckHelp goCheckHelp;

	public static void open(Context c) {
		BaseAct.open(c, CheckJiaTingAct.class);
	}

	public static void open(Context c, String fromId) {
		Intent intent = new Intent();
		// The caller's id travels as the "fromid" extra.
		intent.putExtra("fromid", fromId);
		BaseAct.open(c, CheckJiaTingAct.class, intent);
	}

	@Override
	public int getContextViewLayoutId() {
		return R.layout.check_jiating;
	}

	@Override
	public void initView() {
		super.initView();
		setStatusBarColor(mActivity, R.color.white_sec);
		setBlackStateFont(mActivity);
		helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
		CommonDataUtil.setBackSec(helpTitleView.vTitle);
		helpTitleView.setTitle("智能检测");
		centerCheckToBuyFuwuKaDialog = new CenterCheckToBuyFuwuKaDialog(mActivity);

		// Passed to the buy-card dialog, which receives it as the action that leads to QiyebanAct.
		Runnable runnable = () -> BaseAct.open((Context) mActivity, QiyebanAct.class);

		findViewById(R.id.v_qiye).setOnClickListener(view -> {
			//检查是否已购买服务卡
			showProgressDialog("正在获取数据");
			BackgroundThreadUtil.execute(() -> {
				BaseResponse<ModeQiyeAuth> response = CheckService.checkQiyeAuth();
				HandlerUtil.post(() -> {
					// The request can finish after the screen has closed, so nothing is shown on a
					// finished or destroyed activity.
					if (mActivity == null || mActivity.isDestroy() || mActivity.isFinishing())
						return;
					hideProgressDialog();
					if (response.data != null) {
						// An auth value of 0 shows the buy-card dialog; any other value goes
						// straight to device binding for enterprises.
						if (response.data.auth == 0)//0未购买服务卡，1已购买服务卡
							centerCheckToBuyFuwuKaDialog.showDialog(runnable, mActivity.newRootView);
						else
							//跳转到绑定设备页面
							BindDeviceAct.openQiye(mActivity);
					} else if (StringUtil.notNull(response.errmsg))
						LogUtil.showToast(response.errmsg);
					else
						LogUtil.showToast("无法获取检测信息");
				});
			});
		});

		typeList = new ArrayList<>();

		modeWo = new CheckJiatingMode();
		modeWo.familyRole = "我";

		// Returning here leaves jiatingViewHelp and deviceBindHelp null; onStart checks for that
		// before using them.
		if (CommonDataUtil.getAccountInfo() == null) {
			LoginMainAct.open(mActivity);
			finish();
			return;
		}
		typeList.add(modeWo);

		findViewById(R.id.v_buy).setOnClickListener(view -> {

			ShopService.ShopDeviceUrlMode shopDeviceUrlModel = MainActivity.getDeviceUrlMode();
			// The shop URL may not be loaded yet; in that case the tap does nothing.
			if (shopDeviceUrlModel != null) {
				AppCommOpenUtil.open(mActivity, "qlz://open/shop", shopDeviceUrlModel.personal);
			}
		});
		MainActivity.initShopDeviceUrl();


		jiatingViewHelp = new JiatingViewHelp();


		// The flag is cleared only after the last guide image, so leaving partway through shows
		// the guide again next time.
		if (SharedPreferencesUtil.getBoolean(mActivity, "CheckJiaTingAct_isFirst", true)) {
			//首次进入，显示引导层
			BaseAct.setFullScr(mActivity);
			helpTitleView.hideTitle();
			findViewById(R.id.v_first_layout).setVisibility(View.VISIBLE);
			ImageView imageView = findViewById(R.id.iv_first);
			int[] imgIdList = new int[]{R.mipmap.img_check_tip1
					, R.mipmap.img_check_tip2
					, R.mipmap.img_check_tip3
					, R.mipmap.img_check_tip4
					, R.mipmap.img_check_tip5};
			imageView.setImageResource(imgIdList[0]);
			imageView.setOnClickListener(view -> {
				// imgIndex starts at 0 with the first image shown: taps one to four show images
				// two to five, and the fifth tap reaches 5 and closes the guide.
				imgIndex++;
				if (imgIndex >= imgIdList.length) {
					BaseAct.setFullScrFalse(mActivity);
					findViewById(R.id.v_first_layout).setVisibility(View.GONE);
					helpTitleView.showTitle();
					SharedPreferencesUtil.save(mActivity, "CheckJiaTingAct_isFirst", false);
					// On first run, member data, reports and the tip dialog all wait until the
					// guide is finished.
					showTipDialog();
				} else
					imageView.setImageResource(imgIdList[imgIndex]);
			});
		} else {
			//非首次进入，直接走流程
			showTipDialog();
		}
	}

    private void showTipDialog() {
        // Until this runs, onStart skips deviceBindHelp.initData because the field is still null.
        deviceBindHelp = new DeviceBindHelp();

		UserMyInfo accountInfo = CommonDataUtil.getAccountInfo();
		// Bind results reported through GoCheckHelp are cached and drawn on the device card, the
		// same way initData handles the server copy.
		goCheckHelp = new GoCheckHelp(mActivity, accountInfo.realname, accountInfo.avatar) {
			@Override
			public void onLoadBindDevice(ModeDeviceBind modeDeviceBind) {
				//缓存绑定设备信息并刷新显示
				DeviceBindInfoHelp.saveInfo(mActivity, modeDeviceBind);
				deviceBindHelp.flushView(modeDeviceBind);
			}
		};
		goCheckHelp.flush();

		loadDataInfo();
		loadReportLimit();

		// Shown after 500 ms, and only if the activity is still alive; the dialog is created once
		// and reused on later calls.
		HandlerUtil.postDelayed(() -> {
			if (mActivity == null || mActivity.isDestroy() || mActivity.isFinishing())
				return;

			if (centerCheckTipDialog == null)
				centerCheckTipDialog = new CenterCheckTipDialog(mActivity);

			centerCheckTipDialog.showDialog(mActivity.newRootView);

		}, 500);
    }

	@Override
	public void onStart() {
		super.onStart();
		UserMyInfo myInfo = CommonDataUtil.getAccountInfo();
		if (myInfo == null) {
			LoginMainAct.open(mActivity);
			finish();
			return;
		}

		modeWo.avatar = myInfo.avatar;
		modeWo.realname = myInfo.realname;
		// A missing gender defaults to true.
		modeWo.gender = myInfo.gender != null ? myInfo.gender : true;
		modeWo.phone = myInfo.phone;


		if (jiatingViewHelp != null)
			jiatingViewHelp.flushView();

		if (deviceBindHelp != null)
			deviceBindHelp.initData();
	}

	/**
	 * 获取后台的家庭成员列表
	 */
	private void loadDataInfo() {
		// The cache is keyed per login UUID. A cached response is drawn at once and then refreshed
		// from the network; the progress dialog appears only when there is no cache.
		BaseResponse<CheckJiatingModeRes> cache = (BaseResponse<CheckJiatingModeRes>) MemCacheUtil.getData("CheckJiaTingAct_cache_" + CommonDataUtil.getLoginUUID(mActivity));

		if (cache != null)
			setModeRes(cache);
		else
			mActivity.showProgressDialog("正在加载数据");

		BackgroundThreadUtil.execute(() -> {
			BaseResponse<CheckJiatingModeRes> response = CheckService.getJaitingCheckInfo();
			HandlerUtil.post(() -> {
				if (mActivity.isDestroy())
					return;
				mActivity.hideProgressDialog();

				// UserService.success returns null on success and otherwise an error text, with
				// "网络错误" as the fallback.
				String err = UserService.success(response, "网络错误");
				if (err == null) {
					MemCacheUtil.putData("CheckJiaTingAct_cache_" + CommonDataUtil.getLoginUUID(mActivity), response);
					setModeRes(response);
				} else
					LogUtil.showToast(err);
			});
		});
	}

	private void setModeRes(BaseResponse<CheckJiatingModeRes> response) {
		if (mActivity.isDestroy())
			return;
		//更新信息
		modeWo.nextDate = response.data.nextDate;
		modeWo.state = response.data.state;
		modeWo.patientid = response.data.patientid;

		// The list is rebuilt with modeWo at index 0. A server member whose role is "我" is not
		// added again; only its non-empty patientid is copied. For example, members [我(p1), X, Y]
		// give [modeWo with p1, X, Y].
		typeList.clear();
		typeList.add(modeWo);
		if (response.data.members != null) {
			for (CheckJiatingMode m : response.data.members) {
				if (m.familyRole.equals("我")) {
					//把我的id保存
					if (StringUtil.notNull(m.patientid))
						modeWo.patientid = m.patientid;
				} else {
					typeList.add(m);
				}
			}
		}
		jiatingViewHelp.flushView();

		maxFamilyCount = response.data.maxMembers;
	}

	/**
	 * 获取每个家庭成员的报告状态
	 */
	private void loadReportLimit() {
		// Cleared before the request starts, so stale entries are gone even if the request fails.
		cacheMap.clear();
		//获取报告情况
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<ArrayList<CheckReportListMode>> response = CheckService.getReportListMy(null, null, null);
			HandlerUtil.post(() -> {
				// Also hides the progress dialog that loadDataInfo may have shown, since both
				// loads start together.
				hideProgressDialog();
				String err = UserService.success(response, "网络异常", false);
				if (err != null)
					LogUtil.showToast(err);
				else if (response.data == null || response.data.size() <= 0) {
					//没有检测报告，不处理
				} else {
					// Only a non-empty report list reaches the chart; an empty one leaves the
					// earlier display in place.
					jiatingViewHelp.setData(response.data);
				}
			});
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onRestart() {
		super.onRestart();
		if (goCheckHelp != null)
			goCheckHelp.flush();

		loadDataInfo();
		loadReportLimit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	int imgIndex = 0;

	/**
	 * 家庭成员信息
	 */
	private class JiatingViewHelp {
		public JiatingViewHelp() {
			View vSeeList = findViewById(R.id.check_jiating_golist);
			iv1 = findViewById(R.id.img1);
			iv2 = findViewById(R.id.img2);
			iv3 = findViewById(R.id.img3);

			//最新一个人报告
			lineView = findViewById(R.id.check_jiating_list_item_lineview);
			tvDay1 = findViewById(R.id.check_jiating_list_item_tv1);
			tvDay2 = findViewById(R.id.check_jiating_list_item_tv2);
			tvDay3 = findViewById(R.id.check_jiating_list_item_tv3);
			tvNullCheck = findViewById(R.id.check_jiating_list_item_tv_null);

			vTip = findViewById(R.id.check_jiating_list_item_showtip);
			vTip.setVisibility(View.VISIBLE);

			tvName = findViewById(R.id.check_jiating_list_item_tv_name);
			ivHead = findViewById(R.id.check_jiating_list_item_iv_head);

			vCheck = findViewById(R.id.check_jiating_list_item_v_check);

			View vHead = findViewById(R.id.check_jiating_list_item_v_head);

			OnClickDelayed o = new OnClickDelayed() {
				@Override
				public void click(View v) {
					// One delayed-click listener serves four views and chooses the action by
					// identity of the clicked view.
					if (v == vCheck)
						BindDeviceAct.open(mActivity, modeWo);
					else if (v == vSeeList)//跳转到家庭检测列表
						CheckJiaTingListAct.open(mActivity, typeList);
					else if (v == lineView)
						//跳转到检测报告页面
						ReportListByMyAct.open(mActivity);
					else if (v == vHead)
						//打开我自己的信息界面
						BaseAct.open((Context) mActivity, WodeInfoAct.class);
				}
			};

			vCheck.setOnClickListener(o);
			vSeeList.setOnClickListener(o);
			lineView.setOnClickListener(o);
			vHead.setOnClickListener(o);

		}

		ImageView iv1;
		ImageView iv2;
		ImageView iv3;

		CheckReportLineView lineView;
		TextView tvDay1;
		TextView tvDay2;
		TextView tvDay3;
		TextView tvNullCheck;
		View vTip;
		TextView tvName;
		ImageView ivHead;
		View vCheck;

		public void setData(ArrayList<CheckReportListMode> list) {
			// The three day labels and the line chart are filled by CheckJiaTingListAct.setData
			// from the report list.
			CheckJiaTingListAct.setData(list, tvDay1, tvDay2, tvDay3, lineView);
		}

		public void flushView() {

			//显示头像
			CommModuleHelp.showHead(modeWo.avatar, ivHead);
			tvName.setText("我");

			// All three avatars are hidden first and then shown one per extra member at indices 1
			// to 3. Three entries show iv1 and iv2; five or more still show only three.
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			if (typeList != null && typeList.size() > 1) {
				iv1.setVisibility(View.VISIBLE);

				CommModuleHelp.showHead(typeList.get(1).avatar, iv1);
				if (typeList.size() > 2) {
					iv2.setVisibility(View.VISIBLE);
					CommModuleHelp.showHead(typeList.get(2).avatar, iv2);
					if (typeList.size() > 3) {
						iv3.setVisibility(View.VISIBLE);
						CommModuleHelp.showHead(typeList.get(3).avatar, iv3);
					}
				}
			}
		}
	}

	private class DeviceBindHelp {
		public View layoutNull;
		public View layoutBind;

		public ImageView ivDevice;
		public TextView tvBindName;//绑定的设备名称


		/**
		 * Last binding info fetched by initData.
		 */
		private ModeDeviceBind serverDeviceInfo;

		public DeviceBindHelp() {
			layoutNull = findViewById(R.id.check_jiating_device_layout_null);
			layoutBind = findViewById(R.id.check_jiating_device_layout_bind);

			OnClickDelayed o = new OnClickDelayed() {
				@Override
				public void click(View v) {
					// Both the bind and rebind buttons start binding through goCheckHelp, which
					// showTipDialog creates right after this constructor returns.
					goCheckHelp.bindDevice();
				}
			};
			findViewById(R.id.check_jiating_device_bind).setOnClickListener(o);
			findViewById(R.id.check_jiating_device_rebind).setOnClickListener(o);

			// The bound layout stays hidden until flushView has real binding info.
			layoutBind.setVisibility(View.GONE);

			ivDevice = findViewById(R.id.check_jiating_device_bindimg);
			tvBindName = findViewById(R.id.check_jiating_device_bindname);

		}

		public void initData() {
			BackgroundThreadUtil.execute(() -> {
				//获取绑定信息
				BaseResponse<ModeDeviceBind> response = CheckService.getBindDeviceInfo();
				// A null or empty response leaves the device card as it was.
				if (response != null && response.data != null) {
					//把绑定的信息记录一下
					DeviceBindInfoHelp.saveInfo(mActivity, response.data);
					serverDeviceInfo = response.data;
					HandlerUtil.post(() -> flushView(response.data));
				}
			});
		}


		/**
		 * 显示设备绑定信息
		 */
		private void flushView(ModeDeviceBind _deviceBindLocal) {
			// The update is posted to the main thread so callers on any thread can use it;
			// initData's own post just adds one more hop.
			HandlerUtil.post(() -> {
				// Binding info that is null or has no deviceName counts as not bound.
				if (_deviceBindLocal == null || _deviceBindLocal.deviceName == null) {
					//未发现绑定信息
					layoutBind.setVisibility(View.GONE);
					layoutNull.setVisibility(View.VISIBLE);
				} else {
					//显示已绑定
					ivDevice.setImageResource(DeviceImageHelp.getDeviceImage(_deviceBindLocal.deviceName, _deviceBindLocal.connType == ModeDeviceBind.type_5g));
					tvBindName.setText(_deviceBindLocal.deviceName);
					layoutBind.setVisibility(View.VISIBLE);
					layoutNull.setVisibility(View.GONE);
				}
			});
		}
	}
}
