/*
 * Fragment hosting a CameraView preview that captures a picture, writes it as a JPEG in the app
 * cache directory and reports the file Uri or a failure through CameraFragmentCallback.
 * takePicture chooses between a PixelCopy of the preview through UniversalPixelCopy, a CameraView
 * snapshot, and a full native picture; the latter two arrive in onPictureTaken and pass through
 * deliverPicture. Saving happens in saveBitmap on a background thread, and results are posted back
 * on the UI thread. The capturing flag admits one capture at a time. Rotation and mirror values
 * may be set before the view exists and are applied to the flip effect in onViewCreated.
 */
package com.lanrazo.new_pedicure.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.check.other.CameraFlipEffect;
import com.lanrazo.new_pedicure.check.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 默认摄像头页面封装 CameraView，统一拍摄并把结果以图片 Uri 回调给页面。
 */
public class DefaultCameraFragment extends Fragment implements CameraPreviewController {

    /**
     * Claimed by takePicture with compareAndSet, so a second request while one is running is
     * ignored; released when a save ends, on each failure path, on camera error and in
     * onDestroyView.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Host listener; it is re-read on the UI thread before each picture dispatch and may stay
     * null.
     */
    private CameraFragmentCallback callback;
    /**
     * Preview filter carrying rotation and mirror; it exists only between onViewCreated and
     * onDestroyView.
     */
    private CameraFlipEffect flipEffect;
    private CameraView cameraView;
    /**
     * These two keep the values set before the view exists, so that onViewCreated can hand them to
     * the new flip effect.
     */
    private int previewRotation;
    private boolean mirror;
    /**
     * Starts true to match Facing.FRONT set in onViewCreated; switchFacing toggles it.
     */
    private boolean useFrontCamera = true;
    /**
     * True routes takePicture to preview capture instead of a full camera picture.
     */
    private boolean usePreviewSnapshot = true;

    public DefaultCameraFragment() {
        // The layout is inflated by the Fragment constructor, and the CameraView inside it is
        // looked up in onViewCreated.
        super(R.layout.fragment_default_camera);
    }

    /**
     * The copied preview arrives asynchronously in the lambda and is always saved unmirrored.
     */
    private void captureFromPreview() {
        CameraView view = cameraView;
        // The view may be gone or the fragment detached, and no save will follow to release the
        // flag, so it is released here.
        if (view == null || !isAdded()) {
            capturing.set(false);
            notifyPictureFailure("默认摄像头预览截图失败");
            return;
        }
        // Prefers the SurfaceView inside CameraView; otherwise the CameraView itself is copied
        // through the window area, a TextureView or a Canvas.
        View source = UniversalPixelCopy.findPreviewSurfaceOrSelf(view);
        UniversalPixelCopy.request(requireActivity().getWindow(), source,
                (bitmap, errorCode) -> {
                    // A null bitmap means the copy failed; errorCode is a PixelCopy result or
                    // UniversalPixelCopy.ERROR_UNSUPPORTED.
                    if (bitmap == null) {
                        capturing.set(false);
                        notifyPictureFailure("默认摄像头预览截图失败，错误码:" + errorCode);
                        return;
                    }
                    // From here saveBitmap owns the bitmap and releases the capture flag.
                    saveBitmap(bitmap, false);
                });
    }

    private void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Takes the decoded bitmap of a snapshot or native picture; a null bitmap or a detached
     * fragment ends the capture as a failure.
     */
    private void deliverPicture(Bitmap bitmap) {
        if (bitmap == null || !isAdded()) {
            capturing.set(false);
            notifyPictureFailure("默认摄像头拍照失败");
            return;
        }
        // Mirroring applies only to the front camera with mirror enabled; for example, the back
        // camera with mirror true is saved unflipped.
        boolean shouldMirror = useFrontCamera && mirror;
        saveBitmap(bitmap, shouldMirror);
    }

    private void dispatchPicture(Uri uri) {
        dispatchToCallback(sink -> sink.onDefaultPictureTaken(uri));
    }

