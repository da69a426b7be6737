/*
 * Shows a payment screen for a service card passed in as JSON, lets the user pick an optional
 * voucher from a bottom dialog, displays the resulting price, and starts an Alipay or WeChat
 * payment through an anonymous AppPayHelp subclass. initView checks the logged-in account and the
 * intent payload and finishes the activity if either is missing. It then binds views, builds the
 * pay helper, starts the voucher fetch and renders the price. The chosen voucher is state shared
 * by setPayPrice and both order requests. Order and status results are handed back with
 * HandlerUtil.post, where the progress dialog is hidden.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteSecActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomFuwuYouhuiQuanDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.FuwukaYouhuiMode;
import com.lanrazo.new_pedicure.mode.PayRes;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.wxzfblib.WxZfbModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PriceUtil;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.rentarex.AbstractService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;

public class QiyebanPayAct extends ProjBaseWhiteSecActivity {

	/**
	 * Card being paid for, decoded from the "json" extra; its id goes into every order request and
	 * its money drives the displayed price.
	 */
	private ModeFuwuKa modeFuwuKa;
	private AppPayHelp appPayHelp;

	BottomFuwuYouhuiQuanDialog bottomDiyongQuanDialog;

	public ImageView ivHead;
	public TextView tvPriceOld,tvName,tvPrice,tvDiyongPrice,tvDiyongText;
	public View vPay,vDiyongQuan;
	private RadioButton rndZFB, rndWx;

	/**
	 * Null until the user picks an entry in the voucher dialog; an entry whose id is the string
	 * "null" stands for paying without a voucher.
	 */
	FuwukaYouhuiMode selectYouhuiMode = null;

	/**
	 * Serializes the card with Gson under "json", which initView decodes back into a ModeFuwuKa.
	 */
	public static final void open(Activity activity, ModeFuwuKa mode) {
		Intent intent = new Intent();
		intent.putExtra("json", GsonUtil.objectToJson(mode));
		BaseAct.open(activity, QiyebanPayAct.class, intent);
	}


	/**
	 * Lets the pay helper react each time this activity is restarted.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		appPayHelp.onResume();
	}

	@Override
	public int getContextViewLayoutId() {
		return R.layout.qiyeban_pay;
	}

	@Override
	public void initView() {
		super.initView();

		// A logged-in account is required because its avatar and real name fill the header;
		// without one the screen closes at once.
		UserMyInfo mode = LoginUserData.getAccountInfo();
		if (mode == null) {
			finish();
			return;
		}

		String json = getIntent().getStringExtra("json");
		if (!StringUtil.notNull(json)) {
			finish();
			return;
		}

		// A payload that Gson cannot turn into a card also closes the screen.
		modeFuwuKa = (ModeFuwuKa) GsonUtil.jsonToBean(json,ModeFuwuKa.class);
		if (modeFuwuKa == null) {
			finish();
			return;
		}

		setStatusBarColor(mActivity,R.color.white_sec);
		setBlackStateFont(mActivity);
		helpTitleView.vTitle.setBackgroundColor(getResources().getColor(R.color.white_sec));

		helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
		helpTitleView.setTitle("支付");
		UmengHelp.event(mActivity,"企业版支付");

		// Each pick in the dialog replaces the shared selection and re-renders the price at once.
		bottomDiyongQuanDialog = new BottomFuwuYouhuiQuanDialog(mActivity, mode1 -> {
			selectYouhuiMode = mode1;
			setPayPrice();
		});

		vDiyongQuan = findViewById(R.id.qiyeban_pay_layout_diyongquan);
		tvDiyongPrice = findViewById(R.id.qiyeban_pay_tv_diyongprice);
		tvDiyongText = findViewById(R.id.qiyeban_pay_tv_diyongtxt);
		ivHead = findViewById(R.id.qiyeban_pay_iv_head);
		tvName = findViewById(R.id.qiyeban_pay_tv_name);
		rndZFB = findViewById(R.id.rnd_zfb);
		rndWx = findViewById(R.id.rnd_wx);
		tvPriceOld = findViewById(R.id.qiyeban_pay_tv_price_old);
		// Strike-through styling is applied here, but every branch of setPayPrice hides this view.
		tvPriceOld.setPaintFlags(tvPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvPrice = findViewById(R.id.qiyeban_pay_tv_price);
		vPay = findViewById(R.id.qiyeban_pay_tv_pay);
		vPay.setOnClickListener(new OnClickDelayed() {
			@Override
			public void click(View v) {
				showPay();
			}
		});

		((TextView)findViewById(R.id.qiyeban_pay_tv_payname)).setText(modeFuwuKa.name);

		CommModuleHelp.showHead(mode.avatar,ivHead);
		tvName.setText(mode.realname);

		vDiyongQuan.setOnClickListener(v -> {
			bottomDiyongQuanDialog.showDialog(mActivity.newRootView);
		});

		// The pay helper is built before the click handlers can fire, and setPayPrice runs last
		// because it needs modeFuwuKa and all price views assigned.
		initPayHelp();
		loadDiyongQuan();
		setPayPrice();
	}

	/**
	 * 显示最终支付价格
	 */
	private void setPayPrice() {
		// Discount labels are cleared first so that switching back to no voucher leaves no stale
		// amount or name.
		tvDiyongPrice.setText("");
		tvDiyongText.setText("");

		if (selectYouhuiMode != null) {
			//没用抵用券
			if (selectYouhuiMode.id.equals("null")) {
				tvPrice.setText(PriceUtil.getPrice(modeFuwuKa.money));
				tvPriceOld.setText("￥" + PriceUtil.getPrice(modeFuwuKa.money));
				tvPriceOld.setVisibility(View.GONE);

			} else {
				tvDiyongPrice.setText("-￥"+PriceUtil.getPrice(selectYouhuiMode.money));
				tvDiyongText.setText(selectYouhuiMode.getShowName());

				// Example: a card of 100 with a 30 voucher shows 70; a 120 voucher gives -20,
				// which is clamped to 0.
				double price = modeFuwuKa.money - selectYouhuiMode.money;
				if (price < 0) {
					price = 0;
				}
				tvPrice.setText(PriceUtil.getPrice(price));
				tvPriceOld.setText("￥" + PriceUtil.getPrice(modeFuwuKa.money));
				tvPriceOld.setVisibility(View.GONE);
			}

		} else {
			tvPrice.setText(PriceUtil.getPrice(modeFuwuKa.money));
			tvPriceOld.setText("￥" + PriceUtil.getPrice(modeFuwuKa.money));
			tvPriceOld.setVisibility(View.GONE);
		}
	}

	private void loadDiyongQuan() {
		// The dialog list is cleared before fetching; the result is set from the background
		// thread, and on a failed or non-zero errcode response the list stays cleared.
		bottomDiyongQuanDialog.setDataList(null);

		BackgroundThreadUtil.execute(() -> {
			BaseResponse<ArrayList<FuwukaYouhuiMode>> response = YewuYuanService.getFuwukaYouhuiList();
			if (response != null && response.errcode == 0) {
				bottomDiyongQuanDialog.setDataList(response.data);
			}
		});
	}


	/**
	 *  点击支付
	 */
	private void showPay() {
		// If neither radio button is checked, tapping pay does nothing.
		if (rndZFB.isChecked()) {
			appPayHelp.payZFB();

		} else if (rndWx.isChecked()) {
			appPayHelp.payWX();
		}
	}


	private void initPayHelp() {
		appPayHelp = new AppPayHelp(mActivity, WxZfbModuleHelp.getDialogIml(mActivity)) {
			@Override
			public void getZfbOrder() {
				// The voucher id is sent as null when nothing was picked, and as the selected
				// entry's id otherwise, including the "null" entry's id.
				String youkiquanId = null;
				if (selectYouhuiMode != null) {
					youkiquanId = selectYouhuiMode.id;
				}

				BaseResponse<CommModuleService.PayZFB> response = YewuYuanService.payFuwukaZFB(modeFuwuKa.id,1,null,youkiquanId,true);

				HandlerUtil.post(() -> {
					QiyebanPayAct.this.hideProgressDialog();
					// A null return from success is treated as success; otherwise the returned
					// text, with "网络异常" as the given default, is shown in a dialog.
					String error = AbstractService.success(response,"网络异常");

					if (error == null) {
						// When paied is 1, no payment app is opened and the order is checked
						// directly.
						if (response.data.paied == 1) {
							getAppPayHelp(QiyebanPayAct.this).runOrderCheck(response.data.orderid);

						} else {
							getAppPayHelp(QiyebanPayAct.this).goZFB(response.data, response.data.orderid);
						}

					} else {
						MessageDialogUtil.showMessageCenter(QiyebanPayAct.this.mActivity, error);
					}
				});
			}

			@Override
			public void getWxOrder() {
				String youkiquanId = null;
				if (selectYouhuiMode != null) {
					youkiquanId = selectYouhuiMode.id;
				}

				BaseResponse<CommModuleService.PayWX> response = YewuYuanService.payFuwukaWx(modeFuwuKa.id,1,null,youkiquanId,true);

				HandlerUtil.post(() -> {
					QiyebanPayAct.this.hideProgressDialog();
					String error = AbstractService.success(response,"网络异常");

					if (error == null) {
						if (response.data.paied == 1) {
							getAppPayHelp(QiyebanPayAct.this).runOrderCheck(response.data.orderid);

						} else {
							getAppPayHelp(QiyebanPayAct.this).goWx(response.data.payData, response.data.orderid);
						}

					} else {
						MessageDialogUtil.showMessageCenter(QiyebanPayAct.this.mActivity, error);
					}
				});
			}

			@Override
			public void checkOrderRes(String orderId) {
				// One initial query plus up to three re-queries two seconds apart while status
				// stays 1, so at most four requests and about six seconds of sleep; after a null
				// or error response the remaining iterations do nothing.
				BaseResponse<PayRes> response = CommModuleService.checkPayResByYisheng(orderId);

				// 状态 1 表示仍在等待支付结果，最多重查 3 次
				for (int i = 0;i<3;i++) {
					if (response != null && response.errcode == 0) {
						if (response.data != null && response.data.status == 1) {
							BackgroundThreadUtil.sleep(2000);
							response = CommModuleService.checkPayResByYisheng(orderId);
						} else {
							break;
						}
					}
				}

				// Copy into an effectively final local so the posted lambda can capture it.
				BaseResponse<PayRes> response1 = response;
				HandlerUtil.post(() -> {
					QiyebanPayAct.this.hideProgressDialog();

					if (response1 != null) {
						// Status 2 toasts success and closes the screen; status 1 leaves it open
						// silently; any other result shows errmsg if present, and a null response
						// shows nothing.
						if ((response1.errcode == 0 && response1.data != null && response1.data.status == 2)) {
							LogUtil.showToast("支付成功");
							QiyebanPayAct.this.finish();

						} else if (response1.errcode == 0 && response1.data != null && response1.data.status == 1) {
							// 支付中

						} else if (response1.errmsg != null) {
							MessageDialogUtil.showMessageCenter(QiyebanPayAct.this.mActivity, response1.errmsg);
						}
					}
				});

			}
		};
	}

	/**
	 * Static accessors give outside code access to private state of a given instance.
	 */
	public static ModeFuwuKa getModeFuwuKa(QiyebanPayAct act) {
		return act.modeFuwuKa;
	}

	public static AppPayHelp getAppPayHelp(QiyebanPayAct act) {
		return act.appPayHelp;
	}

	public static void doPay(QiyebanPayAct act) {
		act.showPay();
	}


}
