/*
 * Runs a certification form for the logged-in account: avatar, name, gender, three text fields
 * with suggestion lists, and four required photos, which it validates, uploads and submits as one
 * RenZhengMode. The static open methods hand an optional earlier record to the screen through
 * MemCacheUtil under a timestamped key. initView reads that record, builds the inner helper
 * classes and calls showLastInfo, which fills the views and may lock the form according to the
 * account role and record status. On submit, send validates, waits for any pending avatar upload,
 * then UpImageHelp uploads the photo slots one by one and sendServer posts the record. The picker
 * results reach the screen through HandlerUtil callbacks, routed by selectImageType, and the list
 * defaultSelect serves both as the picker result and as the upload queue.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.my.widget.MyFlowLayout;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PermisionUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.RenzhengFocusChangeListener;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.client.api.BaseResponse;
import com.my.widget.SexWidget;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.rentarex.YishengService;
import com.soundcloud.android.crop.Crop;
import com.calrano.ImageLoadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import me.nereo.multi_image_selector.MultiMediaSelect;
import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class ZhiyeRenzhengYishengAct2 extends BaseActHelp {
	/**
	 * Opens with no record, so initView builds an empty RenZhengMode and the screen shows no
	 * status line.
	 */
	public static void open(Context act) {
		BaseAct.open(act, ZhiyeRenzhengYishengAct2.class);
	}

	/**
	 * Only the cache key travels in the Intent. initView reads the object back by that key, and
	 * onDestroy removes it from the cache.
	 */
	public static void open(Context act, RenZhengMode mode) {
		String key = System.currentTimeMillis() + "_zhiyerenzheng";
		MemCacheUtil.putData(key, mode);
		Intent intent = new Intent();
		intent.putExtra("key", key);
		BaseAct.open(act, ZhiyeRenzhengYishengAct2.class, intent);
	}

	/**
	 * The wrapper is kept in renZhengLastMode for status display and reAuth, while its latest
	 * record becomes the editable form data.
	 */
	public static void open(Context act, RenZhengLastMode mode) {
		String key = System.currentTimeMillis() + "_zhiyerenzheng";
		MemCacheUtil.putData(key, mode);
		Intent intent = new Intent();
		intent.putExtra("key", key);
		BaseAct.open(act, ZhiyeRenzhengYishengAct2.class, intent);
	}

	/**
	 * Started for a result with request code 666. The isFirst flag lets submit work even on a
	 * locked form, and it makes sendServer return RESULT_OK.
	 */
	public static void openFirstReg(BaseAct baseAct) {
		Intent intent = new Intent();
		intent.putExtra("isFirst", true);
		BaseAct.open(baseAct, ZhiyeRenzhengYishengAct2.class, intent, 666);
	}

	/**
	 * Combines a first-registration launch with a cached earlier record, using the same key scheme
	 * as open.
	 */
	public static void openFirstReg(BaseAct baseAct, RenZhengLastMode mode) {
		Intent intent = new Intent();
		intent.putExtra("isFirst", true);
		String key = System.currentTimeMillis() + "_zhiyerenzheng";
		MemCacheUtil.putData(key, mode);
		intent.putExtra("key", key);
		BaseAct.open(baseAct, ZhiyeRenzhengYishengAct2.class, intent, 666);
	}

	/**
	 * This is the picker callback key for the four photo slots. The avatar uses its own key inside
	 * HeadImageHelp.
	 */
	private static final String key_select_head = "head_select_image";
	private HelpTitleView helpTitleView;
	/**
	 * When true, the form is editable and the submit button shows. showDisableMode switches it,
	 * and the back button asks for confirmation only while it is true.
	 */
	private boolean isEditMode = true;
	private SexWidget sexWidget;
	private EditText etName;
	private UpImageHelp upImageHelp;
	/**
	 * vFugai is an overlay shown over the form in locked mode. vState holds the status line.
	 */
	private View vState, vFugai;
	View foushView;
	private TextView tvState, tvCancel;
	private String cacheKey;
	private RenZhengLastMode renZhengLastMode;
	private RenZhengMode renZhengMode;
	/**
	 * Tells the shared picker callback and go() which slot the next image belongs to. It is set by
	 * chekcCamerPermission before the permission check, and it stays -1 until the first pick.
	 */
	private int selectImageType = -1;
	private final static int type_img1 = 101;
	private final static int type_img2 = 102;
	private final static int type_img3 = 103;
	private final static int type_img4 = 104;
	private final static int type_head = 105;
	private boolean isFirstReg = false;

	/**
	 * These three entries are filled from the text fields in send and appended to jobData by
	 * checkYishengData in the order modeYiyuan, modeKeshi, modeZhiye.
	 */
	private RenZhengMode.JobData modeZhiye, modeYiyuan, modeKeshi;
	private ZhiChengHelp zhiChengHelp;
	private YishengHelp yishengHelp;
	KeshiHelp keshiHelp;

	public void initView() {
		BaseAct.setBlackStateFont(mActivity);
		BaseAct.setStatusBarTransparent(mActivity);
		BaseAct.setFitSystemWindow(findViewById(R.id.rootview));
		foushView = findViewById(R.id.layout_focusable);
		helpTitleView = new HelpTitleView(mActivity);
		helpTitleView.setTitle("医生认证");
		isFirstReg = getIntent().getBooleanExtra("isFirst", false);
		sexWidget = (SexWidget) findViewById(R.id.sexwidget);
		etName = (EditText) findViewById(R.id.renzheng_tv_name);
		etName.setOnFocusChangeListener(new RenzhengFocusChangeListener());
		// The listener fires for both checking and unchecking, but only the newly checked button
		// writes gender: true for rndBoy and false for rndGirl.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
			if (isChecked) {
				renZhengMode.gender = (buttonView == sexWidget.rndBoy);
			}
		};
		sexWidget.rndBoy.setOnCheckedChangeListener(onCheckedChangeListener);
		sexWidget.rndGirl.setOnCheckedChangeListener(onCheckedChangeListener);
		tvState = (TextView) findViewById(R.id.renzheng_tv_info);
		vState = findViewById(R.id.renzheng_v_info);
		tvCancel = (TextView) findViewById(R.id.renzheng_v_cancel);
		vFugai = findViewById(R.id.renzheng_v_fugai);
		// The empty listener makes the overlay clickable, so in locked mode it takes the taps
		// meant for the fields beneath it.
		vFugai.setOnClickListener(v -> {

		});
		// Each entry is prepared blank through its RenZhengMode setter, so that
		// YishengHelp.setData can later match stored records against it.
		modeZhiye = new RenZhengMode.JobData();
		RenZhengMode.setZhicheng(modeZhiye, "");
		modeYiyuan = new RenZhengMode.JobData();
		RenZhengMode.setYiyuan(modeYiyuan, "", null);
		modeKeshi = new RenZhengMode.JobData();
		RenZhengMode.setKeshi(modeKeshi, "", null);
		// The list must exist before the picker callback below or send can use it.
		defaultSelect = new ArrayList<>();

		addClick(new OnClickDelayed() {
			@Override
			public void click(View view) {
				// Back button. An editable form asks first, and only dialog index 3 finishes. A
				// locked form closes at once.
				if (view == helpTitleView.imageViewTitleLeft) {
					if (isEditMode) {
						MessageDialogUtil.showMessageCenter(mActivity, "是否退出认证?", "否", "是", new ProjMsgDialog.OnClick() {
							@Override
							public void onClick(ProjMsgDialog dialog, int index) {
								if (index == 3) {
									finish();
								}
							}
						});
					} else {
						finish();
					}
				} else {
					// Submit is accepted only while editable or on a first registration. The
					// keyboard is hidden before validation messages appear.
					if ((isEditMode || isFirstReg) && view == helpTitleView.textViewRight) {
						hideInput();
						send();
						return;
					}
					// The tag is set by showLastInfo. 1 means approved and only shows a toast, -1
					// means rejected and restarts certification, and 0 means pending and asks
					// before cancelling. A null tag means no status was shown, so the tap is
					// ignored.
					if (view == tvCancel) {
						Integer integer = (Integer) view.getTag();
						if (integer == null) {
							return;
						}
						if (integer == 1) {
							LogUtil.showToast("您已通过认证");
						} else if (integer == -1) {
							reAuth();
						} else {
							MessageDialogUtil.showMessageCenter(mActivity, "是否取消当前认证?", "否", "是", new ProjMsgDialog.OnClick() {
								@Override
								public void onClick(ProjMsgDialog dialog, int index) {
									if (index == 3) {
										cancelAuth();
									}
								}
							});
						}
					}
				}
			}
		}, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight, tvCancel);
		// The picker callback for the photo slots. It takes the first selected item and gives it
		// to the slot recorded in selectImageType. The type_head branch does nothing because the
		// avatar comes back through HeadImageHelp's own key.
		HandlerUtil.regCallback(handlerMsgKey, key_select_head, new Runnable() {
			@Override
			public void run() {
				if (defaultSelect.size() > 0) {
					if (selectImageType == type_img1) {
						yishengHelp.showImage1(defaultSelect.get(0).path);
					} else if (selectImageType == type_img2) {
						yishengHelp.showImage2(defaultSelect.get(0).path);
					} else if (selectImageType == type_img3) {
						yishengHelp.showImage3(defaultSelect.get(0).path);
					} else if (selectImageType == type_img4) {
						yishengHelp.showImage4(defaultSelect.get(0).path);
					} else if (selectImageType == type_head) {
					}
				}
			}
		});
		// An account is required because showLastInfo, HeadImageHelp and send all read it. The
		// listeners above are already registered when this check finishes the screen.
		if (CommonDataUtil.getAccountInfo() == null) {
			finish();
			return;
		}
		// The cached object may be either the wrapper or the bare record. A missing cache entry
		// leaves renZhengMode null, which falls through to the fresh record below.
		cacheKey = getIntent().getStringExtra("key");
		if (cacheKey != null) {
			Object obj = MemCacheUtil.getData(cacheKey);
			if (obj != null) {
				if (obj instanceof RenZhengLastMode) {
					renZhengLastMode = (RenZhengLastMode) obj;
					renZhengMode = renZhengLastMode.latest;
				} else if (obj instanceof RenZhengMode) {
					renZhengMode = (RenZhengMode) obj;
				}
			} else {
				renZhengLastMode = null;
			}
		}
		// From here on, renZhengMode and its jobFiles list are never null, so later code can read
		// and iterate them without checks.
		if (renZhengMode == null)
			renZhengMode = new RenZhengMode();
		if (renZhengMode.jobFiles == null) {
			renZhengMode.jobFiles = new ArrayList<>();
		}

		// All helpers must exist before showLastInfo, which writes into their views. Department
		// suggestions load afterwards, in the background.
		keshiHelp = new KeshiHelp();
		zhiChengHelp = new ZhiChengHelp();
		yishengHelp = new YishengHelp();
		headImageHelp = new HeadImageHelp();
		showLastInfo();
		loadKeshiData();
	}

	/**
	 * Locking shows the status line and the overlay and hides submit. Unlocking reverses all
	 * three.
	 */
	private void showDisableMode(boolean isDisable) {
		if (isDisable) {
			isEditMode = false;
			vState.setVisibility(View.VISIBLE);
			vFugai.setVisibility(View.VISIBLE);
			helpTitleView.textViewRight.setVisibility(View.INVISIBLE);
		} else {
			isEditMode = true;
			vState.setVisibility(View.GONE);
			vFugai.setVisibility(View.GONE);
			helpTitleView.textViewRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created once on first use, then reused for every photo or avatar tap.
	 */
	PermisionUtil cam;

	/**
	 * Registering with the activity routes permission results to this checker, whose success
	 * callback continues with go().
	 */
	private void initCam(BaseAct baseAct) {
		cam = PermisionUtil.checkCamer(baseAct, new PermisionUtil.PermisionCallBack() {
			@Override
			public void success() {
				go();
			}

			@Override
			public void fail() {
				LogUtil.showToast("无相机权限");
			}
		});
		baseAct.addRequestPermissions(cam);
	}

	/**
	 * The slot is stored before check() because the success path reads it in go().
	 */
	private void chekcCamerPermission(int type) {
		selectImageType = type;
		if (cam == null) {
			initCam(mActivity);
		}
		cam.check();
	}

	/**
	 * The avatar has its own picker-and-crop flow. Every other slot first asks whether to use the
	 * album or the camera.
	 */
	void go() {
		if (selectImageType == type_head) {
			headImageHelp.go();
		} else {
			selectSex();
		}
	}

	/**
	 * Built once. Index 0 of the items opens the album and index 1 opens the camera only, both
	 * limited to one image without GIFs.
	 */
	BottomSelectAppStyleDialog sexSelectDialog;// 选择图片来源的对话框
	String[] sexItems = {"从手机相册选择", "拍照上传"};

	private void selectSex() {
		if (sexSelectDialog == null) {
			sexSelectDialog = new BottomSelectAppStyleDialog(mActivity, new BottomSelectAppStyleDialog.OnItemSelect() {
				@Override
				public void select(int index) {
					if (index == 0) {
						// Clearing first ensures that defaultSelect.get(0) in the key_select_head
						// callback is the new pick.
						defaultSelect.clear();
						MultiMediaSelect.of(defaultSelect, key_select_head)
								.asImage(1).goneGif().showCamer(false)
								.start(mActivity);
					} else if (index == 1) {
						defaultSelect.clear();
						MultiMediaSelect.of(defaultSelect, key_select_head).asImage(1).goneGif().showCamer(true).onlyCamer()
								.start(mActivity);
					}
				}
			});
		}
		sexSelectDialog.showDialog(sexItems, mActivity.newRootView);
	}

	HeadImageHelp headImageHelp;

	/**
	 * Handles the avatar: picking, square cropping, upload, and updating the account. A non-null
	 * headBitmap means a cropped image that is not uploaded yet, and send waits on exactly that
	 * field.
	 */
	private class HeadImageHelp {
		private static final String key_select_userhead = "renzheng_key_select_userhead";
		private static final String key_head_img = "renzheng_key_head_img";
		private Bitmap headBitmap;
		private String headUrl;
		public ImageView ivHead;
		public boolean isUpload = false;

		public HeadImageHelp() {
			// After a pick, an existing file is sent to Crop as a square of at most 360 by 360.
			// The cropped Bitmap is stored in the cache under key_head_img and picked up in
			// onActivityResult.
			HandlerUtil.regCallback(handlerMsgKey, key_select_userhead, new Runnable() {
				@Override
				public void run() {
					if (headSelect != null) {
						if (headSelect.size() > 0) {
							String path = headSelect.get(0).path;
							if (path == null) {
							} else {
								if (new File(path).exists()) {
									Crop.of(Uri.parse("file://" + path), key_head_img).asSquare().asRotate(true)
											.withMaxSize(360, 360).start(mActivity);
								} else {
									LogUtil.showToast("文件不存在");
								}
							}
						}
					}
				}
			});
			ivHead = (ImageView) findViewById(R.id.renzheng_head);
			findViewById(R.id.renzheng_head_click).setOnClickListener(v -> {
				chekcCamerPermission(type_head);
			});
			// Starts from the account's current avatar, if it has one.
			setHeadUrl(null);
		}

		/**
		 * A null argument falls back to the account avatar when that is non-empty. Otherwise
		 * headUrl stays null, which send rejects unless a cropped bitmap is waiting.
		 */
		public void setHeadUrl(String headUrl) {
			if (headUrl == null) {
				if (CommonDataUtil.getAccountInfo() != null) {
					if (StringUtil.notNull(CommonDataUtil.getAccountInfo().avatar))
						headUrl = CommonDataUtil.getAccountInfo().avatar;
				}
			}
			this.headUrl = headUrl;
			if (headUrl != null)
				ImageLoadUtil.load(headUrl, ivHead);
		}

		ArrayList<MultiMedia> headSelect;

		/**
		 * The list is reused across picks. isUpload is reset so that send's wait loop may start a
		 * fresh upload.
		 */
		void go() {
			if (headSelect == null) {
				headSelect = new ArrayList<>();
			} else {
				headSelect.clear();
			}
			isUpload = false;
			MultiMediaSelect.of(headSelect, key_select_userhead)
					.asImage(1).goneGif().showCamer(true)
					.start(mActivity);
		}

		/**
		 * Shows the stored URL, or the fixed default avatar image when there is none.
		 */
		public void showImage() {
			if (headUrl != null) {
				ImageLoadUtil.load(headUrl, ivHead);
			} else {
				ImageLoadUtil.load("http://static.images.example/avatar/default_avatar.png", ivHead);
			}
		}

		/**
		 * Only an OK crop result is handled. The bitmap is shown at once and uploaded right away,
		 * so that a later submit usually finds it already done.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK && requestCode == Crop.REQUEST_CROP) {
				Bitmap bitmap = (Bitmap) MemCacheUtil.getData(key_head_img);
				if (bitmap != null) {
					headBitmap = bitmap;
					ivHead.setImageBitmap(headBitmap);
					upHead(headBitmap);
				} else {
					LogUtil.showToast("头像剪裁失败");
				}
			}
		}

		/**
		 * Runs on a background thread with isUpload true for the whole attempt. On success it sets
		 * headUrl and the record's avatar, then clears headBitmap and the cache entry, which is
		 * the signal send's loop waits for, and reports the new avatar through updateHead. On any
		 * failure it only resets isUpload, keeping the bitmap so that send can retry.
		 */
		private void upHead(Bitmap headBitmap) {
			final String key = QiNiuUtil.getHeadKey(CommonDataUtil.getLoginUUID(mActivity), System.currentTimeMillis() + "", "_w300h300.jpg");
			BackgroundThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					isUpload = true;
					BaseResponse req = UserService.getUploadToken();
					if (req != null) {
						if (req.errcode == 0 && req.data != null && ((ModeUploadToken) req.data).token != null) {
							String httpHead = ((ModeUploadToken) req.data).domain;
							// Ensures that domain plus key forms a path. For example, domain "d"
							// and key "k" give "d/k", and a domain already ending in "/" is left
							// as it is.
							if (!httpHead.endsWith("/")) {
								httpHead += "/";
							}
							byte[] data = BitmapUtil.bitmapToArray(headBitmap, true);
							final String finalHttpHead = httpHead;
							QiNiuUtil.getUploadManager().put(data, key, ((ModeUploadToken) req.data).token, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									if (info.isOK()) {
										LogUtil.printLogE("head=>", key);
										headUrl = finalHttpHead + key;
										renZhengMode.avatar = headUrl;
										HeadImageHelp.this.headBitmap = null;
										MemCacheUtil.putData(key_head_img, null);
										isUpload = false;
										updateHead(key, finalHttpHead);
									} else {
										isUpload = false;
									}
								}
							}, new UploadOptions(QiNiuUtil.getHeadMap(CommonDataUtil.getLoginUUID(mActivity)), null, false, null, null));
						} else {
							isUpload = false;
						}
					} else {
						isUpload = false;
					}
				}
			});
		}
	}

	/**
	 * Uploads the photo slots queued in defaultSelect strictly one at a time, shows overall
	 * progress in a dialog, and calls sendServer only if every slot succeeded.
	 */
	private class UpImageHelp {

		/**
		 * successPro counts finished slots, upProgress is the current file's fraction from 0 to 1,
		 * and allSuccessCount is the slot total. With 2 done, the current file at 0.5 and 4 in
		 * total, flushRunnable shows (2.5 × 100) / 4 = 62.
		 */
		private double successPro = 0, allSuccessCount = 1, upProgress = 0;
		/**
		 * These fields are written from upload callbacks and read by the worker loop, so they are
		 * volatile to keep their values visible across threads.
		 */
		private volatile int upIndex = 0;
		private volatile boolean upEnd = true;
		private volatile boolean upFailed = false;
		DialogUploadFile dialogUploadFile;
		private String httpHead;

		/**
		 * Called on the main thread via post. It closes the progress dialog before showing the
		 * message.
		 */
		protected void showUpErrorMsg(String msg) {
			if (dialogUploadFile != null)
				dialogUploadFile.cancel();
			MessageDialogUtil.showMessageCenter(mActivity, msg);
		}

		/**
		 * Posts to the main thread because the dialog and sendServer's progress UI must be touched
		 * there.
		 */
		protected void uploadSuccess() {
			HandlerUtil.post(new Runnable() {
				@Override
				public void run() {

					if (dialogUploadFile != null)
						dialogUploadFile.cancel();
					sendServer();
				}
			});
		}

		protected void flush() {
			HandlerUtil.post(flushRunnable);
		}

		private Runnable flushRunnable = new Runnable() {
			@Override
			public void run() {
				int pro = (int) ((successPro + upProgress) * 100 / allSuccessCount);
				if (dialogUploadFile != null) {
					System.out.println(pro);
					dialogUploadFile.setAllProbar(pro);
				}
			}
		};
		/**
		 * Feeds each file's progress fraction into upProgress and refreshes the dialog on the main
		 * thread.
		 */
		UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				upProgress = percent;
				flush();
			}
		}, null);

		/**
		 * A new dialog is created for each submit, and upload() shows it.
		 */
		private void uploadImage() {
			dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
			upload();
		}

		/**
		 * Every completion, failed or not, counts the slot and sets upEnd so the worker loop moves
		 * on. A failure is only remembered in upFailed. upIndex is incremented before the key is
		 * stored, so upIndex - 1 is the slot just finished. This relies on jobFiles holding one
		 * entry per slot, in defaultSelect order.
		 */
		UpCompletionHandler completionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (!info.isOK())
					upFailed = true;
				successPro++;
				upProgress = 0;
				upIndex++;
				upEnd = true;
				flush();
				if (info.isOK()) {
					LogUtil.printLogE("success=>", key);
					if (upIndex <= defaultSelect.size()) {
						renZhengMode.jobFiles.get(upIndex - 1).value = key;
					} else {
						renZhengMode.other.add(key);
					}
				}
			}
		};

		/**
		 * Counters reset before the worker starts. One upload token is fetched for all slots, and
		 * a token failure is shown without uploading anything.
		 */
		private void upload() {
			allSuccessCount = defaultSelect.size();
			successPro = 0;
			upIndex = 0;
			upFailed = false;
			dialogUploadFile.show();
			upEnd = true;
			BackgroundThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					BaseResponse req = UserService.getUploadToken();
					String error = UserService.success(req, "网络错误");
					if (error != null) {
						HandlerUtil.post(() -> {
							showUpErrorMsg(error);
						});
						return;
					}
					String upToken = ((ModeUploadToken) req.data).token;
					httpHead = ((ModeUploadToken) req.data).domain;
					if (!httpHead.endsWith("/")) {
						httpHead += "/";
					}
					while (true) {
						if (upIndex >= allSuccessCount)
							break;
						if (upIndex >= defaultSelect.size()) {
							continue;
						}
						// upEnd is true between uploads. While a file is in flight, the loop polls
						// every 100 ms instead of starting the next one.
						if (upEnd) {
							MultiMedia data = defaultSelect.get(upIndex);
							String path = data.path;
							// A path that is not a local file ("/" or "file:") was uploaded in an
							// earlier submission. Its URL or key is reused as the slot value, and
							// the step is counted as done without any network call.
							if (!path.startsWith("/") && !path.startsWith("file:")) {
								successPro++;
								upProgress = 0;
								upIndex++;
								upEnd = true;
								flush();
								renZhengMode.jobFiles.get(upIndex - 1).value = path;
							} else {
								upProgress = 0;
								// The storage key is built from the login UUID, the file path, and
								// a size part that QiNiuUtil derives from the file, with ".jpg"
								// added.
								String saveKey = QiNiuUtil.getUserAuImageKey(CommonDataUtil.getLoginUUID(mActivity), path, QiNiuUtil.getWHBuyFile(path) + ".jpg");
								// upEnd is cleared before the call so the loop waits until
								// completionHandler sets it again.
								upEnd = false;
								QiNiuUtil.uploadFiles(path, saveKey, upToken, completionHandler, uploadOptions);
							}
						} else {
							// 等待上个任务结束
							BackgroundThreadUtil.sleep(100);
						}
					}
					// This is reached only after every slot has completed. If any upload failed,
					// an error is shown and nothing is submitted.
					if (upFailed) {
						HandlerUtil.post(() -> {
							showUpErrorMsg("图片上传失败");
						});
						return;
					}
					uploadSuccess();
				}
			});
		}
	}

	/**
	 * Because && binds tighter than ||, this rejects two cases: when there is neither a URL nor a
	 * pending bitmap, or when the URL is the default avatar.
	 */
	private void send() {
		if (headImageHelp.headUrl == null && headImageHelp.headBitmap == null || "http://static.images.example/avatar/default_avatar.png".equals(headImageHelp.headUrl)) {
			LogUtil.showToast("请选择头像");
			return;
		}
		// If a bitmap is pending, this may still be the old URL. upHead overwrites
		// renZhengMode.avatar once the new image is stored.
		renZhengMode.avatar = headImageHelp.headUrl;
		renZhengMode.name = etName.getText().toString().trim();// 姓名
		// checkBase validates the base fields on the record. A non-null message stops the submit.
		String error = renZhengMode.checkBase();
		if (error != null) {
			LogUtil.showToast(error);
			return;
		}
		// The trimmed texts go into the prepared entries before checkYishengData validates them.
		String zc = zhiChengHelp.etZhicheng.getText().toString().trim(); // 职称
		modeZhiye.value = zc;
		String jg = yishengHelp.etJigou.getText().toString().trim(); // 就职机构
		modeYiyuan.value = jg;
		String ks = keshiHelp.etKeshi.getText().toString().trim(); // 所属科室
		modeKeshi.value = ks;
		error = checkYishengData();
		if (error != null) {
			LogUtil.showToast(error);
		} else {
			renZhengMode.job = 1;
			if (upImageHelp == null)
				upImageHelp = new UpImageHelp();
			if (renZhengMode.other != null) {
				renZhengMode.other.clear();
			}
			// 上传图片
			defaultSelect.clear();
			MultiMedia d = new MultiMedia();
			d.path = yishengHelp.imgUrl1;
			defaultSelect.add(d);
			d = new MultiMedia();
			d.path = yishengHelp.imgUrl2;
			defaultSelect.add(d);
			d = new MultiMedia();
			d.path = yishengHelp.imgUrl3;
			defaultSelect.add(d);
			d = new MultiMedia();
			d.path = yishengHelp.imgUrl4;
			defaultSelect.add(d);
			RenZhengMode.initYishegImageList(renZhengMode);
			// Ensures other is an empty list, because completionHandler appends to it for any
			// index beyond the queue.
			if (renZhengMode.other != null) {
				renZhengMode.other.clear();
			} else {
				renZhengMode.other = new ArrayList<>();
			}
			// Waits for the pending avatar, checking every 100 ms for at most 100 rounds, about 10
			// seconds. It restarts upHead whenever no attempt is running. Success is detected when
			// upHead clears headBitmap, and only then do the photo uploads start, back on the main
			// thread.
			if (headImageHelp.headBitmap != null) {
				showProgressDialog("正在上传头像");
				BackgroundThreadUtil.execute(() -> {
					boolean isSuccess = false;
					for (int i = 0; i < 100; i++) {
						BackgroundThreadUtil.sleep(100);
						if (headImageHelp.headBitmap != null) {
							if (!headImageHelp.isUpload) {
								headImageHelp.upHead(headImageHelp.headBitmap);
							}
						} else {
							isSuccess = true;
							break;
						}
					}
					if (isSuccess) {
						HandlerUtil.post(() -> {
							upImageHelp.uploadImage();
						});
					} else {
						HandlerUtil.post(() -> {
							hideProgressDialog();
							LogUtil.showToast("头像上传失败");
						});
					}
				});
			} else {
				upImageHelp.uploadImage();
			}
		}
	}

	/**
	 * Rebuilds jobData from scratch so that repeated submits do not duplicate entries. It returns
	 * the first error found, checking the three text entries first and then the four photo slots
	 * in order, and returns null when everything is present.
	 */
	private String checkYishengData() {
		if (renZhengMode.jobData == null) {
			renZhengMode.jobData = new ArrayList<>();
		} else {
			renZhengMode.jobData.clear();
		}
		String error;

		error = RenZhengMode.checkYisheng(modeYiyuan);
		if (error == null) {
			renZhengMode.jobData.add(modeYiyuan);
		} else {
			return error;
		}
		error = RenZhengMode.checkYisheng(modeKeshi);
		if (error == null) {
			renZhengMode.jobData.add(modeKeshi);
		} else {
			return error;
		}
		error = RenZhengMode.checkYisheng(modeZhiye);
		if (error == null) {
			renZhengMode.jobData.add(modeZhiye);
		} else {
			return error;
		}
		if (!StringUtil.notNull(yishengHelp.imgUrl1)) {
			return "请上传身份证正面照片";
		}
		if (!StringUtil.notNull(yishengHelp.imgUrl2)) {
			return "请上传身份证反面照片";
		}
		if (!StringUtil.notNull(yishengHelp.imgUrl3)) {
			return "请上传医师执业证书照片";
		}
		if (!StringUtil.notNull(yishengHelp.imgUrl4)) {
			return "请上传医师资格证书照片";
		}
		return null;
	}

	/**
	 * Posts the whole record in the background. Any failure message leaves the screen open for
	 * another try. Success finishes it, and on a first registration it also returns RESULT_OK and
	 * sends the "msg_show_tip_dialog_yisheng" request.
	 */
	private void sendServer() {
		showProgressDialog("正在提交请求");
		BackgroundThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				BaseResponse req = UserService.userAuth(renZhengMode);
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						String erroInfo = UserService.success(req, "网络错误", false);
						if (erroInfo != null) {
							LogUtil.showToast(erroInfo);
						} else {
							LogUtil.showToast("提交成功");
							if (isFirstReg) {
								setResult(Activity.RESULT_OK);
								HandlerUtil.sendRequest("msg_show_tip_dialog_yisheng");
							}
							finish();
						}
					}
				});
			}
		});
	}

	/**
	 * Once the server accepts the cancellation, the cached account role is set to 0 before reAuth,
	 * so that role no longer marks the account as certified.
	 */
	private void cancelAuth() {
		showProgressDialog("正在提交请求");
		BackgroundThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				BaseResponse req = UserService.userAuthCancel();
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						String msg = UserService.success(req, "网络错误", false);
						if (msg == null) {
							LogUtil.showToast("取消成功");
							CommonDataUtil.getAccountInfo().role = 0;
							reAuth();
						} else {
							LogUtil.showToast(msg);
						}
					}
				});
			}
		});
	}

	/**
	 * Fills the form from renZhengMode. A role above 0 locks the form as certified. A status from
	 * an earlier record can then override the text and tag: 0 is pending with tag 0, -1 is
	 * rejected with an optional reason and tag -1, and 1 is approved with tag 1. Any other status
	 * keeps what the role check set.
	 */
	public void showLastInfo() {
		if (CommonDataUtil.getAccountInfo().role > 0) {
			tvState.setText("已认证");
			tvCancel.setText("");
			tvCancel.setTag(1);
			showDisableMode(true);
		}

		if (renZhengLastMode != null) {
			if (renZhengMode.status != null) {
				if (renZhengMode.status == 0 || renZhengMode.status == -1) {
					if (renZhengMode.status == 0) {
						tvState.setText("正在审核中");
						tvCancel.setText("取消认证");
						tvCancel.setTag(0);
						showDisableMode(true);
					} else {
						if (renZhengMode.reason != null)
							tvState.setText("已拒绝(" + renZhengMode.reason + ")");
						else
							tvState.setText("已拒绝");
						tvCancel.setText("重新认证");
						tvCancel.setTag(-1);
						showDisableMode(true);
					}
				} else if (renZhengMode.status == 1) {
					showDisableMode(true);
					tvState.setText("已通过");
					tvCancel.setText("");
					tvCancel.setTag(1);
				}
			}
		}
		// This is always true after initView, which guarantees a record.
		if (renZhengMode != null) {
			if (renZhengMode.avatar == null) {
				// A record without an avatar takes the account avatar, so setHeadUrl gets a usable
				// URL when one exists.
				renZhengMode.avatar = CommonDataUtil.getAccountInfo().avatar;
			}
			headImageHelp.setHeadUrl(renZhengMode.avatar);
			if (renZhengMode.name != null) {
				etName.setText(renZhengMode.name);
				etName.setSelection(renZhengMode.name.length());
			} else {
				etName.setText("");
			}
			// Checking a button here fires the gender listener, which writes back the same value.
			if (renZhengMode.gender == null) {
				sexWidget.rndBoy.setChecked(false);
				sexWidget.rndGirl.setChecked(false);
			} else {
				if (renZhengMode.gender) {
					sexWidget.rndBoy.setChecked(true);
				} else {
					sexWidget.rndGirl.setChecked(true);
				}
			}
			// Every slot starts in the empty "add" state, and only stored files replace it below.
			for (int i = 0; i < 4; i++) {
				setImageAddRes(i);
			}

			yishengHelp.setData(renZhengMode.jobData);

			if (renZhengMode.jobFiles != null && renZhengMode.jobFiles.size() > 0) {
				for (RenZhengMode.JobData data : renZhengMode.jobFiles) {
					// The stored field names map to slots in order: idcard_1 and idcard_2 go to
					// slots 1 and 2, certificate_1 and certificate_2 to slots 3 and 4. Any other
					// name is ignored.
					if (data.field.equals("idcard_1")) {
						yishengHelp.showImage1(data.value);
					} else if (data.field.equals("idcard_2")) {
						yishengHelp.showImage2(data.value);
					} else if (data.field.equals("certificate_1")) {
						yishengHelp.showImage3(data.value);
					} else if (data.field.equals("certificate_2")) {
						yishengHelp.showImage4(data.value);
					}
				}
			}
			setWhiteBg(etName);

		}
	}

	/**
	 * Applies the white rounded background to each view given. An empty call does nothing.
	 */
	private void setWhiteBg(View... views) {
		if (views == null || views.length <= 0)
			return;
		for (View v : views) {
			v.setBackgroundResource(R.drawable.shape_frame_round_while_8);
		}
	}

	/**
	 * A title field with six fixed suggestion chips. The chips and the OK button show only while
	 * the field has focus. Tapping a chip copies its text into the field, and each text change
	 * re-renders the chips so that the matching one is highlighted.
	 */
	private class ZhiChengHelp {
		EditText etZhicheng;
		View vOk;
		MyFlowLayout flowLayout;// 流体布局列表
		private ArrayList<IdNameMode> zhiChengList = new ArrayList<>();
		private String[] yishengItems = {"医士", "医师", "住院医师", "主治医师", "副主任医师", "主任医师"};

		public ZhiChengHelp() {
			IdNameMode m;
			for (String s : yishengItems) {
				m = new IdNameMode(s);
				zhiChengList.add(m);
			}
			etZhicheng = (EditText) findViewById(R.id.wode_gongzuozhongxin_et_zhicheng);
			vOk = findViewById(R.id.wode_gongzuozhongxin_ok_zhicheng);
			etZhicheng.addTextChangedListener(new TextWatcherHelp() {
				@Override
				public void afterTextChanged(Editable s) {
					flowLayout.notifyDataSetChanged();
				}
			});
			etZhicheng.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					if (hasFocus) {
						vOk.setVisibility(View.VISIBLE);
						flowLayout.setVisibility(View.VISIBLE);
					} else {
						vOk.setVisibility(View.GONE);
						flowLayout.setVisibility(View.GONE);
					}
				}
			});
			vOk.setOnClickListener(v -> {
				etZhicheng.clearFocus();
				hideInput(etZhicheng);
				flowLayout.setVisibility(View.GONE);
			});
			flowLayout = (MyFlowLayout) findViewById(R.id.wode_gongzuozhongxin_flow_zhicheng);
			View.OnClickListener manClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tex = (String) v.getTag();
					if (tex != null) {
						etZhicheng.setText(tex);
						etZhicheng.setSelection(tex.length());
						etZhicheng.requestFocus();
					}
				}
			};
			// Each chip carries its text in its tag, which manClick reads. The highlight compares
			// against the trimmed field text.
			flowLayout.setChildIml(new CacheViewAdapter<IdNameMode>(zhiChengList, flowLayout, R.layout.zhiyerenzheng_item_rnd) {
				@Override
				public void convert(CommViewHolder viewHolder, IdNameMode idNameMode, int position) {
					TextView rnd = viewHolder.getView(R.id.textview);
					rnd.setText(idNameMode.name);
					if (idNameMode.name.equals(etZhicheng.getText().toString().trim())) {
						rnd.setSelected(true);
					} else {
						rnd.setSelected(false);
					}
					rnd.setText(idNameMode.name);
					rnd.setTag(idNameMode.name);
					rnd.setOnClickListener(manClick);
				}
			});
			vOk.setVisibility(View.GONE);
			flowLayout.setVisibility(View.GONE);
		}

		public void changeData() {
			flowLayout.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the four photo slots, each with a preview, an add button and a delete button at the
	 * same index, and the institution field with its server-backed search list.
	 */
	private class YishengHelp {
		ArrayList<IdNameMode> yiyuanList = new ArrayList<>();
		CommonAdapter<IdNameMode> adapter;
		EditText etJigou;
		View vJigouiOk;
		private boolean isSearch = false;
		private String searchStr = "";
		/**
		 * Each value is a local path, a stored key or a URL, and null means the slot is empty.
		 * checkYishengData and send read these fields.
		 */
		public String imgUrl1, imgUrl2, imgUrl3, imgUrl4;
		private ImageView[] showImages = new ImageView[4];
		private ImageView[] addImages = new ImageView[4];
		private ImageView[] delImages = new ImageView[4];
		View vLayoutList;
		ListView lvYiyuan;

		public YishengHelp() {
			showImages[0] = (ImageView) findViewById(R.id.renzheng_iv_1);
			showImages[1] = (ImageView) findViewById(R.id.renzheng_iv_2);
			showImages[2] = (ImageView) findViewById(R.id.renzheng_iv_3);
			showImages[3] = (ImageView) findViewById(R.id.renzheng_iv_4);
			addImages[0] = (ImageView) findViewById(R.id.renzheng_iv_add1);
			addImages[1] = (ImageView) findViewById(R.id.renzheng_iv_add2);
			addImages[2] = (ImageView) findViewById(R.id.renzheng_iv_add3);
			addImages[3] = (ImageView) findViewById(R.id.renzheng_iv_add4);
			delImages[0] = (ImageView) findViewById(R.id.renzheng_iv_del1);
			delImages[1] = (ImageView) findViewById(R.id.renzheng_iv_del2);
			delImages[2] = (ImageView) findViewById(R.id.renzheng_iv_del3);
			delImages[3] = (ImageView) findViewById(R.id.renzheng_iv_del4);
			// One listener serves all twelve views. Add buttons start the permission check and
			// picker for their slot. Delete buttons reset the slot and null its value. Previews
			// open the full image viewer.
			OnClickDelayed onClickDelayed = new OnClickDelayed() {
				@Override
				public void click(View v) {
					hideInput();
					if (v == addImages[0]) {
						chekcCamerPermission(type_img1);
					} else if (v == addImages[1]) {
						chekcCamerPermission(type_img2);
					} else if (v == addImages[2]) {
						chekcCamerPermission(type_img3);
					} else if (v == addImages[3]) {
						chekcCamerPermission(type_img4);
					} else if (v == delImages[0]) {
						setImageAddRes(0);
						imgUrl1 = null;
					} else if (v == delImages[1]) {
						setImageAddRes(1);
						imgUrl2 = null;
					} else if (v == delImages[2]) {
						setImageAddRes(2);
						imgUrl3 = null;
					} else if (v == delImages[3]) {
						setImageAddRes(3);
						imgUrl4 = null;
					} else if (v == showImages[0]) {
						ImageInfoActivity.setImageData(mActivity, 0, null, imgUrl1);
					} else if (v == showImages[1]) {
						ImageInfoActivity.setImageData(mActivity, 0, null, imgUrl2);
					} else if (v == showImages[2]) {
						ImageInfoActivity.setImageData(mActivity, 0, null, imgUrl3);
					} else if (v == showImages[3]) {
						ImageInfoActivity.setImageData(mActivity, 0, null, imgUrl4);
					}
				}
			};
			for (int i = 0; i < 4; i++) {
				addImages[i].setOnClickListener(onClickDelayed);
				delImages[i].setOnClickListener(onClickDelayed);
				showImages[i].setOnClickListener(onClickDelayed);
			}

			vJigouiOk = findViewById(R.id.wode_gongzuozhongxin_ok_jigou);
			etJigou = (EditText) findViewById(R.id.wode_gongzuozhongxin_et_jigou);
			etJigou.addTextChangedListener(new TextWatcherHelp() {
				@Override
				public void afterTextChanged(Editable s) {
					String startStr = s.toString().trim();
					searchYiYuan(startStr, true);
				}
			});
			etJigou.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					if (hasFocus) {
						vJigouiOk.setVisibility(View.VISIBLE);
						vLayoutList.setVisibility(View.VISIBLE);
					} else {
						vJigouiOk.setVisibility(View.GONE);
						vLayoutList.setVisibility(View.GONE);
					}
				}
			});
			vJigouiOk.setOnClickListener(v -> {
				etJigou.clearFocus();
				hideInput(etJigou);
				vLayoutList.setVisibility(View.GONE);
			});
			vLayoutList = findViewById(R.id.wode_gongzuozhongxin_layout_jigou);
			lvYiyuan = (ListView) findViewById(R.id.wode_gongzuozhongxin_jigou_listview);
			final int colorHint = mActivity.getResources().getColor(R.color.txt_hint);
			final int colorSelect = mActivity.getResources().getColor(R.color.colorAccent);
			// Rows whose name equals the current field text are drawn in the accent color, and all
			// others in the hint color.
			adapter = new CommonAdapter<IdNameMode>(mActivity, yiyuanList, R.layout.zhiyerenzheng_item_jigou) {
				@Override
				public void convert(final CommViewHolder holder, IdNameMode item, int pos) {
					TextView tvText = holder.getView(R.id.textview);
					tvText.setText(item.name);
					if (item.name.equals(etJigou.getText().toString())) {
						tvText.setTextColor(colorSelect);
					} else {
						tvText.setTextColor(colorHint);
					}
				}
			};
			lvYiyuan.setAdapter(adapter);
			// Choosing a row copies its name into the field. That text change also starts a new
			// search through the watcher.
			lvYiyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					etJigou.setText(yiyuanList.get(position).name);
					etJigou.setSelection(yiyuanList.get(position).name.length());
					adapter.notifyDataSetChanged();
				}
			});
			vJigouiOk.setVisibility(View.GONE);
			vLayoutList.setVisibility(View.GONE);
			// Prefills the list with results for the empty string without forcing it open.
			searchYiYuan("", false);
		}

		/**
		 * Keeps at most one request in flight and always records the newest text in searchStr. For
		 * example, if "a" is in flight and the user types "ab", the "ab" call only stores its
		 * text. When the "a" results arrive they are shown, and a search for "ab" follows.
		 */
		private void searchYiYuan(final String startStr, final boolean show) {
			this.searchStr = startStr;
			if (isSearch)
				return;
			isSearch = true;
			BackgroundThreadUtil.execute(() -> {
				BaseResponse req = YishengService.yiyuanSearchList(startStr, 1);
				HandlerUtil.post(() -> {
					yiyuanList.clear();
					if (req != null && req.data != null) {
						yiyuanList.addAll((Collection) req.data);
					}
					// While the field has focus, the list is hidden when there are no matches. It
					// opens only for searches triggered by typing, never for the initial empty query.
					if (etJigou.hasFocus()) {
						if (yiyuanList.size() > 0) {
							if (show)
								vLayoutList.setVisibility(View.VISIBLE);
						} else {
							vLayoutList.setVisibility(View.GONE);
						}
					}
					adapter.notifyDataSetChanged();
					isSearch = false;
					// 搜索期间输入有变化时, 按最新输入再搜一次
					if (!startStr.equals(searchStr)) {
						searchYiYuan(searchStr, show);
					}
				});
			});
		}

		/**
		 * Shows the preview and the delete button and hides the add button. The slot's value is
		 * set by the showImageN callers.
		 */
		private void showImage(String update, int item) {
			showImages[item].setVisibility(View.VISIBLE);
			loadImage(update, showImages[item]);
			addImages[item].setVisibility(View.GONE);
			delImages[item].setVisibility(View.VISIBLE);
		}

		public void showImage1(String update) {
			imgUrl1 = update;
			showImage(update, 0);
		}

		public void showImage2(String update) {
			imgUrl2 = update;
			showImage(update, 1);
		}

		public void showImage3(String update) {
			imgUrl3 = update;
			showImage(update, 2);
		}

		public void showImage4(String update) {
			imgUrl4 = update;
			showImage(update, 3);
		}

		/**
		 * Each stored entry is offered to the three prepared entries. When loadData returns true,
		 * that entry has taken the record, and its value is copied into the matching text field.
		 */
		public void setData(ArrayList<RenZhengMode.JobData> jobData) {
			if (jobData != null && jobData.size() > 0) {
				for (RenZhengMode.JobData data : jobData) {
					if (modeZhiye.loadData(data)) { // 职称
						zhiChengHelp.etZhicheng.setText(data.value);
					}
					// 科室
					if (modeKeshi.loadData(data)) {
						keshiHelp.etKeshi.setText(data.value);
					}
					// 医院
					if (modeYiyuan.loadData(data)) {
						yishengHelp.etJigou.setText(data.value);
					}
				}
			}

		}
	}

	private void loadImage(String pic, ImageView iv) {
		if (pic.startsWith("/")) {
			ImageLoadUtil.load("file://" + pic, iv);
		} else if (pic.startsWith("file:") || pic.startsWith("http")) {
			ImageLoadUtil.load(pic, iv);
		} else {
			ImageLoadUtil.load("http://static.images.example/" + pic, iv);
		}
	}

	/**
	 * Hands the earlier record to ZhiyeXuanzeAct and closes this screen.
	 */
	private void reAuth() {
		ZhiyeXuanzeAct.openReAuth(mActivity, renZhengLastMode);
		finish();
	}

	/**
	 * Only changes visibility. Callers that remove an image must clear the slot's value
	 * themselves.
	 */
	private void setImageAddRes(final int pos) {
		yishengHelp.showImages[pos].setVisibility(View.GONE);
		yishengHelp.addImages[pos].setVisibility(View.VISIBLE);
		yishengHelp.delImages[pos].setVisibility(View.GONE);
	}

	/**
	 * A department field that behaves like ZhiChengHelp, except that its chip list is empty until
	 * loadKeshiData fills it from the server.
	 */
	private class KeshiHelp {
		EditText etKeshi;
		View vKeshiOk;
		MyFlowLayout flowLayoutKeshi;// 流体布局列表
		private ArrayList<IdNameMode> keshiList = new ArrayList<>();

		public KeshiHelp() {
			etKeshi = (EditText) findViewById(R.id.wode_gongzuozhongxin_et_keshi);
			vKeshiOk = findViewById(R.id.wode_gongzuozhongxin_ok_keshi);
			etKeshi.addTextChangedListener(new TextWatcherHelp() {
				@Override
				public void afterTextChanged(Editable s) {
					flowLayoutKeshi.notifyDataSetChanged();
				}
			});
			etKeshi.setOnFocusChangeListener(new RenzhengFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					if (hasFocus) {
						vKeshiOk.setVisibility(View.VISIBLE);
						flowLayoutKeshi.setVisibility(View.VISIBLE);
					} else {
						vKeshiOk.setVisibility(View.GONE);
						flowLayoutKeshi.setVisibility(View.GONE);
					}
				}
			});
			vKeshiOk.setOnClickListener(v -> {
				etKeshi.clearFocus();
				hideInput(etKeshi);
				flowLayoutKeshi.setVisibility(View.GONE);
			});
			flowLayoutKeshi = (MyFlowLayout) findViewById(R.id.wode_gongzuozhongxin_flow_keshi);
			View.OnClickListener manClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tex = (String) v.getTag();
					if (tex != null) {
						etKeshi.setText(tex);
						etKeshi.setSelection(tex.length());
						etKeshi.requestFocus();
					}
				}
			};
			flowLayoutKeshi.setChildIml(new CacheViewAdapter<IdNameMode>(keshiList, flowLayoutKeshi, R.layout.zhiyerenzheng_item_rnd) {
				@Override
				public void convert(CommViewHolder viewHolder, IdNameMode idNameMode, int position) {
					TextView rnd = viewHolder.getView(R.id.textview);
					rnd.setText(idNameMode.name);
					if (idNameMode.name.equals(etKeshi.getText().toString().trim())) {
						rnd.setSelected(true);
					} else {
						rnd.setSelected(false);
					}
					rnd.setText(idNameMode.name);
					rnd.setTag(idNameMode.name);
					rnd.setOnClickListener(manClick);
				}
			});
			vKeshiOk.setVisibility(View.GONE);
			flowLayoutKeshi.setVisibility(View.GONE);
		}

		public void changeData() {
			flowLayoutKeshi.notifyDataSetChanged();
		}

	}

	/**
	 * Holds one item after a photo pick, and the four-slot upload queue during send. Both uses
	 * clear it before filling it.
	 */
	ArrayList<MultiMedia> defaultSelect;

	/**
	 * Fetches the department list in the background. A failure only shows a toast, leaving the
	 * chips empty, while success replaces the list and redraws the chips.
	 */
	private void loadKeshiData() {
		BackgroundThreadUtil.execute(() -> {
			BaseResponse req = YishengService.keshiList(null);
			String msg = UserService.success(req, "无数据");
			HandlerUtil.post(() -> {
				if (msg != null) {
					LogUtil.showToast(msg);
				} else {
					keshiHelp.keshiList.clear();
					keshiHelp.keshiList.addAll((Collection) req.data);
					keshiHelp.changeData();
				}
			});
		});
	}

	/**
	 * Reports the new avatar key and full URL to the server. On success it updates the cached
	 * account avatar and, while the activity is alive, the avatar view.
	 */
	private void updateHead(String key, String httpHead) {
		BackgroundThreadUtil.execute(() -> {
			BaseResponse req = WodeService.sendUpdateHead(key, httpHead + key);
			final String error = UserService.success(req, "网络异常", false);
			HandlerUtil.post(() -> {
				if (!mActivity.isDestroy())
					mActivity.hideProgressDialog();
				if (error != null) {
					LogUtil.showToast(error);
				} else {
					CommonDataUtil.getAccountInfo().avatar = httpHead + key;
					if (!mActivity.isDestroy())
						LoginHelp.showHead(CommonDataUtil.getAccountInfo().avatar, headImageHelp.ivHead);
				}
			});
		});
	}

	/**
	 * Removes the handed record from the cache and frees a cropped avatar bitmap that was never
	 * uploaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cacheKey != null)
			MemCacheUtil.removeData(cacheKey);
		if (headImageHelp != null && headImageHelp.headBitmap != null) {
			MemCacheUtil.recycleBitmap(headImageHelp.headBitmap);
		}
	}

	/**
	 * Forwards results so that HeadImageHelp can pick up the crop result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		headImageHelp.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_zhiye_renzheng_yisheng_2;
	}
}
