/*
 * Runs a certification form where the user enters a name and gender, picks and crops a head image,
 * and attaches up to six proof images, then submits them as a RenZhengMode. A previous request can
 * be handed in through a MemCacheUtil key in the intent; its status decides whether the form is
 * locked behind an overlay and what the cancel button does. Submitting validates the form, then
 * UpImageHelp uploads each new local image to Qiniu one at a time from a background thread, while
 * HeadImageHelp uploads the cropped head bitmap. Only when every upload has ended with no failure
 * does sendServer post the mode through LoginModuleService.userAuth.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.BitmapUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.comm.help.OnItemClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.RenzhengFocusChangeListener;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeXuanzeAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.DialogUploadFile;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.my.widget.SexWidget;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import app.selector.MultiImageSelectorBuilder;

import com.calrano.ImageLoader;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

/**
 * Screen that holds the form state and wires the two helpers to it; the helpers are inner classes
 * because they read and write the form fields and mActivity directly.
 */
public class ZhiyeRenzhengYewuyuanAct extends BaseActHelp {
    private HeadImageHelp headImageHelp = null;
    private UpImageHelp upImageHelp;
    /**
     * Key of the object passed in by open; it is removed from MemCacheUtil in onDestroy.
     */
    private String cacheKey;
    private EditText etName;
    private TextView tvState;
    private TextView tvCancel;
    private View vState;
    private View vFugai;
    /**
     * Its two radio buttons write renZhengMode.gender through the listener set up in initView.
     */
    private SexWidget sexWidget;
    private HelpTitleView helpTitleView;
    /**
     * Request being edited and finally submitted; after initView it is never null and its other
     * list is never null.
     */
    private RenZhengMode renZhengMode;

    /**
     * Callback key for the proof-image selector result, not for the head image, which uses
     * HeadImageHelp.key_select_userhead.
     */
    private static final String key_select_head = "head_select_image";
    /**
     * Values of selectImageType that route go() either to the proof-image selector or to the head
     * selector.
     */
    private static final int selectImageType_img = 1;
    private static final int selectImageType_head = 2;
    /**
     * Sentinel entry in gridImageList that renders as the "add" cell instead of an image.
     */
    private static final String ADD_TAG = "ADD_TAG";
    /**
     * Upper bound on grid entries, which checkGridAddState and the selector limit in go() both
     * enforce.
     */
    private static final int maxImageCount = 6;
    /**
     * Local files picked in the selector and not yet uploaded; the selector fills this same list
     * in place.
     */
    ArrayList<MultiMedia> defaultSelect;
    private GridView imgGridview;
    private java.util.ArrayList<String> gridImageList;
    /**
     * Images already on the server, held as storage keys or full URLs, which are resubmitted
     * unchanged.
     */
    private java.util.ArrayList<String> netImageList;
    /**
     * Scratch copy of the grid without ADD_TAG, handed to the image viewer.
     */
    private java.util.ArrayList<String> showImageList;
    CommonAdapter<String> adapter;
    private int selectImageType = selectImageType_img;
    /**
     * Set only when the screen was opened with a RenZhengLastMode; showLastInfo shows status only
     * in that case, and reAuth passes it on.
     */
    private RenZhengLastMode renZhengLastMode;
    /**
     * False while the form is locked, which hides submit and lets back close without asking.
     */
    private boolean isEditMode = true;

    @Override
    public int getLayoutId() {
        return R.layout.act_zhiye_renzheng_yewuyuan;
    }

