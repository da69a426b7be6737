/*
 * Runs a QR-code check-in or payment screen. It requests a ticket from CheckService on a
 * background thread, turns the ticket's URL into a bitmap and shows it, then polls the scan status
 * of the ticket's scene id on a CustomThread. Results come back to the main thread through
 * HandlerUtil, where they notify the ScanStatIml and OnScanResIml listeners, reload an expired
 * code, or open treatment or patient screens through CheckHelp. One initView overload must run
 * first, because it binds the views and creates the polling thread. After that, onResume loads a
 * code whenever no scene id is held. sceneId and isPause are the shared gates: while sceneId is
 * null or the screen is paused, poll results are ignored.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.CustomThread;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckQrcode;
import com.lanrazo.new_pedicure.mode.CheckUserScan;
import com.lanrazo.new_pedicure.util.QrUtil;
import com.rentarex.CheckService;

public class WeixinScanHelp {

	/**
	 * qrmode values: scan mode asks for a check-in code and polls its scene id, while pay mode
	 * asks for a payment code tied to scanUid.
	 */
	public static final int mode_qr_scan = 1;
	public static final int mode_qr_pay = 2;

	/**
	 * viewmode values: in the temp view the activity closes when the countdown runs out, and a
	 * reload does not restart a countdown that has already begun.
	 */
	public static final int mode_view_main = 1;
	public static final int mode_view_temp = 2;

	public ImageView imageViewWX;
	public BaseAct activity;
	public int qrmode;
	public int viewmode;
	public TextView tvTitle;
	private final boolean isSecondView;// 第三屏是否显示二维码
	private boolean isFamily = false;// 是否是家庭版
	private boolean isFromCard = false;// 当前是否扫的病历卡

	private TextView textViewWeichatLoadState;
	private TextView textViewFlushTime;
	private TextView textViewFlushTime2;
	private TextView textViewTitleMain;// 备注信息
	private TextView textViewTitleSec;// 备注信息
	private TextView textViewPrice;// 挂号费
	private View viewLeft1;
	private View viewRight1;
	private View viewRight2;
	private View progressBar;
	public CustomThread customThread;// 定时刷新网络服务的线程
	/**
	 * A key unique to this instance, made from the construction time and handed to
	 * HandlerUtil.removeCallback in onDestroy.
	 */
	private final String handlerMsgKey;
	private Bitmap qrBitmap;
	private String sceneId;// 微信二维码标签
	private String secondSceneId = null;// 微信二维码标签,用与三屏扫码
	/**
	 * The number of seconds, counted from saveTime, that a shown code lasts before checkOutTime or
	 * onResume acts on it.
	 */
	private int autoflushTime = 150;
	private boolean isTcm = true;// 是否问中医标签
	/**
	 * Timestamp in milliseconds that the countdown is measured from; 0 means no code has been
	 * requested yet.
	 */
	private long saveTime = 0;
	/**
	 * Sent to getCheckQrcodePay in pay mode; it is set by setScanUid or taken from the patient in
	 * a status 1 scan result.
	 */
	private String scanUid = null;// 关注是扫的是哪一个uid，不能在软件退出后被清空
	private String loginUUID;

	/**
	 * Retry that runs 5 seconds after a failed ticket request or a failed bitmap build.
	 */
	private final Runnable errorRunnable = new Runnable() {// 绘制二维码，失败后再次读取二维码代码标签
		@Override
		public void run() {
			loadQRTickect();
		}
	};
	private int qrBgColor = Color.WHITE;
	/**
	 * Cleared while a ticket request is in flight, so that taps, expiry and resumes cannot start a
	 * second request until exeQrcodeRes sets it again.
	 */
	private boolean isgetQRTikectEnd = true;// 当前二维码是否已经获取结束

	public WeixinScanHelp(BaseAct activity, int qrmode, int viewmode, boolean isSecondView, boolean isFamily) {
		this.activity = activity;
		handlerMsgKey = "handler_" + System.currentTimeMillis();
		this.qrmode = qrmode;
		this.viewmode = viewmode;
		this.isSecondView = isSecondView;
		this.isFamily = isFamily;
	}

	private boolean autoFlush = false;// 会否自动刷新

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	/**
	 * Ticks once a second for as long as autoFlush holds and the activity is alive, and updates
	 * the countdown only when not paused.
	 */
	private final Runnable autoFlushQrcodeRunnable = new Runnable() {
		@Override
		public void run() {
			if (activity.isFinishing())
				return;
			if (!isPause) {
				checkOutTime();
			}
			if (autoFlush) {
				HandlerUtil.postDelayed(autoFlushQrcodeRunnable, 1000);
			}
		};
	};

	private void checkOutTime() {
		// Example: with autoflushTime 150 and saveTime 40 seconds ago, nowtime is 40, outtime is
		// 110, and the label shows "110".
		int nowtime = (int) ((System.currentTimeMillis() - saveTime) / 1000);
		int outtime = autoflushTime - nowtime;
		// At expiry, the temp view or a session with no login UUID closes the activity; otherwise
		// the count simply stops being shown.
		if (outtime <= 0 && !isPause) {
			if(viewmode == mode_view_temp){
				activity.finish();
				return;
			}
			if(loginUUID == null){
				activity.finish();
				return;
			}
		} else {
			if (!isPause && textViewFlushTime != null)
				textViewFlushTime.setText(outtime + "");
		}
	}

	private boolean isShowMessage = true;// 是否需要弹框提示
	public boolean isPause = false;

	public void setFromScanCard(){
		isFromCard = true;
	}

	private void initData() {
		loginUUID = LoginUserData.getLoginUUID(activity);
		setScanKeyData();
		// Polls sceneId only in scan mode, and secondSceneId in any mode. Each response is handed
		// to exeUserScanRes on the main thread. The thread is started once a code is displayed and
		// paused during every reload.
		customThread = new CustomThread("wei_scan" + System.currentTimeMillis(), new Runnable() {
			@Override
			public void run() {// 刷新二维码状态的网络服务
				if (sceneId != null)
					if (qrmode == mode_qr_scan) {
						BaseResponse<CheckUserScan> response = CheckService.getCheckUserScan(sceneId);
						HandlerUtil.post(() -> exeUserScanRes(response));
					}
				if (secondSceneId != null) {
					BaseResponse<CheckUserScan> response = CheckService.getCheckUserScan(secondSceneId);
					HandlerUtil.post(() -> exeUserScanRes(response));
				}
			}
		});
		imageViewWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Backdating by one second makes the countdown restart at 149 with the default
				// 150. In the temp view, where loadQRTickect keeps a nonzero saveTime, this is
				// what resets the timer.
				saveTime = System.currentTimeMillis() - 1000;
				loadQRTickect();
			}
		});
		if (textViewFlushTime != null) {
			textViewFlushTime.setText(autoflushTime + "");
		}
	}

	public void loadQRTickect() {
		if (textViewWeichatLoadState != null)
			textViewWeichatLoadState.setText("加载中...");
		// The loading text is set before the pause and in-flight checks, so it shows even when no
		// request is made.
		if (isPause) {
			return;
		}
		if (!isgetQRTikectEnd) {
			return;
		}
		// Clearing the scene id makes any poll result still arriving for the old code get dropped
		// in exeUserScanRes.
		cleanSceneId(); // 清除之前获取的数据
		setState(ScanStatIml.state_loading);
		// The main view restarts the countdown on every load; the temp view starts it only on the
		// first load.
		if (viewmode == mode_view_main || saveTime == 0) {
			saveTime = System.currentTimeMillis();
		}
		isgetQRTikectEnd = false;
		progressBar.setVisibility(View.VISIBLE);
		if (textViewWeichatLoadState != null)
			textViewWeichatLoadState.setText("正在请求二维码");
		customThread.pause();
		LogUtil.printLogE("loadQRTickect", "loadQRTickect");
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<CheckQrcode> response = null;
			// Pay mode sends scanUid; otherwise the isTcm flag chooses which check-in code is
			// requested.
			if (qrmode == mode_qr_pay) {
				response = CheckService.getCheckQrcodePay(scanUid);
			} else
				response = CheckService.getCheckQrcode(isTcm);
			final BaseResponse<CheckQrcode> finalResponse = response;
			HandlerUtil.post(() -> exeQrcodeRes(finalResponse));
		});
		// Lets the next poll error for this code show one toast again.
		isShowMessage = true;
	}

	/**
	 * While paused nothing is shown or scheduled, so the retry is left to a later resume or tap.
	 */
	public static void showErrorQrToast(boolean isPause, Runnable errorRunnable) {
		if (!isPause) {
			LogUtil.showToast("获取二维码失败");
			HandlerUtil.postDelayed(errorRunnable, 5 * 1000);
		}
	}

	private void setQrImage(Bitmap qrBitmap) {
		imageViewWX.setImageBitmap(qrBitmap);
		progressBar.setVisibility(View.GONE);
		// Each displayed code also starts a countdown tick when autoFlush is on.
		if (autoFlush) {
			HandlerUtil.postDelayed(autoFlushQrcodeRunnable, 1000);
		}
	}

	private void exeQrcodeRes(BaseResponse<CheckQrcode> response) {
		// Reset before the pause check so that a response arriving while paused still allows the
		// next load.
		isgetQRTikectEnd = true;
		if (isPause) {
			return;
		}
		// A failure with no server message clears the scene id, stops polling and shows the
		// generic toast; a failure with a server message shows that text instead. Both paths retry
		// after 5 seconds.
		if (response == null || response.data == null || response.errcode != 0) {
			if (response == null || response.errmsg == null) {
				sceneId = null;
				customThread.pause();
				showErrorQrToast(isPause, errorRunnable);
			} else {
				LogUtil.showToast(response.errmsg);
				HandlerUtil.postDelayed(errorRunnable, 5 * 1000);
			}
		} else {
			if (qrmode == mode_qr_scan || qrmode == mode_qr_pay) {
				String urlstring = response.data.url;
				// The scene id is stored at once, but polling starts only after the bitmap is on
				// screen.
				sceneId = response.data.id;
				if (urlstring != null) {
					BackgroundThreadUtil.execute(() -> {
						// The previous bitmap is recycled only when a new one was built. If
						// building fails, the ticket is dropped and retried as a failed request is.
						Bitmap qrBitmapOld = qrBitmap;
						qrBitmap = null;
						if (qrmode == mode_qr_scan)
							TreatmentBaseHelp.setCheck_in(response.data.utype);// 将该条信息传递给挂号的接口
						// qrcodeType selects the source: 0 encodes the URL locally at 360x360, 1
						// decodes base64 text, and 2 downloads the image. Any other value yields
						// no image, a failure.
						if(response.data.qrcodeType == 0)
							qrBitmap = QrUtil.createQRImageQ(urlstring, 360, 360, qrBgColor);
						else if(response.data.qrcodeType == 1)
							qrBitmap = BitmapUtil.base64SafeToBitmap(urlstring);
						else if(response.data.qrcodeType == 2){
							// Downloads the image synchronously, which is allowed here because
							// this runs on the background thread.
							qrBitmap = BitmapUtil.inputStreamToBitmap(OkHttpUtil.getInputString(OkHttpUtil.getResponsePack(urlstring)));
						}
						if (qrBitmap != null) {
							HandlerUtil.post(() -> {
								setQrImage(qrBitmap);
								if (qrBitmapOld != null) {
									qrBitmapOld.recycle();
								}
								customThread.start();
							});
						} else HandlerUtil.post(() -> {
							sceneId = null;
							showErrorQrToast(isPause, errorRunnable);
						});
					});
					return;
				}
			}
			// A response without a URL ends here as a failure with a retry.
			showErrorQrToast(isPause, errorRunnable);
		}
	}

	public void setState(int state) {
		if (scanStatIml != null) {
			scanStatIml.onState(state);
		}
	}

	private OnScanResIml scanResIml;

	public void setOnScanResIml(OnScanResIml scanResIml) {
		this.scanResIml = scanResIml;
	}

	/**
	 * Drops the result when no scene id is held, when paused, or when the response is null.
	 * Otherwise the OnScanResIml listener may consume it, and only if it returns false does the
	 * default handling below run.
	 */
	private void exeUserScanRes(BaseResponse<CheckUserScan> response) {
		if(sceneId == null){
			return;
		}
		if (isPause) {
			return;
		}
		if (response == null) {
			return;
		}
		if (scanResIml != null) {
			if (scanResIml.onScan(response)) {
				return;
			}
		}
		if (response.errcode != 0) {
			if (response.errmsg != null) {
				// An error text containing 过期 after its first character reloads the code; any
				// other error shows its toast once per loaded code.
				if (response.errmsg.indexOf("过期") > 0) {
					loadQRTickect();
				} else {
					if (isShowMessage) {
						LogUtil.showToast(response.errmsg);
						isShowMessage = false;
					}
					// In pay mode, when payment is needed and the text contains 关注, polling stops
					// and a follow-scan screen opens for this scene id. The id is then cleared so
					// that later poll results are ignored.
					if (CheckHelp.isNeedPay(activity) && response.errmsg.indexOf("关注") > 0 && qrmode == mode_qr_pay) {
						customThread.pause();
						TreatmentBaseHelp.setCheck_out(1);
						ScanWeixinActivity.open("扫码关注", "", null, sceneId, false, true, activity);
						cleanSceneId();
					}
				}
			}
		} else {
			// Status 2 reports success. Status -1 reloads when refresh is 1 and reports expiry
			// otherwise. Status 1 finishes the scan.
			if (response.data.status == 2) {
				setState(ScanStatIml.state_success);
			} else if (response.data.status == -1) {// 已过期或未解绑
				if (response.data.refresh == 1) {
					loadQRTickect();
				} else {
					setState(ScanStatIml.state_outtime);
				}
			} else if (response.data != null && response.data.status == 1) {// 已经添加
				// Polling stops, and the patient's userid is kept as scanUid so that a later pay
				// code can use it.
				setState(ScanStatIml.state_over);
				customThread.pause();
				if(response.data.patient != null)
					scanUid = response.data.patient.userid;
				// Pay mode on the second view goes straight to a paid treatment screen. Every
				// other status 1 case opens the patient screen, with the check-out flag set to 1
				// for pay and to 0 for a second-view scan.
				if (qrmode == mode_qr_pay) {
					TreatmentBaseHelp.setCheck_out(1);
					if(isSecondView){
						// 首检：需要进入处方界面
						cleanSceneId();
						goTre(true, isFamily);
						return;
					}
				}else {
					if(isSecondView){
						TreatmentBaseHelp.setCheck_out(0);
					}
				}
				cleanSceneId();
				goPatient(response.data);
			}
		}
	}

	/**
	 * 清除sceneId;
	 */
	private void cleanSceneId() {
		sceneId = null;
	}

	public void goTre(boolean isPay, boolean isFamily) {
		CheckHelp.goTreatmentActivity(activity, isPay, false, isFromCard, isFamily);
	}

	public void goPatient(CheckUserScan data) {
		// The last argument is true only when the scan result carries a patient.
		CheckHelp.showUserAddActivity(activity, data.patient, null, true, data.patient != null);
	}

	private ScanStatIml scanStatIml;
	public void setScanStatIml(ScanStatIml scanStatIml){
		this.scanStatIml = scanStatIml;
	}

	public Bitmap getQrUrl() {
		return qrBitmap;
	}

	/**
	 * Stops polling; the pause flag also makes pending responses and countdown updates no-ops.
	 */
	public void onPause() {// 当activity失去焦点的时候
		isPause = true;
		customThread.pause();
	}

	public void disableFlush() {
		imageViewWX.setEnabled(false);
	}

	/**
	 * When autoFlush is on and the code has outlived autoflushTime, the temp view backdates
	 * saveTime so that 3 seconds remain (with 150, saveTime becomes now minus 147 s), and the main
	 * view reloads. Otherwise it loads a code when none is held, or resumes polling.
	 */
	public void onResume() {// 当activity重新获得焦点的时候
		LogUtil.printLogE("activity", getClass().getName() + ":" + "onResume");
		isPause = false;
		int nowtime = (int) ((System.currentTimeMillis() - saveTime) / 1000);
		if (autoFlush && nowtime >= autoflushTime) {// 超过默认时间
			if(viewmode == mode_view_temp){
				saveTime = System.currentTimeMillis() - (autoflushTime - 3) * 1000;
			}else {
				loadQRTickect();
			}
			return;
		}
		if (null == sceneId) {
			loadQRTickect();
		} else {
			customThread.start();
		}
	}

	/**
	 * Marks the helper paused so that posted callbacks do nothing, then ends the polling thread.
	 */
	public void onDestroy() {
		isPause = true;
		if(customThread != null)
			customThread.exit();
		HandlerUtil.removeCallback(handlerMsgKey);
	}

	public void setTcm(boolean tcmBt) {
		isTcm = tcmBt;
	}

	public void setScanUid(String uid) {
		this.scanUid = uid;
	}

	/**
	 * Puts the labels back to their initial look: the second title hidden, the main title showing
	 * "--" in orange, and the price visible.
	 */
	private void setScanKeyData(){
		if(textViewTitleSec != null){
			textViewTitleSec.setVisibility(View.GONE);
		}
		if(textViewTitleMain != null){
			textViewTitleMain.setText("--");
			textViewTitleMain.setTextColor(Color.parseColor("#FFAE00"));
		}
		if(textViewPrice != null){
			textViewPrice.setVisibility(View.VISIBLE);
		}
	}

	public void setQrBgColor(int qrBgColor){
		this.qrBgColor = qrBgColor;
	}

	/**
	 * The new limit takes effect on the next countdown tick.
	 */
	public void setTimeString(int autoflushTime, String timeString){
		this.autoflushTime = autoflushTime;
		if (textViewFlushTime2 != null) {
			textViewFlushTime2.setText(timeString);
		}
	}

	public void setSecTitleString(String str){
		if (textViewTitleSec != null){
			// Null hides the label, but a later non-null text does not make it visible again.
			if(str == null){
				textViewTitleSec.setVisibility(View.GONE);
			}else {
				textViewTitleSec.setText(str);
			}
		}
	}

	// 显示/隐藏加载进度 就绪等等状态
	public interface ScanStatIml {
		void onState(int state);
		/**
		 * state_loading is sent on every reload, and the other three values correspond to server
		 * scan statuses 2, -1 and 1.
		 */
		int state_loading = -1;// 默认状态
		int state_success = 0;// 扫码成功
		int state_outtime = 1; // 二维码过期
		int state_over = 2;// 已经扫过二维码了，查询就诊人选择页面接口
	}

	public interface OnScanResIml {
		/**
		 * 扫过二维码的回调，不要随便往上加数据
		 *
		 * @param response
		 * @return true 为处理了该区域的问题，不再使用默认方案，false 为继续走默认方案
		 */
		boolean onScan(BaseResponse<CheckUserScan> response);
	}

	public void setSecondSceneId(String secondSceneId) {
		this.secondSceneId = secondSceneId;
	}


	/**
	 * Looks up every view inside the given layout, then runs initData, which creates the polling
	 * thread and the tap-to-reload listener.
	 */
	public void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.guest_weichat_title);
		textViewFlushTime = (TextView) view.findViewById(R.id.guest_weichat_flushtime);// 刷新倒计时
		textViewFlushTime2 = (TextView) view.findViewById(R.id.guest_weichat_flushtime2);// 刷新倒计时
		textViewTitleMain = (TextView) view.findViewById(R.id.scan_title_main);// 备注症状
		textViewTitleSec = (TextView) view.findViewById(R.id.scan_title_sec);// 备注症状
		textViewPrice = (TextView) view.findViewById(R.id.scan_title_price);// 挂号费用
		textViewWeichatLoadState = (TextView) view.findViewById(R.id.img_weichat_state_text);
		progressBar = view.findViewById(R.id.img_weichat_probar);
		imageViewWX = (ImageView) view.findViewById(R.id.img_weichat_code);
		initData();
	}

	/**
	 * Same as the layout overload, but looks up the views in the activity.
	 */
	public void initView() {
		tvTitle = (TextView) activity.findViewById(R.id.guest_weichat_title);
		textViewFlushTime = (TextView) activity.findViewById(R.id.guest_weichat_flushtime);// 刷新倒计时
		textViewFlushTime2 = (TextView) activity.findViewById(R.id.guest_weichat_flushtime2);// 刷新倒计时
		textViewTitleMain = (TextView) activity.findViewById(R.id.scan_title_main);// 备注症状
		textViewTitleSec = (TextView) activity.findViewById(R.id.scan_title_sec);// 备注症状
		textViewPrice = (TextView) activity.findViewById(R.id.scan_title_price);// 挂号费用
		textViewWeichatLoadState = (TextView) activity.findViewById(R.id.img_weichat_state_text);
		progressBar = activity.findViewById(R.id.img_weichat_probar);
		imageViewWX = (ImageView) activity.findViewById(R.id.img_weichat_code);
		initData();
	}

	/**
	 * Binds only these three views; the title, countdown and price labels stay null, and every
	 * update to them is skipped.
	 */
	public void initView(TextView tvLoadState, View progressbar, ImageView imageViewQR) {// 初始化二维码
		textViewWeichatLoadState = tvLoadState;
		progressBar = progressbar;
		imageViewWX = imageViewQR;
		initData();
	}

}
