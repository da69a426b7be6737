/*
 * Shows a USB UVC camera preview on an aspect-ratio surface view and turns it into JPEG files in
 * the cache directory. onStart creates the helper. Its state callback takes a plugged device from
 * attach to open, chooses a preview size from the saved size, starts the preview and attaches the
 * view's surface. takePicture runs one capture at a time, guarded by the capturing flag. A capture
 * is either a PixelCopy of the preview, a copied RGBX preview frame, or the helper's own still.
 * Results and availability changes reach the host on the UI thread through dispatchToCallback.
 * initSet fills the static saved size and orientation, which onCreateView and onCameraOpen then
 * read.
 */
package com.lanrazo.new_pedicure.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.brametec.uvcapp.CameraHelper;
import com.brametec.uvcapp.ICameraHelper;
import com.brametec.uvcapp.IImageCapture;
import com.brametec.uvcapp.utils.PreviewSizeHelper;
import com.serenegiant.usb.Size;
import com.serenegiant.widget.AspectRatioSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class UvcCameraFragment extends Fragment implements CameraPreviewController {

    /**
     * Preference key for the chosen preview size. notifyAvailability writes it as width + "x" +
     * height, and initSet parses it back.
     */
    public static final String CAMERA_UVC_Size = "camer_CAMERA_UVC_Size";
    /**
     * Preference key for orientation. updatePreviewAspectRatio stores 0 when width exceeds height
     * and 1 otherwise. initSet treats a missing value (-1) as a signal to derive the orientation
     * from the size.
     */
    public static final String CAMERA_UVC_SCR = "camer_CAMERA_UVC_SCR"; // 0 横向
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;
    /**
     * Frame-rate cap passed to PreviewSizeHelper when onCameraOpen chooses a preview size.
     */
    private static final int MAX_PREVIEW_FPS = 30;
    private static final int JPEG_QUALITY = 90;

    /**
     * Static, so the size loaded by initSet is shared by every instance. It is the target for
     * preview size selection, the initial aspect ratio and the downscale bounds of saved photos.
     */
    private static int saveWidth = DEFAULT_WIDTH;
    private static int saveHight = DEFAULT_HEIGHT;
    private static boolean isScrH = false; // 是否横向排列

    /**
     * True while a capture is in flight. takePicture claims it with compareAndSet. The capture
     * paths reset it when they finish or fail, and onStop, camera close and detach also reset it.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Set while captureFromFrame waits for a preview frame. It prevents a second frame callback
     * from being registered and ensures only the first delivered frame is used.
     */
    private final AtomicBoolean frameSnapshotPending = new AtomicBoolean(false);

    private ICameraHelper cameraHelper;
    private AspectRatioSurfaceView previewView;
    private Size previewSize;

    private int previewRotation;
    private boolean mirror;
    /**
     * Current displayed aspect ratio. It is seeded from the static saved size when the instance is
     * constructed and changed by updatePreviewAspectRatio.
     */
    private int ratioWidth = saveWidth;
    private int ratioHeight = saveHight;
    /**
     * Decides whether takePicture uses the preview-based snapshot paths or the helper's native
     * still capture.
     */
    private boolean usePreviewSnapshot = true;

    @Nullable
    private CameraFragmentCallback callback;

    public UvcCameraFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The surface view starts at the saved aspect ratio. The holder callback adds the view's
        // Surface to the camera and removes it as the surface comes and goes.
        FrameLayout root = new FrameLayout(requireContext());
        AspectRatioSurfaceView surface = new AspectRatioSurfaceView(requireContext());
        surface.setAspectRatio(saveWidth, saveHight);
        surface.getHolder().addCallback(surfaceCallback);
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        surfaceParams.gravity = Gravity.CENTER;
        root.addView(surface, surfaceParams);
        
        previewView = surface;
        // Has an effect only if the helper already exists, for example when the view is recreated
        // while the fragment stays started.
        applyPreviewSettings();
        return root;
    }

    /**
     * Adds both angles, folds the sum into 0..359 and rounds to the nearest quarter turn. For
     * example, 270 + 180 gives 90. -90 + 0 gives -90, which becomes 270. 100 becomes (145 / 90) *
     * 90 = 90. 315 rounds up to 360 and wraps to 0.
     */
    public static int normalizeRotation(int previewRotation, int captureRotation) {
        int angle = (previewRotation + captureRotation) % 360;
        if (angle < 0) {
            angle += 360;
        }
        return ((angle + 45) / 90 * 90) % 360;
    }

    /**
     * Returns width then height. In landscape the long side comes first (1280 x 720); otherwise
     * the result is 720 x 1280.
     */
    public static int[] defaultPreviewSize(int orientation) {
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return new int[] { DEFAULT_HEIGHT, DEFAULT_WIDTH };
        }
        return new int[] { DEFAULT_WIDTH, DEFAULT_HEIGHT };
    }

    /**
     * Returns the largest power-of-two sample size that keeps both the long and short sides at or
     * above the saved size, compared without regard to orientation. For 3840 x 2160 against 720 x
     * 1280: halving gives 1920 x 1080, still at least 1280 x 720, so the size becomes 2.
     * Quartering gives 960, below 1280, so it stops at 2. Non-positive bounds give 1.
     */
    public static int calculateInSampleSize(int outWidth, int outHeight) {
        int inSampleSize = 1;
        if (outWidth <= 0 || outHeight <= 0) {
            return inSampleSize;
        }
        int sourceLong = Math.max(outWidth, outHeight);
        int sourceShort = Math.min(outWidth, outHeight);
        int targetLong = Math.max(saveWidth, saveHight);
        int targetShort = Math.min(saveWidth, saveHight);
        while ((sourceLong / (inSampleSize * 2)) >= targetLong
                && (sourceShort / (inSampleSize * 2)) >= targetShort) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Packs 8-bit channels into an opaque ARGB int, so red 0x12, green 0x34 and blue 0x56 give
     * 0xff123456. Each input must be in 0..255, which decodeRgbxFrame ensures by masking with
     * 0xff.
     */
    public static int rgbxToArgb(int red, int green, int blue) {
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is created once per start. onStop releases and clears it, so a restart builds
        // a fresh one with the current rotation and mirror.
        if (cameraHelper == null) {
            CameraHelper helper = new CameraHelper();
            helper.setStateCallback(stateCallback);
            cameraHelper = helper;
            applyCameraPreviewRotation(helper);
        }
    }

    @Override
    public void onStop() {
        ICameraHelper helper = cameraHelper;
        // Cleared before release, so handlers that read cameraHelper see null and skip their work.
        // Resetting both flags lets the next start capture again.
        cameraHelper = null;
        capturing.set(false);
        frameSnapshotPending.set(false);
        if (helper != null) {
            helper.release();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removing the holder callback stops a destroyed view from adding or removing surfaces
        // later.
        if (previewView != null) {
            previewView.getHolder().removeCallback(surfaceCallback);
        }
        previewView = null;
        super.onDestroyView();
    }

    @Override
    public void setCameraFragmentCallback(@Nullable CameraFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        // Pushes the mirror flag into the live preview config. The same flag is read again when
        // captured pictures are transformed.
        applyPreviewSettings();
    }

    @Override
    public void setPreviewRotation(int rotation) {
        // Stored snapped to 0, 90, 180 or 270, so 100 becomes 90. A helper created later picks it
        // up in onStart.
        previewRotation = normalizeRotation(rotation, 0);
        if (cameraHelper != null) {
            applyCameraPreviewRotation(cameraHelper);
        }
    }

    public void setUsePreviewSnapshot(boolean usePreviewSnapshot) {
        this.usePreviewSnapshot = usePreviewSnapshot;
    }

    @Override
    public boolean isCameraAvailable() {
        // True only while a helper exists and reports the camera open.
        return cameraHelper != null && cameraHelper.isCameraOpened();
    }

    /**
     * Reads a saved size string such as "1920x1080" into the static width and height. It falls
     * back to defaultPreviewSize for the current orientation when the value is empty, lacks two
     * parts, holds unparsable numbers or has a non-positive side.
     */
    public void initSet(Context context){
        String set = SharedPreferencesUtil.getString(context, CAMERA_UVC_Size, "");
        if (StringUtil.notNull(set)) {
            String[] sizes = set.split("x");
            if (sizes.length > 1) {
                try {
                    int w = Integer.parseInt(sizes[0]);
                    int h = Integer.parseInt(sizes[1]);
                    if (w > 0 && h > 0) {
                        saveWidth = w;
                        saveHight = h;
                    } else {
                        int[] defaultSize = defaultPreviewSize(context.getResources().getConfiguration().orientation);
                        saveWidth = defaultSize[0];
                        saveHight = defaultSize[1];
                    }
                } catch (NumberFormatException e) {
                    int[] defaultSize = defaultPreviewSize(context.getResources().getConfiguration().orientation);
                    saveWidth = defaultSize[0];
                    saveHight = defaultSize[1];
                }
            } else {
                int[] defaultSize = defaultPreviewSize(context.getResources().getConfiguration().orientation);
                saveWidth = defaultSize[0];
                saveHight = defaultSize[1];
            }
        } else {
            int[] defaultSize = defaultPreviewSize(context.getResources().getConfiguration().orientation);
            saveWidth = defaultSize[0];
            saveHight = defaultSize[1];
        }
        // The displayed ratio is reset to the loaded size.
        ratioWidth = saveWidth;
        ratioHeight = saveHight;
        // A missing orientation (-1) is derived from the size: landscape when wider than tall. A
        // stored 0 means landscape; any other value means portrait.
        int savedScr = SharedPreferencesUtil.getInt(context,CAMERA_UVC_SCR,-1);
        if(savedScr == -1){
            isScrH = (ratioWidth>ratioHeight);
        }else {
            isScrH = savedScr == 0;
        }
    }

    public boolean isScrH() {
        return isScrH;
    }

    @Override
    public void takePicture() {
        ICameraHelper helper = cameraHelper;
        // Reports failure through the callback right away when there is no open camera.
        if (helper == null || !helper.isCameraOpened()) {
            notifyPictureFailure("USB摄像头不可用");
            return;
        }
        // A second call while a capture is running returns without any callback.
        if (!capturing.compareAndSet(false, true)) {
            return;
        }
        // Preview snapshots use PixelCopy where the SDK level supports it and a raw preview frame
        // otherwise. The helper takes a full still only when snapshots are turned off.
        if (usePreviewSnapshot) {
            if (UniversalPixelCopy.isPixelCopySupported(Build.VERSION.SDK_INT)) {
                captureFromPreview();
            } else {
                captureFromFrame(helper);
            }
            return;
        }
        takeNativePicture(helper);
    }

    public void updatePreviewAspectRatio(@Nullable Size size) {
        if (size != null) {
            updatePreviewAspectRatio(size.width, size.height);
        }
    }

    /**
     * @param width  preview aspect ratio width.
     * @param height preview aspect ratio height.
     */
    public void updatePreviewAspectRatio(int width, int height) {
        // Before onCreateView or after onDestroyView there is no view, and the call changes
        // neither the ratio fields nor the stored orientation.
        AspectRatioSurfaceView view = previewView;
        if (view == null) {
            return;
        }
        view.setAspectRatio(width, height);
        ratioWidth = width;
        ratioHeight = height;
        // Persists the orientation for the next initSet: 0 for wider than tall, 1 otherwise. A
        // square ratio therefore counts as portrait.
        SharedPreferencesUtil.save(requireContext(),CAMERA_UVC_SCR,ratioWidth>ratioHeight?0:1);
    }

    /**
     * Swaps width and height only when the current ratio disagrees with the requested orientation.
     * For example, 720 x 1280 with isH true becomes 1280 x 720. A 1280 x 720 ratio stays as is and
     * nothing is written. A square ratio is never swapped.
     */
    public void updatePreviewAspectRatio(boolean isH) {
        if (isH) {
            if (ratioWidth < ratioHeight) {
                updatePreviewAspectRatio(ratioHeight, ratioWidth);
            }
        } else {
            if (ratioWidth > ratioHeight) {
                updatePreviewAspectRatio(ratioHeight, ratioWidth);
            }
        }
    }

    private void applyPreviewSettings() {
        ICameraHelper helper = cameraHelper;
        if (helper != null) {
            applyCameraPreviewRotation(helper);
        }
    }

    private void applyCameraPreviewRotation(@NonNull ICameraHelper helper) {
        // The config setters chain, so one get-modify-set applies both the rotation and the mirror
        // flag. The config takes the mirror flag as 1 or 0.
        helper.setPreviewConfig(
                helper.getPreviewConfig()
                        .setRotation(previewRotation)
                        .setMirror(mirror ? 1 : 0)
        );
    }

    private void addPreviewSurface(Surface surface) {
        final ICameraHelper helper = cameraHelper;
        // Surfaces that appear before the camera opens are skipped here. onCameraOpen adds the
        // view's surface once the camera is ready.
        if (helper != null && helper.isCameraOpened() && surface.isValid()) {
            helper.addSurface(surface, false);
        }
    }

    private void removePreviewSurface(Surface surface) {
        final ICameraHelper helper = cameraHelper;
        if (helper != null) {
            helper.removeSurface(surface);
        }
    }

    private void takeNativePicture(@NonNull ICameraHelper helper) {
        // Creates two cache files with nanoTime names. The helper writes its capture to
        // transformedFile. saveTransformedImage then re-encodes it into file and deletes
        // transformedFile.
        final File file = new File(requireContext().getCacheDir(), "uvc_camera_" + System.nanoTime() + ".jpg");
        final File transformedFile = new File(requireContext().getCacheDir(), "uvc_camera_raw_" + System.nanoTime() + ".jpg");
        helper.takePicture(
                new IImageCapture.OutputFileOptions.Builder(transformedFile).build(),
                new IImageCapture.OnImageCaptureCallback() {
                    @Override
                    public void onImageSaved(IImageCapture.OutputFileResults outputFileResults) {
                        saveTransformedImage(transformedFile, file);
                    }

                    @Override
                    public void onError(int imageCaptureError, String message, Throwable cause) {
                        capturing.set(false);
                        deleteIfExists(transformedFile);
                        notifyPictureFailure(message);
                    }
                }
        );
    }

    private void captureFromPreview() {
        final AspectRatioSurfaceView view = previewView;
        if (view == null) {
            capturing.set(false);
            notifyPictureFailure("USB预览不可用");
            return;
        }
        // UniversalPixelCopy reports back with a bitmap, or with null and a result code on
        // failure; the code goes into the failure message.
        UniversalPixelCopy.request(requireActivity().getWindow(), view, (bitmap, copyResult) -> {
            if (bitmap == null) {
                capturing.set(false);
                notifyPictureFailure("USB预览截图失败，错误码:" + copyResult);
                return;
            }
            // The fragment may have detached while the copy ran, and requireContext would then
            // throw. In that case the bitmap is dropped and the flag released without a callback.
            if (!isAdded()) {
                bitmap.recycle();
                capturing.set(false);
                return;
            }
            final File outputFile = new File(requireContext().getCacheDir(), "uvc_camera_" + System.nanoTime() + ".jpg");
            // JPEG encoding and the file write run on a background thread. The bitmap is recycled
            // and the flag released only after compress ends, whether or not it succeeds.
            BackgroundThreadUtil.execute(() -> {
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                        throw new IOException("compress() returned false");
                    }
                    dispatchPicture(Uri.fromFile(outputFile));
                } catch (IOException | RuntimeException exception) {
                    deleteIfExists(outputFile);
                    notifyPictureFailure(exception.getMessage());
                } finally {
                    bitmap.recycle();
                    capturing.set(false);
                }
            });
        });
    }

    private void captureFromFrame(@NonNull ICameraHelper helper) {
        final Size frameSize = helper.getPreviewSize();
        // A known positive frame size is needed to compute the byte count. The capture also fails
        // if a frame request is already waiting.
        if (frameSize == null || frameSize.width <= 0 || frameSize.height <= 0
                || !frameSnapshotPending.compareAndSet(false, true)) {
            capturing.set(false);
            notifyPictureFailure("USB预览帧不可用");
            return;
        }
        // Width and height are fixed here, at registration, and later used to size and decode the
        // frame that arrives.
        final int frameWidth = frameSize.width;
        final int frameHeight = frameSize.height;
        final File outputFile = new File(requireContext().getCacheDir(), "uvc_camera_" + System.nanoTime() + ".jpg");
        helper.setFrameCallback(frame -> {
            // Only the first delivered frame passes this test. Frames that arrive before the
            // callback is removed are ignored.
            if (!frameSnapshotPending.compareAndSet(true, false)) {
                return;
            }
            helper.setFrameCallback(null, 6);
            // The bytes are copied out of the frame buffer inside the callback, so the background
            // encoding works on its own array.
            final byte[] rgbxData = copyRgbxFrame(frame, frameWidth, frameHeight);
            if (rgbxData == null) {
                capturing.set(false);
                notifyPictureFailure("USB预览帧读取失败");
                return;
            }
            BackgroundThreadUtil.execute(() -> saveRgbxFrame(rgbxData, frameWidth, frameHeight, outputFile));
        }, 6);
    }

    @Nullable
    private static byte[] copyRgbxFrame(@NonNull ByteBuffer frame, int width, int height) {
        // Four bytes per pixel, so a 640 x 480 frame needs 1,228,800 bytes. A shorter buffer
        // returns null.
        final int length = width * height * 4;
        // The duplicate shares the content but has its own position, so rewinding and reading
        // leave the caller's buffer position untouched.
        final ByteBuffer duplicate = frame.duplicate();
        ((Buffer) duplicate).rewind();
        if (duplicate.remaining() < length) {
            return null;
        }
        final byte[] rgbxData = new byte[length];
        duplicate.get(rgbxData);
        return rgbxData;
    }

    /**
     * Decodes the frame, scales it to the snapshot bounds, applies the preview rotation and
     * mirror, and writes a JPEG. On failure the partial file is deleted.
     */
    private void saveRgbxFrame(@NonNull byte[] rgbxData, int width, int height, @NonNull File outputFile) {
        Bitmap sourceBitmap = null;
        Bitmap scaledBitmap = null;
        Bitmap transformedBitmap = null;
        try {
            sourceBitmap = decodeRgbxFrame(rgbxData, width, height);
            scaledBitmap = scaleToSnapshotBounds(sourceBitmap);
            transformedBitmap = transformPreviewFrame(scaledBitmap);
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                if (!transformedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("compress() returned false");
                }
            }
            dispatchPicture(Uri.fromFile(outputFile));
        } catch (IOException | RuntimeException exception) {
            deleteIfExists(outputFile);
            notifyPictureFailure(exception.getMessage());
        } finally {
            // Each stage may return its input unchanged. A bitmap is therefore recycled only when
            // it differs from the next stage's result, and safeRecycle also skips bitmaps already
            // recycled.
            safeRecycle(transformedBitmap);
            if (scaledBitmap != transformedBitmap) {
                safeRecycle(scaledBitmap);
            }
            if (sourceBitmap != scaledBitmap) {
                safeRecycle(sourceBitmap);
            }
            capturing.set(false);
        }
    }

    @NonNull
    private static Bitmap decodeRgbxFrame(@NonNull byte[] rgbxData, int width, int height) {
        final int[] pixels = new int[width * height];
        // i steps through pixels and j through bytes, four at a time. The fourth byte of each
        // pixel is dropped and alpha is forced opaque.
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            final int red = rgbxData[j] & 0xff;
            final int green = rgbxData[j + 1] & 0xff;
            final int blue = rgbxData[j + 2] & 0xff;
            pixels[i] = rgbxToArgb(red, green, blue);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    private Bitmap transformPreviewFrame(@NonNull Bitmap source) {
        // With no rotation and no mirror the source is returned as is; saveRgbxFrame relies on
        // this when recycling.
        if (previewRotation == 0 && !mirror) {
            return source;
        }
        final Matrix matrix = new Matrix();
        // Rotation is applied before the horizontal flip, so the mirror acts on the already
        // rotated image. A 90 or 270 degree turn swaps the output width and height.
        if (previewRotation != 0) {
            matrix.postRotate(previewRotation);
        }
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns the helper's still into the final file through a sampled decode, a downscale to the
     * saved bounds, mirroring and JPEG encoding. The finally block deletes the source file and
     * releases the flag, including on the early returns.
     */
    private void saveTransformedImage(
            @NonNull File sourceFile,
            @NonNull File outputFile
    ) {
        Bitmap decodedBitmap = null;
        try {
            decodedBitmap = decodeSampledBitmap(sourceFile);
            if (decodedBitmap == null) {
                notifyPictureFailure("USB照片读取失败");
                return;
            }
            final Bitmap scaledBitmap = scaleToDefaultBounds(decodedBitmap);
            // When a stage returns a new bitmap, the previous one is recycled at once and
            // decodedBitmap moves to the new one. The finally block then has only the latest
            // bitmap to recycle.
            if (scaledBitmap != decodedBitmap) {
                safeRecycle(decodedBitmap);
                decodedBitmap = scaledBitmap;
            }
            final Bitmap transformedBitmap = transform(decodedBitmap);
            if (transformedBitmap != decodedBitmap) {
                safeRecycle(decodedBitmap);
                decodedBitmap = transformedBitmap;
            }
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                if (!decodedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    notifyPictureFailure("USB照片保存失败");
                    return;
                }
            }
            dispatchPicture(Uri.fromFile(outputFile));
        } catch (OutOfMemoryError error) {
            deleteIfExists(outputFile);
            notifyPictureFailure("USB照片尺寸过大，处理失败");
        } catch (IOException exception) {
            deleteIfExists(outputFile);
            notifyPictureFailure(exception.getMessage());
        } finally {
            capturing.set(false);
            safeRecycle(decodedBitmap);
            deleteIfExists(sourceFile);
        }
    }

    @Nullable
    private Bitmap decodeSampledBitmap(@NonNull File sourceFile) {
        // The first pass reads only the dimensions. A file that cannot be decoded as an image
        // leaves them non-positive, and the method returns null.
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), boundsOptions);
        if (boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
            return null;
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The second pass decodes at a power-of-two reduction. scaleToDefaultBounds then trims the
        // result to the exact bounds.
        decodeOptions.inSampleSize = calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight);
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), decodeOptions);
    }

    @NonNull
    private Bitmap scaleToDefaultBounds(@NonNull Bitmap source) {
        final int sourceLong = Math.max(source.getWidth(), source.getHeight());
        final int sourceShort = Math.min(source.getWidth(), source.getHeight());
        final float widthScale = Math.max(saveWidth, saveHight) / (float) sourceLong;
        final float heightScale = Math.min(saveWidth, saveHight) / (float) sourceShort;
        final float scale = Math.min(1, Math.min(widthScale, heightScale));
        if (scale >= 1) {
            return source;
        }
        // Each rounded side is kept at least 1 pixel, so createScaledBitmap always receives
        // positive dimensions.
        return Bitmap.createScaledBitmap(
                source,
                Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)),
                true
        );
    }

    @NonNull
    private static Bitmap scaleToSnapshotBounds(@NonNull Bitmap source) {
        // The target size comes from UniversalPixelCopy. When it equals the current size, the
        // source itself is returned, and the caller's identity checks then avoid recycling it
        // twice.
        int[] targetSize = UniversalPixelCopy.calculateTargetSize(source.getWidth(), source.getHeight());
        if (targetSize[0] == source.getWidth() && targetSize[1] == source.getHeight()) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, targetSize[0], targetSize[1], true);
    }

    private Bitmap transform(@NonNull Bitmap source) {
        // Applies only mirroring. Unlike transformPreviewFrame it does not rotate, and it returns
        // the source when mirror is off.
        if (!mirror) {
            return source;
        }
        final Matrix matrix = new Matrix();
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void deleteIfExists(@NonNull File file) {
        // The delete result is ignored, so a file that cannot be removed stays in the cache
        // directory.
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private void safeRecycle(@Nullable Bitmap bitmap) {
        // Accepts null and already recycled bitmaps, which the cleanup paths pass to it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void dispatchPicture(@NonNull Uri uri) {
        dispatchToCallback(callback -> callback.onUvcPictureTaken(uri));
    }

    private void notifyPictureFailure(@Nullable String message) {
        // A null message, for example from an exception without one, is replaced by a fixed
        // default text.
        final String safeMessage = message == null
                ? "USB摄像头拍照失败"
                : message;
        dispatchToCallback(callback -> callback.onCameraPictureFailed(safeMessage));
    }

    private void notifyAvailability(boolean available, @Nullable String message) {
        // Only an open camera with a chosen size saves that size, in the "WxH" form that initSet
        // parses.
        if(available&&previewSize!=null){
            SharedPreferencesUtil.save(requireContext(), CAMERA_UVC_Size, previewSize.width + "x" + previewSize.height);
        }
        dispatchToCallback(callback -> callback.onCameraAvailabilityChanged(available, message));
    }

    /**
     * Events come from helper callbacks and from background threads, so delivery is moved to the
     * UI thread. isAdded is checked again there because the fragment can detach before the posted
     * task runs. The callback field is read at delivery time, so a callback set in between
     * receives the event.
     */
    private void dispatchToCallback(@NonNull CallbackAction action) {
        if (!isAdded()) {
            return;
        }
        requireActivity().runOnUiThread(() -> {
            final CameraFragmentCallback currentCallback = callback;
            if (currentCallback == null || !isAdded()) {
                return;
            }
            action.dispatch(currentCallback);
        });
    }

    /**
     * Keeps the camera's output surfaces in step with the lifetime of the view's surface.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            addPreviewSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            removePreviewSurface(holder.getSurface());
        }
    };

    /**
     * Each device event requests the next step: attach selects the device, device open opens the
     * camera, and camera open configures and starts the preview. The handlers that drive the
     * helper read cameraHelper fresh and do nothing once onStop has cleared it.
     */
    private final ICameraHelper.StateCallback stateCallback = new ICameraHelper.StateCallback() {
        @Override
        public void onAttach(UsbDevice device) {
            ICameraHelper helper = cameraHelper;
            if (helper != null) {
                helper.selectDevice(device);
            }
        }

        @Override
        public void onDeviceOpen(UsbDevice device, boolean isFirstOpen) {
            ICameraHelper helper = cameraHelper;
            if (helper != null) {
                helper.openCamera();
            }
        }

        @Override
        public void onCameraOpen(UsbDevice device) {
            ICameraHelper helper = cameraHelper;
            if (helper == null) {
                return;
            }

            // Asks PreviewSizeHelper for a size, given the saved width, height and frame-rate cap.
            // On null the camera keeps its current size and nothing is persisted.
            previewSize = PreviewSizeHelper.choosePreviewSize(helper, saveWidth, saveHight, MAX_PREVIEW_FPS);

            if (previewSize != null) {
                helper.setPreviewSize(previewSize);
            }

            helper.startPreview();
            // Reapplies the saved orientation to the ratio fields, which may swap them.
            updatePreviewAspectRatio(isScrH);

            AspectRatioSurfaceView view = previewView;
            if (view != null) {
                // The surface may have been created while the camera was still closed and skipped
                // then, so it is added now.
                addPreviewSurface(view.getHolder().getSurface());
            }
            notifyAvailability(true, "USB摄像头可用");
        }

        @Override
        public void onCameraClose(UsbDevice device) {
            AspectRatioSurfaceView view = previewView;
            if (view != null) {
                removePreviewSurface(view.getHolder().getSurface());
            }
            // Clearing both flags stops a capture cut off by the close from blocking later ones.
            capturing.set(false);
            frameSnapshotPending.set(false);
            notifyAvailability(false, "USB摄像头已关闭");
        }

        @Override
        public void onDeviceClose(UsbDevice device) {
            notifyAvailability(false, "USB设备已关闭");
        }

        @Override
        public void onDetach(UsbDevice device) {
            capturing.set(false);
            frameSnapshotPending.set(false);
            notifyAvailability(false, "USB摄像头已拔出");
        }

        @Override
        public void onCancel(UsbDevice device) {
            notifyAvailability(false, "USB摄像头授权已取消");
        }
    };

    /**
     * Lets each notifier pass its call as a lambda. dispatchToCallback runs it against the current
     * callback on the UI thread.
     */
    public interface CallbackAction {
        void dispatch(@NonNull CameraFragmentCallback callback);
    }
}