    /**
     * Uploads the new proof images one after another and drives the progress dialog. The counters
     * are volatile because the polling loop and the Qiniu callbacks run on different threads.
     */
    public class UpImageHelp {
        private String httpHead;
        /**
         * Number of files finished so far; it counts toward progress whether or not the upload
         * succeeded.
         */
        private double successPro = 0;
        /**
         * Total files used as the progress divisor; it starts at 1 and is set to the selection
         * size when upload starts.
         */
        private double allSuccessCount = 1;
        /**
         * Fraction from 0 to 1 of the file currently uploading, as reported by Qiniu.
         */
        private double upProgress = 0;
        /**
         * Index into defaultSelect of the next file to upload; only completionHandler advances it.
         */
        private volatile int upIndex = 0;
        /**
         * True when no proof-image upload is in flight; the loop clears it before each put and the
         * callback sets it back.
         */
        private volatile boolean upEnd = true;
        private volatile boolean upFailed = false;
        DialogUploadFile dialogUploadFile;
        private final Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                // Overall percent is finished files plus the current fraction over the total. With
                // 3 files, 1 done and the second at 0.5, this is (1 + 0.5) * 100 / 3 = 50.
                int progress = (int) ((successPro + upProgress) * 100 / allSuccessCount);
                if (UpImageHelp.this.dialogUploadFile != null) {
                    UpImageHelp.this.dialogUploadFile.setAllProbar(progress);
                }
            }
        };

        private UpImageHelp() {
        }

        public void flush() {
            // Posted through HandlerUtil, like the other dialog updates here, so progress
            // callbacks never touch the dialog directly.
            HandlerUtil.post(flushRunnable);
        }

        /**
         * Shared by every proof-image put; only the progress handler is set, feeding upProgress
         * into the dialog.
         */
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        upProgress = percent;
                        flush();
                    }
                }, null);

        /**
         * Runs once per file whatever the outcome. A failed upload sets upFailed, which stops the
         * wait loop in upload and the submission. Successful keys are added to renZhengMode.other.
         */
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The failure flag is set before upEnd is released, so the polling loop sees it
                // and stops before it can start the next file.
                if (!info.isOK()) upFailed = true;
                successPro++;
                upProgress = 0;
                upIndex++;
                upEnd = true;
                flush();
                if (info.isOK()) {
                    LogUtil.printLogE("success=>", key);
                    // Stores the storage key, not the full URL; loadImage later adds the static
                    // host to such keys.
                    renZhengMode.other.add(key);
                }
            }
        };

        private void upload() {
            // A new upload pass begins, so progress, index and flags are reset before the
            // background loop reads them.
            allSuccessCount = defaultSelect.size();

            // Retries the head upload if a cropped bitmap is still held, meaning the earlier
            // attempt failed, and no head upload is running.
            if (headImageHelp.headBitmap != null && headImageHelp.upEnd) {
                headImageHelp.upHead(headImageHelp.headBitmap);
            }

            successPro = 0;
            upIndex = 0;
            dialogUploadFile.show();
            upEnd = true;
            upFailed = false;
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = CommModuleService.getUploadToken();
                    // A non-null result is the error text to show; the method then returns and the
                    // form is not submitted.
                    String errorMsg = AbstractService.success(response, "网络错误");
                    if (errorMsg != null) {
                        final String finalErrorMsg = errorMsg;
                        HandlerUtil.post(() -> {
                            showUpErrorMsg(finalErrorMsg);
                        });
                        return;
                    }

                    String token = ((ModeUploadToken) response.data).token;
                    httpHead = ((ModeUploadToken) response.data).domain;
                    // httpHead is made to end with a slash, although the keys stored in
                    // renZhengMode.other do not use it.
                    if (!httpHead.endsWith("/")) httpHead += "/";

                    // Busy-waits on a background thread, polling every 100 ms, so that only one
                    // certificate upload runs at a time and none starts while the head upload is
                    // still in flight. upIndex only advances in completionHandler, so the loop
                    // ends once every selected file has been uploaded, or at the first failure.
                    for (; upIndex < defaultSelect.size() && !upFailed; ) {
                        if (headImageHelp.upEnd) {
                            if (upEnd) {
                                MultiMedia image = defaultSelect.get(upIndex);
                                upProgress = 0;
                                // Builds the storage key from the logged-in user's UUID, the local
                                // path, and a size-based suffix from getWHBuyFile with ".jpg"
                                // appended.
                                String key = QiNiuUtil.getUserAuImageKey(LoginUserData.getLoginUUID(mActivity), image.path,
                                        QiNiuUtil.getWHBuyFile(image.path) + ".jpg");
                                // Cleared before the put so the next iteration sleeps instead of
                                // starting a second upload for the same index.
                                upEnd = false;
                                QiNiuUtil.uploadFiles(image.path, key, token, completionHandler, uploadOptions);
                            } else {
                                BackgroundThreadUtil.sleep(100);
                            }
                        } else {
                            BackgroundThreadUtil.sleep(100);
                        }
                    }
                    // Certificate uploads are done or stopped; waits for the head upload so its
                    // outcome is known before deciding.
                    while (!headImageHelp.upEnd) {
                        BackgroundThreadUtil.sleep(100);
                    }
                    // A head bitmap still held here failed to upload.
                    if (upFailed || headImageHelp.headBitmap != null) {
                        HandlerUtil.post(() -> showUpErrorMsg("上传失败,请检查网络"));
                        return;
                    }

                    // Reached only when every file and the head have uploaded; the dialog is
                    // closed and sendServer runs on the handler.
                    uploadSuccess();
                }
            });
        }

        public void showUpErrorMsg(String msg) {
            // Closes the progress dialog first so the message is not hidden behind it.
            if (dialogUploadFile != null) dialogUploadFile.cancel();
            MessageDialogUtil.showMessageCenter(mActivity, msg);
        }

        public void uploadSuccess() {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogUploadFile != null) dialogUploadFile.cancel();
                    sendServer();
                }
            });
        }

        private void uploadImage() {
            // A new non-cancelable dialog is made for each submit, and upload() shows it.
            dialogUploadFile = new DialogUploadFile(mActivity, "上传图片", "图片正在上传中,请耐心等待", false);
            upload();
        }
    }

    /**
     * Lets the user pick one image, crops it to a square of at most 360 by 360, shows it, and
     * uploads it to Qiniu. A bitmap is kept in headBitmap until its upload succeeds. headUrl holds
     * the URL that is finally submitted. Its constructor looks up views, so it is built in
     * initView after the layout exists.
     */
    public class HeadImageHelp {
        private ArrayList<MultiMedia> headSelect;
        private String headUrl;
        private Bitmap headBitmap;
        /**
         * Callback key for the selector result; it triggers the crop screen.
         */
        private static final String key_select_userhead = "renzheng_key_select_userhead";
        /**
         * MemCacheUtil key under which the crop screen leaves its result bitmap.
         */
        private static final String key_head_img = "renzheng_key_head_img";
        /**
         * True when no head upload is running; UpImageHelp polls it before starting proof uploads
         * and before deciding the result.
         */
        private volatile boolean upEnd = true;
        private final ImageView ivHead;

        public HeadImageHelp() {
            HandlerUtil.regCallback(handlerMsgKey, key_select_userhead, new Runnable() {
                @Override
                public void run() {
                    // The callback can fire with an empty selection, for example when the picker
                    // is left without choosing, so it does nothing then.
                    if (headSelect == null || headSelect.size() <= 0) return;
                    MultiMedia select = headSelect.get(0);
                    String path = select.path;
                    if (path == null) return;

                    File file = new File(path);
                    if (!file.exists()) {
                        LogUtil.showToast("文件不存在");
                        return;
                    }
                    // Starts the crop screen; its result returns through onActivityResult with
                    // Crop.REQUEST_CROP, and the bitmap is read from MemCacheUtil under
                    // key_head_img.
                    com.soundcloud.android.crop.Crop.of(Uri.parse("file://" + path), key_head_img).asSquare().asRotate(true).withMaxSize(360, 360).start(mActivity);
                }
            });
            ivHead = findViewById(R.id.renzheng_head);
            findViewById(R.id.renzheng_head_click).setOnClickListener(v -> {
                selectImageType = selectImageType_head;
                go();
            });
        }

        private void upHead(Bitmap headBitmap) {
            // Cleared here and set back in the completion callback on success or failure, so
            // waiters never block forever. An early return on a bad token also sets it back to
            // true.
            upEnd = false;
            // The current time in the key gives each head upload its own object name.
            String key = QiNiuUtil.getHeadKey(LoginUserData.getLoginUUID(mActivity), String.valueOf(System.currentTimeMillis()), "_w300h300.jpg");
            BackgroundThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    BaseResponse response = CommModuleService.getUploadToken();
                    if (response == null || response.errcode != 0
                            || response.data == null || ((ModeUploadToken) response.data).token == null) {
                        upEnd = true;
                        return;
                    }
                    String domain = ((ModeUploadToken) response.data).domain;
                    // The domain may come without a trailing slash; one is added so headUrl
                    // becomes domain plus key.
                    String httpHead = !domain.endsWith("/") ? domain + "/" : domain;
                    // The bitmap is turned into bytes and uploaded from memory rather than from a
                    // file.
                    byte[] data = BitmapUtil.bitmapToArray(headBitmap, true);
                    QiNiuUtil.getUploadManager().put(data, key, ((ModeUploadToken) response.data).token, new UpCompletionHandler() {//回调
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil.printLogE("head=>", key);
                                headUrl = httpHead + key;
                                // Clearing the bitmap marks the head as uploaded; UpImageHelp
                                // treats a bitmap still held as a failed head upload.
                                HeadImageHelp.this.headBitmap = null;
                                // Drops the cropped bitmap from the memory cache once it is no
                                // longer needed.
                                MemCacheUtil.putData(key_head_img, null);
                            }
                            upEnd = true;
                        }
                    }, new UploadOptions(QiNiuUtil.getHeadMap(LoginUserData.getLoginUUID(mActivity)), null, false, null, null));
                }
            });
        }

        public void go() {
            // The selector fills headSelect in place, so it is reused and cleared instead of
            // replaced.
            if (headSelect == null) headSelect = new ArrayList<>();
            else headSelect.clear();
            // Single selection with GIFs disabled and a camera entry shown; the result arrives
            // through the key_select_userhead callback.
            MultiImageSelectorBuilder.create(headSelect, key_select_userhead).
                    setMultiSelect(1).disableGif().showCamera(true).start(mActivity);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                // request code of the crop screen
                if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP) {
                    // The crop result is read from the memory cache, not from the intent; a
                    // missing bitmap means the crop failed and a toast is shown.
                    Bitmap bitmap = (Bitmap) MemCacheUtil.getData(key_head_img);
                    if (bitmap != null) {
                        headBitmap = bitmap;
                        ivHead.setImageBitmap(bitmap);
                        // Upload starts at once after cropping, so that by submit time it has
                        // often already ended.
                        upHead(bitmap);
                        return;
                    }
                    LogUtil.showToast("头像剪裁失败");
                }
            }
        }

        public void showImage() {
            if (headUrl != null) {
                ImageLoader.load(headUrl, ivHead);
            } else {
                // No avatar URL, so the default placeholder is shown; send treats this same URL as
                // "no avatar chosen".
                ImageLoader.load("http://static.avatars.example/avatar/default_avatar.png", ivHead);
            }
        }
    }

    @Override
    public void initView() {
        // Status bar and window setup come first, then views, then the cached request, because
        // showLastInfo needs both views and renZhengMode.
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarTransparent(mActivity);
        BaseAct.setFitSystemWindow(findViewById(R.id.rootview));
        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.setTitle("保险顾问认证");
        UmengHelp.event(mActivity, "保险顾问认证");
        sexWidget = findViewById(R.id.sexwidget);
        etName = findViewById(R.id.renzheng_tv_name);
        etName.setOnFocusChangeListener(new RenzhengFocusChangeListener());
        tvState = findViewById(R.id.renzheng_tv_info);
        vState = findViewById(R.id.renzheng_v_info);
        tvCancel = findViewById(R.id.renzheng_v_cancel);
        vFugai = findViewById(R.id.renzheng_v_fugai);
        // An empty click listener makes the overlay consume touches, so while it is visible the
        // form below cannot be edited.
        vFugai.setOnClickListener(v -> {
        });
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            // Only the button that became checked writes: boy gives true, girl gives false.
            // Unchecking the other button does not overwrite the value.
            if (isChecked) renZhengMode.gender = buttonView == sexWidget.rndBoy;
        };
        sexWidget.rndBoy.setOnCheckedChangeListener(listener);
        sexWidget.rndGirl.setOnCheckedChangeListener(listener);
        initImageGridview();
        initListener();
        // Runs after the proof-image selector returns: the grid is rebuilt as server images
        // followed by the current local picks, and the add cell is put back only when it fits.
        HandlerUtil.regCallback(handlerMsgKey, key_select_head, new Runnable() {
            @Override
            public void run() {
                gridImageList.clear();
                gridImageList.addAll(netImageList);
                if (defaultSelect != null && defaultSelect.size() > 0) {
                    for (MultiMedia multiMedia : defaultSelect) {
                        gridImageList.add("file://" + multiMedia.path);
                    }
                    checkGridAddState();
                }
                adapter.notifyDataSetChanged();
            }
        });

        UserMyInfo info = LoginUserData.getAccountInfo();
        // Without a logged-in account there is nothing to certify, so the screen closes before any
        // field is read.
        if (info == null) {
            finish();
            return;
        }
        if (info.avatar == null) {
            info.avatar = "http://static.avatars.example/avatar/default_avatar.png";
        }
        headImageHelp = new HeadImageHelp();
        headImageHelp.headUrl = info.avatar;

        cacheKey = getIntent().getStringExtra("key");
        if (cacheKey != null) {
            Object tData = MemCacheUtil.getData(cacheKey);
            if (tData != null) {
                // The cache may hold either type depending on which open overload was used; a
                // RenZhengLastMode gives its latest request and also enables the status display.
                if (tData instanceof RenZhengLastMode) {
                    renZhengLastMode = (RenZhengLastMode) tData;
                    renZhengMode = renZhengLastMode.latest;
                } else if (tData instanceof RenZhengMode) {
                    renZhengMode = (RenZhengMode) tData;
                }
            } else {
                // A stale or missing key is treated as a new request with no status.
                renZhengLastMode = null;
            }
        }
        if (renZhengMode == null) renZhengMode = new RenZhengMode();
        if (renZhengMode.other == null) renZhengMode.other = new ArrayList<String>();
        showLastInfo();
    }

    private void initImageGridview() {
        // Sets up the grid with only the add cell, plus delete and item-click handlers that keep
        // gridImageList, netImageList and defaultSelect in step.
        defaultSelect = new ArrayList<>();
        gridImageList = new ArrayList<>();
        netImageList = new ArrayList<>();
        showImageList = new ArrayList<>();
        gridImageList.add(ADD_TAG);
        imgGridview = (GridView) findViewById(R.id.renzheng_gridview);
        View.OnClickListener clickDel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon carries its grid position as its tag, set in convert.
                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    gridImageList.remove(tag.intValue());
                    // Positions below netImageList.size() belong to server images; later ones map
                    // to defaultSelect by subtracting that size. With 2 server images, position 3
                    // removes defaultSelect[1].
                    if (tag < netImageList.size()) {
                        netImageList.remove(tag.intValue());
                    } else {
                        defaultSelect.remove(tag - netImageList.size());
                    }
                    checkGridAddState();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        adapter = new CommonAdapter<String>(mActivity, gridImageList, R.layout.widget_item_sendimage) {
            @Override
            public void convert(CommViewHolder holder, final String item, final int position) {
                ImageView image = (ImageView) holder.getView(R.id.item_image);
                ImageView addImage = (ImageView) holder.getView(R.id.item_image_add);

                ImageView delImage = (ImageView) holder.getView(R.id.item_image_del);

                delImage.setOnClickListener(clickDel);
                // Rows are reused by the adapter, so every branch sets visibility on all three
                // views.
                if (item.equals(ADD_TAG)) {
                    addImage.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                    delImage.setVisibility(View.GONE);
                } else {
                    loadImage(item, image);
                    addImage.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    delImage.setVisibility(View.VISIBLE);
                }
                delImage.setTag(position);
            }
        };
        imgGridview.setAdapter(adapter);
        // Lets the full-screen viewer delete an image; positions match the grid because the viewer
        // gets the grid without ADD_TAG, and ADD_TAG is always last.
        ImageInfoActivity.RemoveChange change = new ImageInfoActivity.RemoveChange() {
            @Override
            public void remove(int position) {
                gridImageList.remove(position);
                if (position < netImageList.size()) {
                    netImageList.remove(position);
                } else {
                    defaultSelect.remove(position - netImageList.size());
                }
                checkGridAddState();
                adapter.notifyDataSetChanged();
            }
        };
        imgGridview.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View view, int position) {
                if (gridImageList.get(position).equals(ADD_TAG)) {
                    // Tapping the add cell opens the proof-image selector through go().
                    selectImageType = selectImageType_img;
                    go();
                } else {
                    showImageList.clear();
                    showImageList.addAll(gridImageList);
                    showImageList.remove(ADD_TAG);
                    ImageInfoActivity.setImageData(mActivity, true, position, null, showImageList);
                    ImageInfoActivity.setRemoveChange(change);
                }
            }
        });
    }

    /**
     * Appends the add cell only when fewer than maxImageCount entries exist and the last one is
     * not already ADD_TAG. With 6 images no add cell is shown. With 5 images plus ADD_TAG the size
     * is 6, so nothing changes. Deleting one of 6 images leaves 5, and the add cell is added back.
     */
    private void checkGridAddState() {
        if (gridImageList.size() != 0 && gridImageList.size() >= maxImageCount) {
            return;
        }
        if (gridImageList.size() == 0 || !gridImageList.get(gridImageList.size() - 1).equals(ADD_TAG)) {
            gridImageList.add(ADD_TAG);
        }
    }

    private void loadImage(String item, ImageView image) {
        // Local file and full URL entries load directly; anything else is an uploaded storage key
        // and gets the static host put in front.
        if (item.startsWith("file:") || item.startsWith("http")) {
            ImageLoader.load(item, image);
        } else {
            String str = "http://static.avatars.example/" + item;
            ImageLoader.load(str, image);
        }
    }

    /**
     * Sets the status text and the tag on tvCancel that initListener branches on: 1 means already
     * approved, 0 means under review and can be cancelled, -1 means rejected and can be redone.
     * Then it fills the form from renZhengMode.
     */
    public void showLastInfo() {
        // An account with role above 0 is shown as certified and locked, whatever request was
        // passed in.
        if (LoginUserData.getAccountInfo().role > 0) {
            tvState.setText("已认证");
            tvCancel.setText("");
            tvCancel.setTag(1);
            showDisableMode(true);
        }
        // Status is shown only for a request opened as a RenZhengLastMode; a plain RenZhengMode
        // stays editable.
        if (renZhengLastMode != null && renZhengMode.status != null) {
            if (renZhengMode.status == 0 || renZhengMode.status == -1) {
                if (renZhengMode.status == 0) {
                    showDisableMode(true);
                    tvState.setText("正在审核中");
                    tvCancel.setText("取消认证");
                    tvCancel.setTag(0);
                } else {
                    if (renZhengMode.reason != null) {
                        tvState.setText("已拒绝(" + renZhengMode.reason + ")");
                    } else {
                        tvState.setText("已拒绝");
                    }
                    showDisableMode(true);
                    tvCancel.setText("重新认证");
                    tvCancel.setTag(-1);
                }
            } else if (renZhengMode.status == 1) {
                showDisableMode(true);
                tvState.setText("已通过");
                tvCancel.setText("");
                tvCancel.setTag(1);
            }
        }
        if (renZhengMode != null) {
            // Falls back to the account avatar, then to the default placeholder, so headUrl is
            // never null after this.
            if (renZhengMode.avatar == null) {
                renZhengMode.avatar = LoginUserData.getAccountInfo().avatar;
            }
            headImageHelp.headUrl = renZhengMode.avatar;
            if (headImageHelp.headUrl == null)
                headImageHelp.headUrl = "http://static.avatars.example/avatar/default_avatar.png";
            if (renZhengMode.name != null) {
                etName.setText(renZhengMode.name);
                etName.setSelection(renZhengMode.name.length());
            } else {
                etName.setText("");
            }
            if (renZhengMode.gender == null) {
                // Both unchecked means gender is still unset, which checkBase can then report.
                sexWidget.rndBoy.setChecked(false);
                sexWidget.rndGirl.setChecked(false);
            } else if (renZhengMode.gender) {
                sexWidget.rndBoy.setChecked(true);
            } else {
                sexWidget.rndGirl.setChecked(true);
            }
            //证明材料
            if (renZhengMode.other != null && renZhengMode.other.size() > 0) {
                // Stored proof images become server images: they are resubmitted as they are, and
                // the local selection is cleared.
                netImageList.addAll(renZhengMode.other);
                gridImageList.clear();
                gridImageList.addAll(netImageList);
                defaultSelect.clear();
                checkGridAddState();
                adapter.notifyDataSetChanged();
            }
        }
        headImageHelp.showImage();
    }

    /**
     * Locks or unlocks the form: the overlay blocks touches, the status bar shows, and the submit
     * button in the title is hidden.
     */
    private void showDisableMode(boolean disable) {
        if (disable) {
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


    private void initListener() {
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // In edit mode back asks for confirmation first, and finishes only when the dialog
                // reports 3; a locked form closes at once.
                if (v == helpTitleView.imageViewTitleLeft) {
                    if (isEditMode) {
                        MessageDialogUtil.showMessageCenter(mActivity, "是否退出认证?", "否", "是", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int ret) {
                                if (ret == 3)
                                    finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else if (isEditMode && v == helpTitleView.textViewRight) {
                    hideInput();
                    send();
                }
                if (v == tvCancel) {
                    // The tag set in showLastInfo decides the action; with no tag, meaning no
                    // status was shown, the click does nothing.
                    Integer tag = (Integer) v.getTag();
                    if (tag != null) {
                        if (tag == 1) {
                            LogUtil.showToast("您已通过认证");
                        } else if (tag == -1) {
                            reAuth();
                        } else {
                            MessageDialogUtil.showMessageCenter(mActivity, "是否取消当前认证?", "否", "是", new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int ret) {
                                    if (ret == 3)
                                        cancelAuth();
                                }
                            });
                        }
                    }
                }
            }
        }, helpTitleView.imageViewTitleLeft, tvCancel, helpTitleView.textViewRight);
    }

    /**
     * On success the local role is reset to 0 before reAuth, so the account is no longer treated
     * as certified.
     */
    private void cancelAuth() {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse response = LoginModuleService.userAuthCancel();
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        String errorMsg = AbstractService.success(response, "网络错误", false);
                        if (errorMsg == null) {
                            LogUtil.showToast("取消成功");
                            LoginUserData.getAccountInfo().role = 0;
                            reAuth();

                        } else {
                            LogUtil.showToast(errorMsg);
                        }

                    }
                });
            }
        });
    }

    public static void open(Context context) {
        BaseAct.open(context, ZhiyeRenzhengYewuyuanAct.class);
    }

    /**
     * The request is passed by memory-cache key rather than through the intent; the time in the
     * key keeps entries apart, and onDestroy removes it.
     */
    public static void open(Context context, RenZhengMode renZhengMode) {
        String key = System.currentTimeMillis() + "_zhiyerenzheng";
        MemCacheUtil.putData(key, renZhengMode);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        BaseAct.open(context, ZhiyeRenzhengYewuyuanAct.class, intent);
    }

    /**
     * Same as the overload above, but the screen then shows the request's status and can offer
     * reAuth.
     */
    public static void open(Context context, RenZhengLastMode renZhengMode) {
        String key = System.currentTimeMillis() + "_zhiyerenzheng";
        MemCacheUtil.putData(key, renZhengMode);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        BaseAct.open(context, ZhiyeRenzhengYewuyuanAct.class, intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; HeadImageHelp acts only on a successful crop result.
        headImageHelp.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Checks in order: an avatar other than the placeholder, a name that passes checkBase after
     * trimming, and at least one proof image. Then it resets renZhengMode.other to the server
     * images, to which the upload callbacks add the new keys.
     */
    private void send() {
        if (headImageHelp.headUrl == null || headImageHelp.headUrl.equals("http://static.avatars.example/avatar/default_avatar.png")) {
            LogUtil.showToast("请选择头像");
            return;
        }
        renZhengMode.name = etName.getText().toString().trim();
        String errorMsg = renZhengMode.checkBase();
        if (errorMsg != null) {
            LogUtil.showToast(errorMsg);
            return;
        }
        if ((defaultSelect == null || defaultSelect.size() == 0) && (netImageList == null || netImageList.size() == 0)) {
            LogUtil.showToast("请选择证明材料");
            return;
        }
        if (renZhengMode.other == null) renZhengMode.other = new ArrayList<>();
        renZhengMode.other.clear();
        if (netImageList != null) {
            renZhengMode.other.addAll(netImageList);
        }
        // Job code 2 is set on every submit from this screen.
        renZhengMode.job = 2;
        // Reused across submits, so its counters are reset at the start of each upload.
        if (upImageHelp == null) upImageHelp = new UpImageHelp();
        upImageHelp.uploadImage();
    }

    /**
     * Runs on the handler after all uploads succeed, sending the request with the uploaded head
     * URL and proof keys.
     */
    private void sendServer() {
        if (headImageHelp.headUrl == null) {
            headImageHelp.headUrl = "http://static.avatars.example/avatar/default_avatar.png";
        }
        renZhengMode.avatar = headImageHelp.headUrl;
        // jobFiles is sent as null; the proof images travel in other.
        renZhengMode.jobFiles = null;
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                BaseResponse response = LoginModuleService.userAuth(renZhengMode);
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        String errorMsg = AbstractService.success(response, "网络错误", false);
                        if (errorMsg != null) {
                            LogUtil.showToast(errorMsg);
                            return;
                        }
                        LogUtil.showToast("提交成功");
                        // The screen closes only when the server accepts the request; on error the
                        // form stays open so it can be sent again.
                        finish();
                    }
                });
            }
        });
    }

    public void go() {
        if (selectImageType == selectImageType_img) {
            // Local picks are capped so server images plus local picks fit in maxImageCount: with
            // 2 server images at most 4 can be chosen. The existing defaultSelect list is passed
            // so earlier picks stay selected.
            MultiImageSelectorBuilder.create(defaultSelect, key_select_head).
                    setMultiSelect(maxImageCount - netImageList.size()).showCamera(true).start(mActivity);
        } else {
            headImageHelp.go();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached request passed in by open.
        if (cacheKey != null) MemCacheUtil.removeData(cacheKey);
        // A bitmap still held was never uploaded, so it is recycled here.
        if (headImageHelp != null && headImageHelp.headBitmap != null) {
            MemCacheUtil.recycleBitmap(headImageHelp.headBitmap);
        }
    }

    /**
     * 重新认证
     */
    private void reAuth() {
        // Opens the selection screen for a new request with the last request, then closes this
        // one.
        ZhiyeXuanzeAct.openReAuth(mActivity, renZhengLastMode);
        finish();
    }
}
