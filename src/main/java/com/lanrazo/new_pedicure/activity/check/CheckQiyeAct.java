/*
 * Runs the flow for checking another person, either by scanning a QR code or by entering a phone
 * number. initView needs a logged-in user; if agency_authority is still null, check() polls once a
 * second before calling go(). go() builds WeixinScanHelp and PhoneCheckHelp, wires the switch
 * between the scan and phone layouts, turns on Bluetooth and watches the clipboard for a code.
 * PhoneCheckHelp validates the number, can verify an SMS code through UserService, looks up
 * patients with CheckService.getCheckPhone, and then shows a picker or opens the add-user screen
 * through LoginHelp. The lifecycle methods pause and resume the scanner, and the destroyed flag
 * stops pending polls.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentActivityOld;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.dialog.DialogUserSelect;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.util.AmapManager;
import com.lanrazo.new_pedicure.util.CopyManagerHelp;
import com.evranix.bluetooth.BluetoothAdapterUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;
import com.rentarex.ShopService;
import com.rentarex.UserService;

import java.util.ArrayList;

public class CheckQiyeAct extends BaseActHelp {
	WeixinScanHelp weixinScanHelp;

	PhoneCheckHelp phoneCheckHelp;

	private View layoutPhone;
	private View layoutScan;
	private View layoutCheckHistory;
	/**
	 * Records which panel is visible, so that onResume restarts the scanner only while the scan
	 * layout is showing.
	 */
	private boolean isShowScan = true;

	private CopyManagerHelp copyManagerHelp;

	@Override
	public int getLayoutId() {
		return R.layout.act_check_qiye;
	}

	@Override
	public void initView() {
		BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
		BaseAct.setBlackStateFont(mActivity);
		CommonDataUtil.setBackSec(findViewById(R.id.base_title));
		LoginMode loggedInfo = CommonDataUtil.getLoggedInfo(mActivity);
		if (loggedInfo == null) {
			finish();
			return;
		}
		CheckService.initTestingCheckinfo(mActivity);

		// agency_authority may not be loaded yet, so the screen polls for it instead of building
		// the check views right away.
		if (loggedInfo.agency_authority == null) {
			showProgressDialog("正在加载数据");
			check();
		} else {
			go();
		}

		TextView textView = (TextView) findViewById(R.id.tv_buy_tip);
		String text = "该检测需要使用   ";
		String tip = "俏郎中中医人工智能脉诊仪-企业版设备";
		String text1 = text + tip;
		// The span starts at text1.indexOf(tip), which equals text.length() because tip follows
		// text directly, and it runs to the end of the string; the same range gets both the accent
		// color and bold.
		SpannableString sb = new SpannableString(text1);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
		sb.setSpan(span, text1.indexOf(tip), text1.indexOf(tip) + tip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
		sb.setSpan(bold, text1.indexOf(tip), text1.indexOf(tip)+tip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(sb);

		// The buy button acts only after MainActivity holds a device URL mode; until
		// initShopDeviceUrl has filled it in, a tap does nothing.
		findViewById(R.id.v_buy).setOnClickListener(v -> {
			ShopService.ShopDeviceUrlMode deviceUrlMode = MainActivity.getDeviceUrlMode();
			if (deviceUrlMode != null) {
				finish();
				MainActivity.showShopUrl(deviceUrlMode.business);
			}
		});
		MainActivity.initShopDeviceUrl();

	}
	
	/**
	 * count counts failed polls, and destroyed lets a pending delayed callback exit after the
	 * activity has been torn down.
	 */
	int count = 0;
	private boolean destroyed;
	private void check() {
		// Each attempt waits 1000 ms. If the authority is still missing, count goes 1, 2 … 5, and
		// each of those rechecks; the sixth miss makes count 6, which is greater than 5, so the
		// screen closes after about six seconds.
		HandlerUtil.postDelayed(()->{
			if (destroyed) return;
			hideProgressDialog();
			LoginMode loggedInfo = CommonDataUtil.getLoggedInfo(mActivity);
			if (loggedInfo == null) {
				finish();
				return;
			}
			if (loggedInfo.agency_authority != null) {
				go();
			} else {
				count++;
				if(count > 5) {
					finish();
					return;
				}
				check();
			}
		}, 1000L);
	}
	/**
	 * Reached either directly from initView or from a later poll. Every view the scan and phone
	 * flows use is set up here, so those flows exist only after this has run.
	 */
	private void go() {
		findViewById(R.id.title_ico_left).setOnClickListener(v -> finish());
		((TextView) findViewById(R.id.title_text)).setText("为他人检测");

		weixinScanHelp = new WeixinScanHelp(mActivity, 1, 1, false,false);
		weixinScanHelp.initView();
		weixinScanHelp.setQrBgColor(0xfff9f9f9);

		// PhoneCheckHelp looks up its views and sets their listeners in its constructor.
		phoneCheckHelp = new PhoneCheckHelp();
		// Loads the QR ticket for the scan panel, which is the one shown first.
		weixinScanHelp.loadQRTickect();

		layoutPhone = findViewById(R.id.check_layout_phone);

		// The screen starts in scan mode, which matches isShowScan = true, so the phone panel
		// begins hidden.
		layoutPhone.setVisibility(View.GONE);
		layoutScan = findViewById(R.id.check_layout_scan);
		TextView tvSelectClick = (TextView) findViewById(R.id.check_scan_v_swapother_swap);
		layoutCheckHistory = findViewById(R.id.check_scan_count_check_layout);
		View.OnClickListener itemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == tvSelectClick) {
					// Toggles between the two modes. The label always names the mode the user can
					// switch to, and the scanner is paused while the phone panel is visible.
					if (layoutScan.getVisibility() == View.VISIBLE) {
						tvSelectClick.setText("扫一扫检测");
						isShowScan = false;
						weixinScanHelp.onPause();
						layoutScan.setVisibility(View.GONE);
						layoutPhone.setVisibility(View.VISIBLE);
					} else {
						isShowScan = true;
						tvSelectClick.setText("手机号检测");
						weixinScanHelp.onResume();
						layoutScan.setVisibility(View.VISIBLE);
						layoutPhone.setVisibility(View.GONE);
					}
				} else if (v == layoutCheckHistory) {
					CheckReportAct.open(mActivity, 101);
				}
			}
		};

		BaseActHelp.addClick(itemClick, 
				tvSelectClick, layoutCheckHistory);
		
		// Turns the Bluetooth adapter on if it is currently off.
		if(!BluetoothAdapterUtil.isEnable()) BluetoothAdapterUtil.enable();

		copyManagerHelp = new CopyManagerHelp(mActivity) {

			@Override
			public void onText(CharSequence mText) {
				final String phoneStr = mText.toString().trim();
				// Clipboard text goes into the code field only if its raw length, whitespace
				// included, is at most 8 and the trimmed text passes isPhoneCodeStr; for example,
				// a copied "123456" is pasted into the field.
				if (mText.length() <= 8 && StringUtil.isPhoneCodeStr(phoneStr)) {
					phoneCheckHelp.editTextCode.setText(phoneStr);
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// weixinScanHelp is null until go() has run, and it is resumed only when the scan panel
		// was the one last shown.
		if(isShowScan && weixinScanHelp != null) weixinScanHelp.onResume();
	
		// Starts location updates only when AmapManager has no address string yet.
		if(!StringUtil.notNull(AmapManager.getAddressString())){
      AmapManager.startLocation();
    }
	}

	@Override
	public void onPause() {
		super.onPause();
		if(weixinScanHelp != null) weixinScanHelp.onPause();
	}

	@Override
	public void onDestroy() {
		// The flag is set first so that any check() callback still queued returns without touching
		// the finished activity.
		destroyed = true;
		super.onDestroy();
		if (copyManagerHelp != null) {
			copyManagerHelp.onDestroy();
		}

		if(weixinScanHelp != null) weixinScanHelp.onDestroy();
	}

	/**
	 * Handles phone entry in one of two modes. In code mode, editTextPhone and editTextCode are
	 * used with btnSend and codeSend; in no-code mode, editTextPhone2 is used with btnSend2. The
	 * constructor picks the mode once from CommonDataUtil.showPhoneCode().
	 */
	private class PhoneCheckHelp {
		private View layoutHaveCode;
		private View layoutNoCode;

		private EditText editTextPhone;
		private EditText editTextPhone2;
		private EditText editTextCode;
		private View btnSend;
		private View btnSend2;
		private TextView codeSend;
		private boolean isNeedPhoneCode;
		private TimeCountSubHelp timeCountSubHelp;

		private DialogUserSelect userSelectHelp;
		/**
		 * Sends the patient picked in the dialog on to selectUser.
		 */
		DialogUserSelect.UserSelectListener userSelectListener = new DialogUserSelect.UserSelectListener() {

			@Override
			public void select(CheckPatient mode) {
				selectUser(mode);

			}
		};

		/**
		 * Asks for an SMS code off the main thread. On errcode 0 it starts the countdown on the
		 * code button; otherwise it stops the countdown and shows the server's errmsg, or a
		 * generic message if there is none.
		 */
		private void getPhoneCode(String phone) {
			mActivity.hideInput();
			mActivity.showProgressDialog("正在获取验证码");
			BackgroundThreadUtil.execute(()->{
				BaseResponse<Object> phoneCodeOnback = UserService.getPhoneCodeOnback(phone);
				HandlerUtil.post(()->{
					mActivity.hideProgressDialog();
					if(phoneCodeOnback != null && phoneCodeOnback.errcode == 0) {
						LogUtil.showToast("验证码已发送");
						timeCountSubHelp.start();
					}else {
						timeCountSubHelp.stop();
						if(phoneCodeOnback != null && phoneCodeOnback.errmsg != null) {
							LogUtil.showToast(phoneCodeOnback.errmsg);
						}else {
							LogUtil.showToast("获取验证码失败");
						}
					}
				});
			});
		}

		/**
		 * Validates the number before any request: it must not be empty and, unless area codes are
		 * enabled, must be exactly 11 characters long. With area codes disabled, a 10-digit entry
		 * is rejected.
		 */
		private void send() {
			mActivity.hideInput();
			String phone = editTextPhone.getText().toString().trim();
			if (phone.length() == 0) {
				LogUtil.showToast("请先输入号码");
				return;
			}

			if (!CommonDataUtil.enableAreaCode(mActivity) && phone.length() != 11) {
				LogUtil.showToast("请输入11位的手机号码");
				return;
			}

			// In code mode the code is verified before the search; in no-code mode the search runs
			// with an empty code.
			if (isNeedPhoneCode) {
				String code = editTextCode.getText().toString().trim();
				if (code.length() == 0) {
					LogUtil.showToast("请先输入验证码");
					return;
				}
				checkPhoneCode(phone, code);
			} else {
				searchPhone(phone, "");
			}
		}

		private void send2() {
			mActivity.hideInput();
			String phone = editTextPhone2.getText().toString().trim();
			if (phone.length() == 0) {
				LogUtil.showToast("请先输入号码");
				return;
			}

			if (!CommonDataUtil.enableAreaCode(mActivity) && phone.length() != 11) {
				LogUtil.showToast("请输入11位的手机号码");
				return;
			}

			searchPhone(phone, "");
		}

		/**
		 * Only a response with a nonzero errcode and an errmsg stops here with a toast. A null
		 * response, or an error without a message, goes on as if no users were found.
		 */
		private void searchPhone(final String phone, final String code) {
			mActivity.showProgressDialog("正在查找用户信息");
			BackgroundThreadUtil.execute(()->{
				BaseResponse<ArrayList<CheckPatient>> checkPhone = CheckService.getCheckPhone(
						phone, code);
				
				HandlerUtil.post(()->{
					mActivity.hideProgressDialog();
					if(checkPhone != null && checkPhone.errcode != 0 && checkPhone.errmsg != null) {
						LogUtil.showToast(checkPhone.errmsg);
						return;
					}
					
					// Sets the shared static check_in to 1 for numbers up to 11 characters long
					// and to 2 for longer ones, before any screen is opened.
					if(phone.length() <= 11) {
						TreatmentActivityOld.check_in = 1;
					}else {
						TreatmentActivityOld.check_in = 2;
					}
					
					// With no matches, selectUser(null) opens the add-user screen as a new user;
					// with matches, the picker dialog lets the user choose one.
					if(checkPhone == null || checkPhone.data == null || checkPhone.data.size() == 0) {
						selectUser(null);
						return;
					}
					
					ArrayList<CheckPatient> data = checkPhone.data;
					showUserDialog(data);
				});
			});
		}

		/**
		 * UserService.success returns null on success and an error text otherwise. On success the
		 * progress dialog stays up, because searchPhone replaces it with its own.
		 */
		private void checkPhoneCode(final String phone, final String code) {
			mActivity.showProgressDialog("正在检查验证码");
			
			BackgroundThreadUtil.execute(()->{
				BaseResponse<Object> checkPhoneCode = UserService.checkPhoneCode(phone, code);
				
				String errorMsg = UserService.success(checkPhoneCode, "验证码错误");
				HandlerUtil.post(()->{
					if (errorMsg == null) {
						searchPhone(phone, code);
					} else {
						mActivity.hideProgressDialog();
						LogUtil.showToast(errorMsg);
					}
				});
			});
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// btnSend is checked in its own if, and btnSend2 and codeSend in an else-if chain;
				// a view matches at most one branch.
				if (v == btnSend) {
					mActivity.hideInput();
					send();
				}

				if (v == btnSend2) {
					mActivity.hideInput();
					send2();
				} else if (v == codeSend) {
					String phone = editTextPhone.getText().toString().trim();
					if (phone.length() == 0) {
						LogUtil.showToast("请输入手机号码");
						return;
					}

					if (!CommonDataUtil.enableAreaCode(mActivity) && phone.length() != 11) {
						LogUtil.showToast("请输入11位的手机号码");
						return;
					}
					getPhoneCode(phone);
				}
			}
		};

		/**
		 * Reads the phone from the field of the active mode. The mUser != null argument tells the
		 * add-user screen whether an existing patient was picked.
		 */
		protected void selectUser(CheckPatient mUser) {
			String phone;
			if (isNeedPhoneCode) {
				phone = editTextPhone.getText().toString().trim();
			} else {
				phone = editTextPhone2.getText().toString().trim();
			}
			LoginHelp.showUserAddActivity(mActivity, mUser, phone, isNeedPhoneCode, null, null, mUser != null, false, false);
		}

		public PhoneCheckHelp() {
			layoutHaveCode = findViewById(R.id.check_layout_phone_code);
			layoutNoCode = findViewById(R.id.check_layout_phone_nocode);

			editTextPhone = (EditText) findViewById(R.id.scan_phone_input);
			editTextPhone2 = (EditText) findViewById(R.id.scan_phone_input2);
			editTextCode = (EditText) findViewById(R.id.scan_phone_inputcode);
			btnSend = findViewById(R.id.scan_phone_ok);
			btnSend2 = findViewById(R.id.scan_phone_ok2);
			codeSend = (TextView) findViewById(R.id.scan_phone_codeget);

			btnSend.setOnClickListener(onClickListener);
			btnSend2.setOnClickListener(onClickListener);
			codeSend.setOnClickListener(onClickListener);

			// Countdown helper bound to the code button, built with 60 and the button's current
			// label.
			timeCountSubHelp = new TimeCountSubHelp(codeSend, 60,
					codeSend.getText().toString(), false);
			// Both phone fields are limited to 11 characters and take only numeric input.
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
			editTextPhone.setFilters(filters);
			editTextPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextPhone.setHint("请输入手机号");

			editTextPhone2.setFilters(filters);
			editTextPhone2.setInputType(InputType.TYPE_CLASS_NUMBER);
			editTextPhone2.setHint("请输入手机号");

			// The mode is decided once here; the matching layout is shown and the other one is
			// hidden.
			isNeedPhoneCode = CommonDataUtil.showPhoneCode();
			setNeedPhoneCode(isNeedPhoneCode);
		}

		public void setNeedPhoneCode(boolean need) {
			if (need) {
				layoutNoCode.setVisibility(View.GONE);
				layoutHaveCode.setVisibility(View.VISIBLE);
			} else {
				layoutNoCode.setVisibility(View.VISIBLE);
				layoutHaveCode.setVisibility(View.GONE);
			}
		}

		/**
		 * The dialog is created on first use and then reused, with its data replaced on each
		 * search.
		 */
		protected void showUserDialog(ArrayList<CheckPatient> data) {
			if (userSelectHelp == null) {
				userSelectHelp = new DialogUserSelect(mActivity, userSelectListener);
			}
			userSelectHelp.setData(data, true);
			userSelectHelp.show();
		}

	}
}
