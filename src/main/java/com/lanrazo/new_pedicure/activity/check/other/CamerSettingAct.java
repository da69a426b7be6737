/*
 * Lets the user choose between the built-in and the UVC camera, the mirror flag, the preview
 * rotation and the UVC screen orientation, and shows a live preview so each choice can be tested.
 * After camera permission is granted, saved values are restored into the radio buttons before
 * listeners are attached, and then the matching fragment is placed in camera_container. That
 * fragment is also kept as cameraController, and every setting change is pushed to it. Captured
 * pictures come back through the CameraFragmentCallback methods and are shown over the preview
 * until the capture button is pressed again.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.camera.CameraFragmentCallback;
import com.lanrazo.new_pedicure.camera.CameraMode;
import com.lanrazo.new_pedicure.camera.CameraPreviewController;
import com.lanrazo.new_pedicure.camera.DefaultCameraFragment;
import com.lanrazo.new_pedicure.camera.UvcCameraFragment;
import com.lanrazo.new_pedicure.check.R;

import app.permission.PermissionRequest2;

public class CamerSettingAct extends ProjBaseActivity implements CameraFragmentCallback {

    /**
     * Preference keys for the mirror flag, the preview rotation in degrees and whether the UVC
     * camera is chosen, all read and written through SharedPreferencesUtil.
     */
    public static final String CAMERA_MIRROR = "camer_CAMERA_MIRROR";
    public static final String PREVIEW_ROTATE = "camer_PREVIEW_ROTATE";
    public static final String UVC_CAMERA = "camer_UVC_CAMERA";

    private ImageView previewImage;
    private View previewImageBackground;
    private TextView captureButton;
    private TextView cameraAvailability;
    private View reverseButton;
    private RadioButton defaultCameraButton;
    private RadioButton uvcCameraButton;
    private RadioButton mirrorOffButton;
    private RadioButton mirrorOnButton;
    private RadioButton preview0Button;
    private RadioButton preview90Button;
    private RadioButton preview180Button;
    private RadioButton preview270Button;
    private View uvcScrSettingLayouot;
    private RadioButton uvcScrSettingH;
    private RadioButton uvcScrSettingV;
    /**
     * The fragment now in camera_container, seen through its controller interface. It stays null
     * until permission is granted and a fragment is created, and it is cleared again in onDestroy.
     */
    private CameraPreviewController cameraController;
    private CameraMode cameraMode = CameraMode.DEFAULT;
    /**
     * TAKE_PHOTO means a captured picture covers the preview and the capture button acts as a way
     * back to the preview. NONE means the live preview is showing.
     */
    private TongueAct.TongueStatus tongueStatus = TongueAct.TongueStatus.NONE;
    private boolean isMirror;
    private int previewRotation;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.act_camera_setting;
    }

    @Override
    public void initView() {
        helpTitleView.setTitle("相机配置");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());
        bindViews();
        captureButton.setOnClickListener(view -> onCaptureClicked());
        reverseButton.setOnClickListener(view -> switchDefaultCameraFacing());
        // On denial no fragment is ever created, so cameraController stays null and the capture
        // button reports the camera as unavailable.
        PermissionRequest2.requestCamera(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                // Restoring before the listeners are bound keeps the setChecked calls in
                // restoreSettings from saving values again or switching fragments.
                restoreSettings();
                bindSettingListeners();
                switchCameraFragment(cameraMode);
            }

            @Override
            public void fail() {
                LogUtil.showToast("无法获取摄像头权限");
                cameraAvailability.setText("摄像头不可用");
            }
        }).request2();
    }

    @Override
    public void onCameraAvailabilityChanged(boolean enabled, String message) {
        cameraAvailability.setText(message);
    }

    @Override
    public void onCameraPictureFailed(String message) {
        LogUtil.showToast(message);
    }

    /**
     * Both camera types deliver a Uri, so both go through the same preview path.
     */
    @Override
    public void onDefaultPictureTaken(Uri uri) {
        showPreview(null, uri);
    }

    @Override
    public void onUvcPictureTaken(Uri uri) {
        showPreview(null, uri);
    }

    @Override
    public void onDestroy() {
        // Drops the controller reference so that no later setting or capture call reaches the
        // fragment being torn down.
        cameraController = null;
        super.onDestroy();
    }

    private void bindViews() {
        previewImage = findViewById(R.id.preview_image);
        previewImageBackground = findViewById(R.id.preview_image_bg);
        captureButton = findViewById(R.id.captureButton);
        cameraAvailability = findViewById(R.id.camera_able);
        reverseButton = findViewById(R.id.tongue_btn_reverse);
        defaultCameraButton = findViewById(R.id.camera_rnd_def);
        uvcCameraButton = findViewById(R.id.camera_rnd_uvc);
        mirrorOffButton = findViewById(R.id.camera_rnd_jx_0);
        mirrorOnButton = findViewById(R.id.camera_rnd_jx_1);
        preview0Button = findViewById(R.id.camera_rnd_pre_0);
        preview90Button = findViewById(R.id.camera_rnd_pre_90);
        preview180Button = findViewById(R.id.camera_rnd_pre_180);
        preview270Button = findViewById(R.id.camera_rnd_pre_270);
        uvcScrSettingLayouot = findViewById(R.id.uvc_scr_setting);
        uvcScrSettingH = findViewById(R.id.camera_rnd_scr_h);
        uvcScrSettingV = findViewById(R.id.camera_rnd_scr_v);
    }

    private void bindSettingListeners() {
        // One listener serves every radio button and picks the action from the view id. Calls with
        // isChecked false are ignored, so when a button in a group is unchecked and its neighbour
        // is checked, only the newly checked one acts.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (!isChecked) {
                return;
            }
            int id = buttonView.getId();
            if (id == R.id.camera_rnd_def) {
                saveMode(CameraMode.DEFAULT);
            } else if (id == R.id.camera_rnd_uvc) {
                saveMode(CameraMode.UVC);
            } else if (id == R.id.camera_rnd_jx_0 || id == R.id.camera_rnd_jx_1) {
                // Only the jx_1 button turns mirroring on; jx_0 turns it off.
                isMirror = id == R.id.camera_rnd_jx_1;
                SharedPreferencesUtil.save(mActivity, CAMERA_MIRROR, isMirror);
                applySettingsToController();
            } else if (id == R.id.camera_rnd_pre_0) {
                savePreviewRotation(0);
            } else if (id == R.id.camera_rnd_pre_90) {
                savePreviewRotation(90);
            } else if (id == R.id.camera_rnd_pre_180) {
                savePreviewRotation(180);
            } else if (id == R.id.camera_rnd_pre_270) {
                savePreviewRotation(270);
            } else if (id == R.id.camera_rnd_scr_h) {
                // Horizontal maps to true and vertical to false.
                saveUvcScrH(true);
            } else if (id == R.id.camera_rnd_scr_v) {
                saveUvcScrH(false);
            }
        };
        defaultCameraButton.setOnCheckedChangeListener(listener);
        uvcCameraButton.setOnCheckedChangeListener(listener);
        mirrorOffButton.setOnCheckedChangeListener(listener);
        mirrorOnButton.setOnCheckedChangeListener(listener);
        preview0Button.setOnCheckedChangeListener(listener);
        preview90Button.setOnCheckedChangeListener(listener);
        preview180Button.setOnCheckedChangeListener(listener);
        preview270Button.setOnCheckedChangeListener(listener);
        uvcScrSettingH.setOnCheckedChangeListener(listener);
        uvcScrSettingV.setOnCheckedChangeListener(listener);
    }

    private void restoreSettings() {
        // The UVC choice is stored as a boolean, with false (the default) giving
        // CameraMode.DEFAULT. Mirror defaults to off and rotation defaults to 0.
        cameraMode = CameraMode.fromUvcPreference(SharedPreferencesUtil.getBoolean(mActivity, UVC_CAMERA, false));
        isMirror = SharedPreferencesUtil.getBoolean(mActivity, CAMERA_MIRROR, false);
        previewRotation = SharedPreferencesUtil.getInt(mActivity, PREVIEW_ROTATE, 0);
        // This block only sets button and panel state; the fragment itself is created later by
        // switchCameraFragment.
        if (cameraMode == CameraMode.UVC) {
            uvcCameraButton.setChecked(true);
            uvcScrSettingLayouot.setVisibility(View.VISIBLE);
        } else {
            defaultCameraButton.setChecked(true);
            uvcScrSettingLayouot.setVisibility(View.GONE);
        }
        if (isMirror) {
            mirrorOnButton.setChecked(true);
        } else {
            mirrorOffButton.setChecked(true);
        }
        checkRotationButton(previewRotation, preview0Button, preview90Button, preview180Button, preview270Button);
        updateModeControls();
    }

    private void saveMode(CameraMode newMode) {
        // Checking the button of the mode already active does not rebuild the fragment.
        if (cameraMode == newMode) {
            return;
        }
        cameraMode = newMode;
        // Persists only whether the mode is UVC, which matches how restoreSettings reads it back.
        SharedPreferencesUtil.save(mActivity, UVC_CAMERA, newMode == CameraMode.UVC);
        switchCameraFragment(newMode);
    }

    private void switchCameraFragment(CameraMode mode) {
        // Any captured picture still on screen is hidden, because it belongs to the fragment being
        // replaced.
        resetPreview();
        CameraPreviewController controller;
        Fragment fragment;
        if (mode == CameraMode.UVC) {
            UvcCameraFragment uvcCameraFragment = new UvcCameraFragment();
            fragment = uvcCameraFragment;
            controller = uvcCameraFragment;
            // initSet runs before isScrH is read, so the H/V buttons reflect the orientation the
            // new fragment reports.
            uvcCameraFragment.initSet(mActivity);
            uvcScrSettingV.setChecked(!uvcCameraFragment.isScrH());
            uvcScrSettingH.setChecked(uvcCameraFragment.isScrH());
            uvcScrSettingLayouot.setVisibility(View.VISIBLE);
        } else {
            DefaultCameraFragment defaultCameraFragment = new DefaultCameraFragment();
            fragment = defaultCameraFragment;
            controller = defaultCameraFragment;
            uvcScrSettingLayouot.setVisibility(View.GONE);
        }
        // The controller is assigned and given its callback and current settings before the
        // fragment is committed, so it starts with the saved rotation and mirror values.
        cameraController = controller;
        controller.setCameraFragmentCallback(this);
        applySettingsToController();
        // replace removes whatever fragment was in the container before, and the mode name is used
        // as the fragment tag.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.camera_container, fragment, mode.name()).commit();
        updateModeControls();
    }

    private void updateModeControls() {
        boolean defaultCamera = cameraMode == CameraMode.DEFAULT;
        // INVISIBLE rather than GONE keeps the layout space for the reverse button when the UVC
        // camera is active.
        reverseButton.setVisibility(defaultCamera ? View.VISIBLE : View.INVISIBLE);
    }

    private void switchDefaultCameraFacing() {
        // Only the built-in camera fragment can switch facing; with a UVC controller, or none at
        // all, the click does nothing.
        if (cameraController instanceof DefaultCameraFragment) {
            ((DefaultCameraFragment) cameraController).switchFacing();
        }
    }

    private void onCaptureClicked() {
        // The same button toggles between two states: when a picture is showing, a press only
        // returns to the live preview.
        if (tongueStatus == TongueAct.TongueStatus.TAKE_PHOTO) {
            resetPreview();
            return;
        }
        if (cameraController == null || !cameraController.isCameraAvailable()) {
            onCameraPictureFailed("摄像头不可用");
            return;
        }
        // The result arrives asynchronously through onDefaultPictureTaken, onUvcPictureTaken or
        // onCameraPictureFailed.
        cameraController.takePicture();
    }

    private void showPreview(Bitmap bitmap, Uri uri) {
        tongueStatus = TongueAct.TongueStatus.TAKE_PHOTO;
        previewImage.setVisibility(View.VISIBLE);
        previewImageBackground.setVisibility(View.VISIBLE);
        // A bitmap takes precedence over a Uri. If both are null the image view is still made
        // visible with whatever it last held. Both current callers pass a null bitmap.
        if (bitmap != null) {
            Glide.with(previewImage).load(bitmap).into(previewImage);
        } else if (uri != null) {
            Glide.with(previewImage).load(uri).into(previewImage);
        }
        captureButton.setText("返回预览");
    }

    private void resetPreview() {
        tongueStatus = TongueAct.TongueStatus.NONE;
        previewImage.setVisibility(View.GONE);
        previewImageBackground.setVisibility(View.GONE);
        captureButton.setText("拍照");
    }

    private void savePreviewRotation(int rotation) {
        previewRotation = rotation;
        SharedPreferencesUtil.save(mActivity, PREVIEW_ROTATE, rotation);
        applySettingsToController();
    }

    private void applySettingsToController() {
        // Setting changes can arrive before any fragment exists; they are kept in the fields and
        // pushed later by switchCameraFragment.
        if (cameraController == null) {
            return;
        }
        cameraController.setPreviewRotation(previewRotation);
        cameraController.setMirror(isMirror);
    }

    /**
     * Nothing is persisted here; the orientation is only handed to the UVC fragment, and only
     * while it is the active controller.
     */
    private void saveUvcScrH(boolean preview) {
        if (cameraController instanceof UvcCameraFragment) {
            UvcCameraFragment uvcCameraFragment = (UvcCameraFragment) cameraController;
            uvcCameraFragment.updatePreviewAspectRatio(preview);
        }
    }

    private void checkRotationButton(int rotation,
                                     RadioButton button0,
                                     RadioButton button90,
                                     RadioButton button180,
                                     RadioButton button270) {
        if (rotation == 90) {
            button90.setChecked(true);
            return;
        }
        if (rotation == 180) {
            button180.setChecked(true);
            return;
        }
        if (rotation == 270) {
            button270.setChecked(true);
            return;
        }
        // Any value other than 90, 180 or 270 falls back to the 0° button; a stored 45, for
        // example, checks preview0Button.
        button0.setChecked(true);
    }
}