    /**
     * Picture results are posted to the UI thread because saves finish on a background thread; the
     * callback and isAdded are read again inside the runnable, since either may change before it
     * runs.
     */
    private void dispatchToCallback(CallbackAction action) {
        // requireActivity throws once detached, so delivery is dropped silently here.
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            CameraFragmentCallback sink = callback;
            if (sink != null && isAdded()) {
                action.dispatch(sink);
            }
        });
    }

    /**
     * Returns a new left-right mirrored bitmap of the same size; the caller still owns input and
     * must recycle it.
     */
    private Bitmap flip(Bitmap input) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, false);
    }

    private void notifyAvailability(boolean available, String message) {
        CameraFragmentCallback sink = callback;
        if (sink == null || !isAdded()) return;
        // A null message, such as one from an exception with no text, is replaced by a default
        // text.
        sink.onCameraAvailabilityChanged(available, message == null ? "默认摄像头不可用" : message);
    }

    private void notifyPictureFailure(String message) {
        // Exceptions without a message would give null, so a default text is used before posting
        // to the UI thread.
        String safeMessage = message == null ? "默认摄像头拍照失败" : message;
        dispatchToCallback(sink -> sink.onCameraPictureFailed(safeMessage));
    }

    /**
     * Takes ownership of source: it is recycled on every exit, and the capture flag is released
     * whether encoding succeeds or fails.
     */
    private void saveBitmap(Bitmap source, boolean mirrorImage) {
        // Without a context there is no cache directory, so the capture ends here with no
        // callback.
        if (!isAdded()) {
            source.recycle();
            capturing.set(false);
            return;
        }
        // A nanoTime suffix gives each capture its own file name in the cache directory.
        File output = new File(requireContext().getCacheDir(),
                "default_camera_" + System.nanoTime() + ".jpg");
        BackgroundThreadUtil.execute(() -> {
            Bitmap finalBitmap = source;
            try {
                if (mirrorImage) {
                    finalBitmap = flip(source);
                }
                try (FileOutputStream stream = new FileOutputStream(output)) {
                    // compress signals failure by returning false; turning that into an exception
                    // sends it through the same delete-and-report path.
                    if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                        throw new IOException("compress() returned false");
                    }
                }
                dispatchPicture(Uri.fromFile(output));
            } catch (IOException | RuntimeException exception) {
                deleteIfExists(output);
                notifyPictureFailure(exception.getMessage());
            } finally {
                // A flip produces a second bitmap, which is recycled as well; when no flip ran,
                // both names refer to one bitmap, which is recycled once.
                if (finalBitmap != source) {
                    finalBitmap.recycle();
                }
                source.recycle();
                capturing.set(false);
            }
        });
    }

    /**
     * The result arrives later in onPictureTaken; only failures thrown right away release the flag
     * here.
     */
    private void takeNativePicture(CameraView view) {
        try {
            view.takePicture();
        } catch (RuntimeException exception) {
            capturing.set(false);
            notifyPictureFailure(exception.getMessage());
        }
    }

    @Override
    public boolean isCameraAvailable() {
        // True only while the view exists and CameraView reports an open camera.
        return cameraView != null && cameraView.isOpened();
    }

    public boolean isUsingFrontCamera() {
        return useFrontCamera;
    }

    @Override
    public void onDestroyView() {
        // The flag is released first so the next view can capture; then the camera is closed and
        // view references are dropped.
        capturing.set(false);
        if (cameraView != null) {
            cameraView.close();
            cameraView = null;
        }
        flipEffect = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraView = view.findViewById(R.id.camera_normal);
        flipEffect = new CameraFlipEffect();
        // Reapplies rotation and mirror values that may have been set before this view existed.
        flipEffect.setRotation(previewRotation);
        flipEffect.setMirror(mirror);

        // Tying the view to the view lifecycle lets CameraView open and close the camera with it.
        cameraView.setLifecycleOwner(getViewLifecycleOwner());
        cameraView.setPictureMetering(true);
        // Snapshots are capped at 1280 on each side, the same limit as
        // UniversalPixelCopy.MAX_CAPTURE_LONG_EDGE.
        cameraView.setSnapshotMaxWidth(1280);
        cameraView.setSnapshotMaxHeight(1280);
        cameraView.setFilter(flipEffect);
        cameraView.setFacing(Facing.FRONT);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                // A camera error also ends any capture in progress and reports the camera as
                // unavailable.
                capturing.set(false);
                notifyAvailability(false, exception.getMessage());
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                notifyAvailability(true, "默认摄像头可用");
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                DefaultCameraFragment fragment = DefaultCameraFragment.this;
                // Handles results of both takePictureSnapshot and takePicture; the bitmap is
                // decoded asynchronously before deliverPicture runs.
                result.toBitmap(bitmap -> fragment.deliverPicture(bitmap));
            }
        });
    }

    @Override
    public void setCameraFragmentCallback(CameraFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMirror(boolean mirror) {
        // Stored so it applies to later views and to saved pictures, and pushed to the live effect
        // when one exists.
        this.mirror = mirror;
        if (flipEffect != null) {
            flipEffect.setMirror(mirror);
        }
    }

    @Override
    public void setPreviewRotation(int rotationDegrees) {
        // Stored so onViewCreated can reapply it; the degrees go to the flip effect unchanged.
        this.previewRotation = rotationDegrees;
        if (flipEffect != null) {
            flipEffect.setRotation(rotationDegrees);
        }
    }

    public void setUsePreviewSnapshot(boolean usePreviewSnapshot) {
        // Takes effect on the next takePicture call.
        this.usePreviewSnapshot = usePreviewSnapshot;
    }

    public void switchFacing() {
        // Does nothing before the view exists; otherwise it toggles the stored facing and asks
        // CameraView to switch.
        if (cameraView == null) {
            return;
        }
        useFrontCamera = !useFrontCamera;
        cameraView.setFacing(useFrontCamera ? Facing.FRONT : Facing.BACK);
    }

    @Override
    public void takePicture() {
        CameraView view = cameraView;
        // An unavailable camera fails at once without claiming the flag.
        if (view == null || !isCameraAvailable()) {
            notifyPictureFailure("默认摄像头不可用");
            return;
        }
        // A busy capture is ignored, and no callback is sent.
        if (!capturing.compareAndSet(false, true)) {
            return;
        }
        if (usePreviewSnapshot) {
            // PixelCopy needs API 24 or higher; below that a CameraView snapshot is used instead,
            // and it reaches deliverPicture, where front-camera mirroring does apply.
            if (UniversalPixelCopy.isPixelCopySupported(Build.VERSION.SDK_INT)) {
                captureFromPreview();
            } else {
                view.takePictureSnapshot();
            }
            return;
        }
        takeNativePicture(view);
    }

    /**
     * Single-method hook that dispatchToCallback runs against the callback on the UI thread.
     */
    public interface CallbackAction {
        void dispatch(CameraFragmentCallback sink);
    }
}
