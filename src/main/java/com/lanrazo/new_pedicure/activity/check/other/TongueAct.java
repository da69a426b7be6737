/*
 * Captures a tongue photo, previews it, uploads it and polls a remote analysis task until it
 * yields a result page. The photo comes from a built-in or UVC camera fragment, from a connected
 * tdx device session, or from a picked gallery image. Capture requests, countdown threads, camera
 * callbacks and upload workers share the atomic isCountDown and isCapturing flags, the current
 * uploadFile and the lifecycle flags isExit and isActivityStopped. After each fragment switch, a
 * timeout check gives the camera a set time to open; if it fails, the other camera mode is tried
 * once before an error dialog is shown. Upload needs a token request first; its returned URL is
 * then used to create the analysis task that is polled.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.zalnoto.esp32sdk.model.DeviceInfo;

import com.comm.androidutil.BitmapUtil;
import com.bumptech.glide.Glide;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseActHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.mode.TongueUploadToken;
import com.lanrazo.new_pedicure.camera.CameraFragmentCallback;
import com.lanrazo.new_pedicure.camera.CameraMode;
import com.lanrazo.new_pedicure.camera.CameraPreviewController;
import com.lanrazo.new_pedicure.camera.DefaultCameraFragment;
import com.lanrazo.new_pedicure.camera.UvcCameraFragment;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zalnoto.esp32sdk.CameraConnector;
import com.rentarex.TongueService;
import com.rentarex.mode.WzLiteTask;
import com.rentarex.mode.WzTaskRecord;

import app.permission.PermissionRequest2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import me.nereo.multi_image_selector.bean.MultiMedia;

import app.selector.MultiImageSelectorBuilder;

/**
 * Implements CameraFragmentCallback so whichever camera fragment is attached reports pictures,
 * failures and availability changes back here.
 */
public class TongueAct extends ProjBaseActivity implements CameraFragmentCallback {
    public static final String Msg_finish = "TongueAct_finish_ok";
    private static final String PHOTO_SELECT_KEY = "tog_photo_select_key";
    /**
     * Delay after each fragment switch before the open check runs and treats a camera that is
     * still unavailable as a failure.
     */
    private static final long CAMERA_OPEN_TIMEOUT_MS = 3000;

    /**
     * True while a timed countdown runs; clearing it from any thread makes the countdown thread
     * stop at its next check without capturing.
     */
    private final AtomicBoolean isCountDown = new AtomicBoolean(false);
    /**
     * True from a capture request until its result or failure arrives; it blocks a second capture
     * and stops cancel from hiding a preview that is still pending.
     */
    private final AtomicBoolean isCapturing = new AtomicBoolean(false);
    /**
     * Filled by the image selector; the selection callback reads only the first entry.
     */
    private final ArrayList<MultiMedia> photoList = new ArrayList<>();
    /**
     * Main-looper handler used only for the camera open check, so that exact runnable can be
     * removed again.
     */
    private final Handler cameraHandler = new Handler(Looper.getMainLooper());

    private FrameLayout cameraContainer;
    private ImageView previewImage;
    private View previewImageBackground;
    private View reverseButton;
    private TextView cameraTime;
    /**
     * Countdown length in seconds, one of 0, 3 or 5; 0 (the default before any choice) captures
     * immediately.
     */
    private int setCameraTime;
    private TongueStatus tongueStatus = TongueStatus.NONE;
    private CameraMode cameraMode = CameraMode.DEFAULT;
    private Fragment cameraFragment;
    private CameraPreviewController cameraController;
    private Runnable cameraOpenCheckRunnable;
    /**
     * Set only in tryCameraFallback and never reset, so each activity instance switches camera
     * mode automatically at most once.
     */
    private boolean fallbackTried;
    /**
     * Volatile because countdown, upload and polling threads read these flags outside the main
     * thread.
     */
    private volatile boolean isExit;
    private volatile boolean isActivityStopped;
    /**
     * The image that the send button uploads; deleteUploadFile deletes the previous file whenever
     * it is replaced.
     */
    private File uploadFile;
    /**
     * Set from the token response before upload; exeTongueTask reads it to create the task.
     */
    private String uploadImgUrl;

    ProjMsgDialog tdxDialog;
    private CameraConnector.SessionHandle cameraSession;
    private View tdxBinding;
    private TextView tdxStatusText;
    private final int maxForCount = 40;
    /**
     * When true, captures go to cameraSession instead of the camera fragment.
     */
    private boolean isTdx = false;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_tongue;
    }

    @Override
    public boolean setFullScr() {
        return true;
    }

    @Override
    public void initView() {
        LogUtil.setPrint(true);
        helpTitleView.setTitle("望诊");
        helpTitleView.hideTitle();
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        cameraContainer = findViewById(R.id.camera_container);
        previewImage = findViewById(R.id.preview_image);
        previewImageBackground = findViewById(R.id.preview_image_bg);
        // An empty click listener still makes the preview background clickable, so taps on it are
        // consumed instead of reaching the camera views beneath.
        previewImageBackground.setOnClickListener(view -> {
        });
        reverseButton = findViewById(R.id.tongue_btn_reverse);
        cameraTime = findViewById(R.id.tongue_tv_time);
        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        reverseButton.setOnClickListener(view -> switchDefaultCameraFacing());
        // A long press toggles between the tdx device session and the local camera.
        reverseButton.setOnLongClickListener(view -> {
            switchTdx(!isTdx);
            return true;
        });
        findViewById(R.id.tongue_btn_camer).setOnClickListener(view -> onTakePicture());
        findViewById(R.id.tongue_btn_cancel).setOnClickListener(view -> onCancel());
        // uploadImage rejects a null or missing file, so pressing send with nothing captured only
        // shows a toast.
        findViewById(R.id.tongue_btn_send).setOnClickListener(view -> uploadImage(uploadFile));
        findViewById(R.id.tongue_btn_photo).setOnClickListener(view -> selectPhoto());
        initCameraTimeView();
        initWindowInsets();
        registerPhotoSelectionCallback();

        // No camera fragment is created until permission is granted; the starting mode comes from
        // the stored preference, which onCameraAvailabilityChanged rewrites to the mode that last
        // opened.
        PermissionRequest2.requestCamera(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                cameraMode = CameraMode.fromUvcPreference(SharedPreferencesUtil.getBoolean(mActivity, "camer_UVC_CAMERA", false));
                switchCameraFragment(cameraMode);
            }

            @Override
            public void fail() {
                LogUtil.showToast("无法获取摄像头权限");
            }
        }).request();
    }

    /**
     * Keeps exactly one of the three timer options activated once any is clicked; any view other
     * than the 3s and 5s options means no countdown.
     */
    private void initCameraTimeView() {
        TextView view3s = findViewById(R.id.tv_time_3s);
        TextView view5s = findViewById(R.id.tv_time_5s);
        TextView viewClose = findViewById(R.id.tv_time_close);
        BaseActHelp.addClick(v -> {
            if (v == view3s) {
                setCameraTime = 3;
            } else if (v == view5s) {
                setCameraTime = 5;
            } else {
                setCameraTime = 0;
            }
            view3s.setActivated(false);
            view5s.setActivated(false);
            viewClose.setActivated(false);
            v.setActivated(true);
        }, view3s, view5s, viewClose);
    }

    /**
     * The base paddings are read once, outside the listener, so each inset dispatch adds the bar
     * height to the original value instead of growing it. For example, a base of 16 with a 48px
     * bar gives 64 every time, not 64 and then 112.
     */
    private void initWindowInsets() {
        int baseBottomPadding = findViewById(R.id.tongue_bottom_layout).getPaddingBottom();
        int baseTopPadding = findViewById(R.id.tongue_top_layout).getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(mActivity.getWindow().getDecorView(), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            LinearLayout bottomLayout = findViewById(R.id.tongue_bottom_layout);
            bottomLayout.setPadding(
                    bottomLayout.getPaddingLeft(),
                    bottomLayout.getPaddingTop(),
                    bottomLayout.getPaddingRight(),
                    baseBottomPadding + systemBars.bottom
            );
            LinearLayout topLayout = findViewById(R.id.tongue_top_layout);
            topLayout.setPadding(
                    topLayout.getPaddingLeft(),
                    baseTopPadding + systemBars.top,
                    topLayout.getPaddingRight(),
                    topLayout.getPaddingBottom()
            );
            return insets;
        });
    }

    /**
     * The selector triggers this callback after filling photoList. Compression runs off the main
     * thread into a fresh cache file, and if it fails the original picked file is uploaded
     * unchanged.
     */
    private void registerPhotoSelectionCallback() {
        HandlerUtil.regCallback(mActivity.getHandlerMsgKey(), PHOTO_SELECT_KEY, () -> {
            if (photoList.isEmpty()) {
                return;
            }
            String sourcePath = photoList.get(0).path;
            showProgressDialog("正在处理图片");
            BackgroundThreadUtil.execute(() -> {
                initUploadFile();
                boolean success = compressImage(sourcePath, uploadFile.getAbsolutePath());
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    uploadImage(success ? uploadFile : new File(sourcePath));
                });
            });
        });
    }

    /**
     * Clearing isCapturing re-enables the capture button; the toast is suppressed once the
     * activity is stopped or destroyed.
     */
    @Override
    public void onCameraPictureFailed(String message) {
        isCapturing.set(false);
        if (!isActivityUnavailable()) {
            LogUtil.showToast(message);
        }
    }

    @Override
    public void onDefaultPictureTaken(Uri filePath) {
        // The built-in camera's result goes through the same validation and preview path as the
        // UVC camera's.
        onUvcPictureTaken(filePath);
    }

    /**
     * On success this cancels the open check and stores the working mode for the next launch. On
     * failure it stops any countdown, shows the message only if a capture was in progress
     * (getAndSet also clears the flag), then switches to the other mode once or shows the error
     * dialog.
     */
    @Override
    public void onCameraAvailabilityChanged(boolean available, String message) {
        if (available) {
            cancelCameraOpenCheck();
            SharedPreferencesUtil.save(mActivity, "camer_UVC_CAMERA", cameraMode == CameraMode.UVC);
            return;
        }
        cancelCameraOpenCheck();
        isCountDown.set(false);
        boolean shouldShowMessage = isCapturing.getAndSet(false);
        HandlerUtil.post(() -> {
            cameraTime.setText("");
            if (shouldShowMessage && !isActivityUnavailable()) {
                LogUtil.showToast(message);
            }
        });
        if (!fallbackTried) {
            tryCameraFallback();
        } else {
            showCameraUnavailableDialog();
        }
    }

    /**
     * The order matters. The old fragment is removed first, which detaches its callback so it
     * cannot report into this activity, and the new controller gets its callback and settings
     * before the commit. The open check is armed last, so each switch gets its own full timeout.
     */
    private void switchCameraFragment(CameraMode mode) {
        resetPreview();
        cameraContainer.setVisibility(View.VISIBLE);
        removeCameraFragment();
        Fragment fragment;
        CameraPreviewController controller;
        if (mode == CameraMode.UVC) {
            UvcCameraFragment uvcFragment = new UvcCameraFragment();
            fragment = uvcFragment;
            controller = uvcFragment;
        } else {
            DefaultCameraFragment defaultFragment = new DefaultCameraFragment();
            fragment = defaultFragment;
            controller = defaultFragment;
        }
        if (mode == CameraMode.UVC) {
            ((UvcCameraFragment) fragment).initSet(mActivity);
        }
        cameraFragment = fragment;
        cameraController = controller;
        cameraController.setCameraFragmentCallback(this);
        applyCameraSettings();
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.camera_container, fragment, "TongueAct-" + mode.name())
                .commit();
        reverseButton.setVisibility(mode == CameraMode.DEFAULT ? View.VISIBLE : View.INVISIBLE);
        scheduleCameraOpenCheck();
    }

    /**
     * Rotation and mirror come from stored preferences, with defaults of 0 and false.
     */
    private void applyCameraSettings() {
        if (cameraController == null) {
            return;
        }
        cameraController.setPreviewRotation(SharedPreferencesUtil.getInt(mActivity, "camer_PREVIEW_ROTATE", 0));
        cameraController.setMirror(SharedPreferencesUtil.getBoolean(mActivity, "camer_CAMERA_MIRROR", false));
    }

    private void scheduleCameraOpenCheck() {
        // Cancelling first keeps at most one open check pending across repeated switches.
        cancelCameraOpenCheck();
        // Reports a failure when the camera has not opened within the timeout
        cameraOpenCheckRunnable = () -> {
            // Nothing is reported if the activity is gone, the controller was removed or the
            // camera opened in the meantime.
            if (isActivityUnavailable() || cameraController == null || cameraController.isCameraAvailable()) {
                return;
            }
            onCameraAvailabilityChanged(false, cameraMode == CameraMode.UVC ? "USB摄像头打开超时" : "默认摄像头打开超时");
        };
        cameraHandler.postDelayed(cameraOpenCheckRunnable, CAMERA_OPEN_TIMEOUT_MS);
    }

    private void cancelCameraOpenCheck() {
        if (cameraOpenCheckRunnable != null) {
            cameraHandler.removeCallbacks(cameraOpenCheckRunnable);
            cameraOpenCheckRunnable = null;
        }
    }

    /**
     * Flips DEFAULT to UVC or UVC to DEFAULT. fallbackTried is set before switching, so a failure
     * of the fallback camera leads to the dialog instead of an endless back-and-forth.
     */
    private void tryCameraFallback() {
        fallbackTried = true;
        CameraMode fallbackMode = cameraMode == CameraMode.DEFAULT ? CameraMode.UVC : CameraMode.DEFAULT;
        LogUtil.showToast(fallbackMode == CameraMode.UVC ? "默认摄像头不可用，切换到USB摄像头" : "USB摄像头不可用，切换到默认摄像头");
        cameraMode = fallbackMode;
        switchCameraFragment(fallbackMode);
    }

    private void showCameraUnavailableDialog() {
        HandlerUtil.post(() -> {
            if (isActivityUnavailable()) {
                return;
            }
            MessageDialogUtil.showMessageCenter(mActivity, "无法打开相机，请检查相机设置");
        });
    }

    /**
     * Only the built-in camera fragment can change facing; in UVC mode this does nothing.
     */
    private void switchDefaultCameraFacing() {
        if (cameraController instanceof DefaultCameraFragment) {
            ((DefaultCameraFragment) cameraController).switchFacing();
        }
    }

    /**
     * The capture button doubles as retake: while a preview shows, it cancels instead. Presses are
     * ignored during a countdown or capture, and compareAndSet stops two quick presses from
     * starting two countdowns.
     */
    private void onTakePicture() {
        cameraTime.setText("");
        if (tongueStatus == TongueStatus.TAKE_PHOTO) {
            onCancel();
            return;
        }
        if (isCountDown.get() || isCapturing.get()) {
            return;
        }
        if (setCameraTime == 0) {
            onTake();
            return;
        }
        if (!isCountDown.compareAndSet(false, true)) {
            return;
        }
        int totalSeconds = setCameraTime;
        // With a 3-second timer the label shows 3, 2 and 1 one second apart, then "拍照中" while the
        // capture starts, cleared 500ms later. The loop exits early whenever isCountDown is
        // cleared or the activity becomes unavailable.
        BackgroundThreadUtil.execute(() -> {
            int remaining = totalSeconds;
            while (remaining > 0) {
                if (isActivityUnavailable() || !isCountDown.get()) {
                    isCountDown.set(false);
                    return;
                }
                final int text = remaining;
                HandlerUtil.post(() -> {
                    if (isActivityUnavailable() || !isCountDown.get()) {
                        return;
                    }
                    cameraTime.setText(String.valueOf(text));
                });
                BackgroundThreadUtil.sleep(1000);
                remaining--;
            }
            HandlerUtil.post(() -> {
                // compareAndSet both confirms that nobody cancelled during the last second and
                // ends the countdown atomically, so the capture fires at most once.
                if (isActivityUnavailable() || !isCountDown.compareAndSet(true, false)) {
                    return;
                }
                cameraTime.setText("拍照中");
                onTake();
                HandlerUtil.postDelayed(() -> {
                    if (!isActivityUnavailable()) {
                        cameraTime.setText("");
                    }
                }, 500);
            });
        });
    }

    /**
     * Every early exit resets isCapturing so the button is not left locked. For the tdx session,
     * the flag is cleared later by handleTdxPhoto, onError or onCancelled.
     */
    private void onTake() {
        if (!isCapturing.compareAndSet(false, true)) {
            return;
        }
        if (isTdx) {
            if (cameraSession == null) {
                isCapturing.set(false);
                LogUtil.showToast("舌诊枪未连接");
                return;
            }
            cameraSession.capture();
            return;
        }
        if (cameraController == null) {
            isCapturing.set(false);
            LogUtil.showToast("相机未准备好");
            return;
        }
        cameraController.takePicture();
    }

    /**
     * Cancel is ignored while a capture is in flight, so the pending result cannot land on a
     * hidden preview.
     */
    private void onCancel() {
        if (!isCapturing.get()) {
            resetPreview();
        }
    }

    private void resetPreview() {
        showPreviewImage(false, null, null);
    }

    /**
     * The camera's own output file becomes uploadFile. The previous file is deleted first, and a
     * path that is null or missing is reported through onCameraPictureFailed.
     */
    @Override
    public void onUvcPictureTaken(Uri filePath) {
        isCapturing.set(false);
        File file = filePath.getPath() == null ? null : new File(filePath.getPath());
        if (file == null || !file.exists()) {
            onCameraPictureFailed("照片保存失败");
            return;
        }
        deleteUploadFile();
        uploadFile = file;
        showPreviewImage(true, null, filePath);
    }

    /**
     * Clearing the list first keeps a stale earlier selection from being uploaded; the picker
     * allows one image, without GIFs or a camera tile.
     */
    private void selectPhoto() {
        photoList.clear();
        MultiImageSelectorBuilder.create(photoList, PHOTO_SELECT_KEY)
                .setMultiSelect(1)
                .disableGif()
                .showCamera(false)
                .start(mActivity);
    }

    /**
     * The token request runs on a background thread. Its first list entry supplies the result URL,
     * key prefix and token for the upload. If no entry comes back, the preview is reset so the
     * user can retake. The URL is stored before uploading so completionHandler's task creation can
     * use it.
     */
    private void uploadImage(File file) {
        if (file == null || !file.exists()) {
            LogUtil.showToast("照片不存在");
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<TongueUploadToken> tokenResponse = TongueService.getTongueUploadToken(file.getAbsolutePath());
            if (tokenResponse.data == null || tokenResponse.data.list == null || tokenResponse.data.list.size() <= 0) {
                LogUtil.showToast(StringUtil.notNull(tokenResponse.errmsg) ? tokenResponse.errmsg : "获取上传Token失败");
                hideProgressDialog();
                HandlerUtil.post(() -> showPreviewImage(false, null, null));
                return;
            }
            HandlerUtil.post(() -> showProgressDialog("正在上传图片"));
            uploadImgUrl = tokenResponse.data.list.get(0).url;
            QiNiuUtil.uploadFiles(
                    file.getAbsolutePath(),
                    tokenResponse.data.list.get(0).keyPrefix,
                    tokenResponse.data.list.get(0).token,
                    completionHandler,
                    null
            );
        });
    }

    /**
     * Called when the upload finishes; only a successful upload goes on to create the analysis
     * task.
     */
    UpCompletionHandler completionHandler = (key, info, response) -> {
        hideProgressDialog();
        if (info.isOK()) {
            exeTongueTask();
        } else {
            LogUtil.showToast("上传失败");
        }
    };

    /**
     * The patient is checked before any background work so a missing patient stops immediately,
     * and it is read again inside the worker for the create call.
     */
    private void exeTongueTask() {
        if (isExit) {
            return;
        }
        HandlerUtil.post(() -> showProgressDialog("正在创建任务", false));
        CheckPatient patient = CheckHelp.getUserPatient();
        if (patient == null || patient.patientid == null) {
            LogUtil.showToast("解析失败：用户数据为空");
            HandlerUtil.post(() -> hideProgressDialog());
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            CheckPatient currentPatient = CheckHelp.getUserPatient();
            BaseResponse<WzLiteTask> createResponse = TongueService.createWz(uploadImgUrl, currentPatient.patientid);
            if (createResponse.data != null) {
                exeTask(createResponse.data.taskId);
            } else {
                showTaskFail(createResponse);
            }
        });
    }

    /**
     * Polls the task status once a second, up to 40 times. A nonzero errcode, a success status or
     * a fail status ends the loop. Null data or a pending status keeps polling. After 40 rounds
     * the retry dialog can restart polling with the same taskId, and isExit is checked after each
     * sleep so a destroyed activity stops polling.
     */
    private void exeTask(String taskId) {
        BackgroundThreadUtil.execute(() -> {
            for (int i = 0; i < 40; i++) {
                showProDialog(40 - i);
                BackgroundThreadUtil.sleep(1000);
                if (isExit) {
                    return;
                }
                BaseResponse<WzTaskRecord> taskResponse = TongueService.checkWzTaskStatus(taskId);
                if (taskResponse.errcode != 0) {
                    showTaskFail(taskResponse);
                    return;
                }
                if (taskResponse.data != null) {
                    if (taskResponse.data.isSuccess()) {
                        showSuccess(taskResponse.data);
                        return;
                    }
                    if (taskResponse.data.isFail()) {
                        taskResponse.errmsg = taskResponse.data.errorMessage;
                        showTaskFail(taskResponse);
                        return;
                    }
                }
            }
            showOutTime(taskId);
        });
    }

    /**
     * The remaining count is appended to the label, so it reads "正在分析中...40" on the first round
     * and "...1" on the last.
     */
    private void showProDialog(int seconds) {
        HandlerUtil.post(() -> showProgressDialog("正在分析中..." + seconds, false));
    }

    /**
     * Declining the retry resets the preview so a new photo can be taken.
     */
    private void showOutTime(String taskId) {
        HandlerUtil.post(() -> {
            hideProgressDialog();
            MessageDialogUtil.showMessageCenter(mActivity, "查询结果超时，是否重试？", "重试", "取消", (dialog, which) -> {
                // btn_left is treated as "重试" here.
                if (which == ProjMsgDialog.btn_left) {
                    exeTask(taskId);
                } else {
                    showPreviewImage(false, null, null);
                }
            });
        });
    }

    /**
     * Opens the result page when the record has a non-empty URL; in both cases the activity then
     * finishes.
     */
    private void showSuccess(WzTaskRecord taskRecord) {
        HandlerUtil.post(() -> {
            hideProgressDialog();
            if (isExit) {
                return;
            }
            if (StringUtil.notNull(taskRecord.url)) {
                WebModuleHelp.getInstance().open(mActivity, taskRecord.url, null);
            } else {
                LogUtil.showToast("url为空，功能正在完善中");
            }
            LogUtil.showToast("成功");
            mActivity.finish();
        });
    }

    /**
     * Shows the server error message, or a default text when it is empty, then resets the preview
     * so the user can retake.
     */
    private void showTaskFail(BaseResponse<?> response) {
        HandlerUtil.post(() -> {
            hideProgressDialog();
            if (isExit || mActivity.isFinishing()) {
                return;
            }
            MessageDialogUtil.showMessageCenter(mActivity, StringUtil.notNull(response.errmsg) ? response.errmsg : "创建任务失败");
            showPreviewImage(false, null, null);
        });
    }

    /**
     * isCapturing is cleared at once on the calling thread, while the view changes are posted to
     * the main thread. tongueStatus set here decides whether the capture button takes or cancels.
     * A bitmap takes precedence over filePath, and bringToFront puts the preview above the camera
     * container.
     */
    private void showPreviewImage(boolean isShow, Bitmap bitmap, Uri filePath) {
        isCapturing.set(false);
        HandlerUtil.post(() -> {
            if (mActivity == null || mActivity.isDestroy()) {
                return;
            }
            tongueStatus = isShow ? TongueStatus.TAKE_PHOTO : TongueStatus.NONE;
            if (isShow) {
                previewImageBackground.bringToFront();
            }
            previewImageBackground.setVisibility(isShow ? View.VISIBLE : View.GONE);
            previewImageBackground.requestLayout();
            previewImageBackground.invalidate();
            previewImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow && bitmap != null) {
                Glide.with(previewImage)
                        .load(bitmap)
                        .into(previewImage);
                return;
            }
            if (isShow && filePath != null) {
                Glide.with(previewImage)
                        .load(filePath)
                        .into(previewImage);
            }
        });
    }

    /**
     * Scales in two steps: a power-of-two subsample until both sides are at most 2048, then an
     * exact scale to fit inside 1024, then EXIF rotation and JPEG output at quality 90. For
     * example, 4000x3000 gets inSampleSize 2 (2000x1500), then scale min(0.512, 0.683) = 0.512,
     * giving 1024x768. Any exception returns false.
     */
    public static boolean compressImage(String inputPath, String outputPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inputPath, options);
            options.inSampleSize = 1;
            // An unreadable file leaves the bounds at -1, so the loop stops at 1 and the full
            // decode below returns null, which returns false.
            while (options.outWidth / options.inSampleSize > 2048 || options.outHeight / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which JPEG output
            // does not keep anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(inputPath, options);
            if (bitmap == null) {
                return false;
            }
            if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {
                float scaleWidth = 1024f / bitmap.getWidth();
                float scaleHeight = 1024f / bitmap.getHeight();
                float scale = Math.min(scaleWidth, scaleHeight);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaled = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
                );
                bitmap.recycle();
                bitmap = scaled;
            }
            // BitmapFactory ignores EXIF orientation, so the tag is applied by hand. Values other
            // than 90, 180 and 270, such as flips, leave the image unrotated.
            int orientation = new ExifInterface(inputPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotateDegree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
            }
            if (rotateDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateDegree);
                Bitmap rotated = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
                );
                bitmap.recycle();
                bitmap = rotated;
            }
            File outputFile = new File(outputPath);
            File parentDir = outputFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
            }
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The timestamped name keeps each capture in its own cache file.
     */
    private File createUploadFile() {
        return new File(mActivity.getCacheDir(), "temp_tongue_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The field is cleared before the delete, and a failed delete is ignored.
     */
    private void deleteUploadFile() {
        File oldFile = uploadFile;
        uploadFile = null;
        if (oldFile != null && oldFile.exists()) {
            try {
                oldFile.delete();
            } catch (Exception ignored) {
            }
        }
    }

    public enum TongueStatus {
        NONE,
        TAKE_PHOTO
    }

    /**
     * Replaces the current upload file with a fresh cache path, deleting the old file and any file
     * already sitting at the new path.
     */
    public void initUploadFile() {
        deleteUploadFile();
        uploadFile = createUploadFile();
        if (uploadFile.exists()) {
            uploadFile.delete();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityStopped = false;
    }

    /**
     * Clearing the flags here stops a running countdown thread at its next check and unlocks
     * capture; onStart clears isActivityStopped again, but isExit stays unchanged.
     */
    @Override
    public void onStop() {
        isActivityStopped = true;
        isCountDown.set(false);
        isCapturing.set(false);
        super.onStop();
    }

    /**
     * isExit also stops upload, task creation and polling workers that are still running; the
     * temporary upload file is deleted and the camera released.
     */
    @Override
    public void onDestroy() {
        isExit = true;
        isActivityStopped = true;
        isCountDown.set(false);
        isCapturing.set(false);
        cancelCameraOpenCheck();
        deleteUploadFile();
        releaseCamera();
        super.onDestroy();
    }

    /**
     * Checked by background threads and camera callbacks before touching views or showing
     * messages.
     */
    private boolean isActivityUnavailable() {
        return isExit || isActivityStopped || mActivity == null || mActivity.isDestroy();
    }

    /**
     * The field is cleared before disconnecting, so reconnect logic that checks cameraSession sees
     * no session.
     */
    private void releaseCamera() {
        removeCameraFragment();
        CameraConnector.SessionHandle session = cameraSession;
        cameraSession = null;
        if (session != null) {
            session.disconnect();
        }
    }

    /**
     * The callback is detached before removal so the old fragment cannot call back after
     * replacement. commitAllowingStateLoss lets removal happen during onDestroy, after state has
     * been saved, without an exception.
     */
    private void removeCameraFragment() {
        if (cameraController != null) {
            cameraController.setCameraFragmentCallback(null);
        }
        cameraController = null;
        Fragment oldFragment = cameraFragment;
        cameraFragment = null;
        if (oldFragment != null && oldFragment.isAdded()) {
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(oldFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the container contents with the tdx layout and connects, streaming into its image
     * view. The returned session handle is kept for capture, restart and disconnect; the listener
     * callbacks update the status text or fall back to the local camera.
     */
    private void initTdxCamera() {
        initUploadFile();
        tdxBinding = LayoutInflater.from(mActivity)
                .inflate(R.layout.layout_tdx_camera, cameraContainer, false);
        tdxStatusText = tdxBinding.findViewById(R.id.tdx_status_text);
        cameraContainer.removeAllViews();
        cameraContainer.addView(tdxBinding);

        cameraSession = CameraConnector.connect(
                mActivity,
                (ImageView) tdxBinding.findViewById(R.id.tdx_stream_image),
                null,
                new CameraConnector.ConnectListener() {
                    @Override
                    public void onPhoto(byte[] imageData, String format) {
                        handleTdxPhoto(imageData);
                    }

                    @Override
                    public void onConnecting(String ip) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        tdxStatusText.setText("正在连接 " + ip);
                    }

                    @Override
                    public void onConnected(DeviceInfo info) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        String firm = info.firmwareVersion == null ? "?" : info.firmwareVersion;
                        tdxStatusText.setText("已连接 - 固件：" + firm + " 电量：" + info.batteryPercent + "%");

                        // Warns only between 1 and 20 percent; 0 does not trigger the warning.
                        if (info.batteryPercent > 0 && info.batteryPercent <= 20) {
                            MessageDialogUtil.showMessage(mActivity, "注意", "舌诊枪电量已经低于" + info.batteryPercent + "%，请及时充电.", "知道了", null, null);
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        tdxStatusText.setText("舌诊枪已离线");
                        showTdxReconnectDialog(null);
                    }

                    @Override
                    public void onConnectFailed(String err) {
                        onError(err);
                    }

                    @Override
                    public void onCancelled() {
                        isCapturing.set(false);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        LogUtil.showToast("已取消，现在使用本地相机");
                        switchTdx(false);
                    }

                    @Override
                    public void onProvisionSuccess(String deviceIp, String wifiSsid) {
                    }

                    // onConnectFailed forwards here too. Messages containing "Failed to" only
                    // update the status text, while others offer to reconnect.
                    public void onError(String msg) {
                        isCapturing.set(false);
                        if (isActivityUnavailable()) {
                            return;
                        }
                        tdxStatusText.setText("错误: " + msg);
                        if (!msg.contains("Failed to")) {
                            showTdxReconnectDialog(msg);
                        }
                    }
                }
        );
    }

    /**
     * isCapturing is cleared first, even when the data is then dropped. Empty or undecodable data
     * is ignored without a message, and a decoded image is saved to a fresh upload file and
     * previewed from its file URI.
     */
    private void handleTdxPhoto(byte[] data) {
        isCapturing.set(false);
        if (isActivityUnavailable()) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }
        Bitmap original = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (original == null) {
            return;
        }
        initUploadFile();
        BitmapUtil.saveBitmap(original, uploadFile);
        original.recycle();
        showPreviewImage(true, null, Uri.fromFile(uploadFile));
    }

    /**
     * Shown only while tdx mode is active with a live session; an open dialog is cancelled first
     * so at most one is visible. The right button restarts the session.
     */
    private void showTdxReconnectDialog(String err) {
        if (cameraSession == null) {
            return;
        }
        if (!isTdx) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        if (tdxDialog != null && tdxDialog.isShowing()) {
            tdxDialog.cancel();
        }
        tdxDialog = MessageDialogUtil.showMessage(mActivity, err == null ? "舌诊枪已断开" : "连接出错", err == null ? "舌诊枪连接已断开，是否重新连接" : "舌诊枪连接出错：" + err + "，是否重新连接", "使用本地相机", "重新连接", (dialog, which) -> {
            // btn_left is the "使用本地相机" choice in this dialog.
            if (which == ProjMsgDialog.btn_left) {
                switchTdx(false);
            } else {
                if (cameraSession != null) cameraSession.restart();
            }
        });
    }

    /**
     * No-op when the mode does not change. Enabling clears the preview, hides the reverse button,
     * removes the camera fragment and connects the session. Disabling disconnects it and rebuilds
     * the fragment from the stored preference instead of the current cameraMode.
     */
    private void switchTdx(boolean tdxEnabled) {
        if (tdxEnabled == isTdx) {
            return;
        }
        isTdx = tdxEnabled;
        if (tdxEnabled) {
            showPreviewImage(false, null, null);
            if (reverseButton != null) {
                reverseButton.setVisibility(View.INVISIBLE);
            }
            releaseExistingCameraViews();
            initTdxCamera();
        } else {
            if (cameraSession != null) {
                cameraSession.disconnect();
                cameraSession = null;
            }
            tdxBinding = null;
            cameraContainer.removeAllViews();
            showPreviewImage(false, null, null);
            cameraMode = CameraMode.fromUvcPreference(SharedPreferencesUtil.getBoolean(mActivity, "camer_UVC_CAMERA", false));
            switchCameraFragment(cameraMode);
        }
    }

    private void releaseExistingCameraViews() {
        removeCameraFragment();
    }
}
