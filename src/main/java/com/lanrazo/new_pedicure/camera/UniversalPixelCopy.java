/*
 * Copies the pixels a preview View shows into a bitmap whose long edge is at most 1280, and hands
 * the bitmap to a CopyCallback together with a PixelCopy result code. request picks one strategy
 * by source type and API level: a PixelCopy of a SurfaceView, a PixelCopy of the view's rectangle
 * in the window on API 26 and above, TextureView.getBitmap, or drawing the view onto a Canvas.
 * Below API 24 every strategy reports ERROR_UNSUPPORTED. PixelCopy results come back on the main
 * thread; the other strategies call back before request returns. Failures give a null bitmap, and
 * the receiver owns any bitmap it is given.
 */
package com.lanrazo.new_pedicure.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 从预览 View 输出快照，依次尝试 SurfaceView、窗口区域、TextureView 和 Canvas 绘制。
 */
public final class UniversalPixelCopy {

    /**
     * Upper limit for the longer side of any capture; smaller sources keep their own size.
     */
    static final int MAX_CAPTURE_LONG_EDGE = 1280;
    /**
     * Negative, so it cannot collide with PixelCopy's own non-negative result codes.
     */
    static final int ERROR_UNSUPPORTED = -1000;
    private static final Bitmap.Config CAPTURE_CONFIG = Bitmap.Config.ARGB_8888;

    private UniversalPixelCopy() {
    }

    /**
     * 快照按比例限制最大边，不拉伸原始画面。
     */
    public static int[] calculateTargetSize(int width, int height) {
        // Non-positive sizes give 1x1, so createBitmap never gets a zero dimension.
        if (width <= 0 || height <= 0) {
            return new int[]{1, 1};
        }
        int longEdge = Math.max(width, height);
        // A source within the limit keeps its size; for example, 1280x720 stays 1280x720.
        if (longEdge <= MAX_CAPTURE_LONG_EDGE) {
            return new int[]{width, height};
        }
        // One scale for both sides keeps the aspect ratio: 1920x1080 gives 1280/1920 ≈ 0.667 and
        // 1280x720, and each side is clamped to at least 1 so very thin sources keep a pixel.
        float scale = MAX_CAPTURE_LONG_EDGE / (float) longEdge;
        return new int[]{
                Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale))
        };
    }

    /**
     * Canvas fallback: only what the view draws through View.draw is captured, scaled from the
     * view's size to the target size.
     */
    private static Bitmap captureView(View source, int targetWidth, int targetHeight) {
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, CAPTURE_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(
                targetWidth / (float) source.getWidth(),
                targetHeight / (float) source.getHeight()
        );
        // The background is painted first, or white when there is none, so transparent areas are
        // not left empty.
        Drawable background = source.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        source.draw(canvas);
        return bitmap;
    }

    private static void dispatchResult(Bitmap bitmap, int result, CopyCallback callback) {
        // Only SUCCESS hands the bitmap over; otherwise it is recycled here and the callback gets
        // null with the failing code.
        if (result == PixelCopy.SUCCESS) {
            callback.onCopyFinished(bitmap, result);
            return;
        }
        bitmap.recycle();
        callback.onCopyFinished(null, result);
    }

    /**
     * Returns root itself when no SurfaceView is found, so request can still try the other
     * strategies.
     */
    public static View findPreviewSurfaceOrSelf(@NonNull View root) {
        SurfaceView surfaceView = findSurfaceView(root);
        return surfaceView != null ? surfaceView : root;
    }

    @Nullable
    private static SurfaceView findSurfaceView(@NonNull View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            SurfaceView result = findSurfaceView(group.getChildAt(i));
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static boolean isPixelCopySupported(int sdkInt) {
        // PixelCopy exists from API 24 (N); request applies the same check before every strategy.
        return sdkInt >= Build.VERSION_CODES.N;
    }

    private static Handler mainHandler() {
        // PixelCopy listeners are posted through this handler, so they run on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    public static void request(@Nullable Window window, @NonNull View source, @NonNull CopyCallback callback) {
        // Below API 24 nothing is tried, not even the TextureView or Canvas paths.
        if (!isPixelCopySupported(Build.VERSION.SDK_INT)) {
            callback.onCopyFinished(null, ERROR_UNSUPPORTED);
            return;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // A view that is not yet laid out has zero size and cannot be copied.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            callback.onCopyFinished(null, PixelCopy.ERROR_SOURCE_INVALID);
            return;
        }
        // For example, a 720x1600 source gives a scale of 0.8 and a 576x1280 target.
        int[] size = calculateTargetSize(sourceWidth, sourceHeight);
        // A SurfaceView draws on its own surface, so it is copied directly rather than through the
        // window.
        if (source instanceof SurfaceView) {
            requestSurface((SurfaceView) source, size, callback);
            return;
        }
        // The window copy reads what is shown at the view's position; it needs API 26 and a
        // window, and it is tried before the TextureView path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null) {
            requestWindowArea(window, source, size, callback);
            return;
        }
        // Reached only on API 24 or 25, or when no window was given.
        if (source instanceof TextureView) {
            requestTexture((TextureView) source, size, callback);
            return;
        }
        requestCanvas(source, size, callback);
    }

    /**
     * Runs synchronously; any runtime failure while drawing becomes ERROR_UNKNOWN with a null
     * bitmap.
     */
    private static void requestCanvas(View source, int[] size, CopyCallback callback) {
        try {
            callback.onCopyFinished(captureView(source, size[0], size[1]), PixelCopy.SUCCESS);
        } catch (RuntimeException exception) {
            callback.onCopyFinished(null, PixelCopy.ERROR_UNKNOWN);
        }
    }

    private static void requestSurface(SurfaceView source, int[] size, CopyCallback callback) {
        // PixelCopy scales the surface into this bitmap; it is recycled here if the request is
        // rejected at once, and otherwise dispatchResult decides its fate.
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], CAPTURE_CONFIG);
        try {
            PixelCopy.request(source, bitmap, result -> dispatchResult(bitmap, result, callback), mainHandler());
        } catch (IllegalArgumentException exception) {
            bitmap.recycle();
            callback.onCopyFinished(null, PixelCopy.ERROR_SOURCE_INVALID);
        }
    }

    private static void requestTexture(TextureView source, int[] size, CopyCallback callback) {
        // Before the texture is available there is nothing to read, so the result is
        // ERROR_SOURCE_NO_DATA.
        if (!source.isAvailable()) {
            callback.onCopyFinished(null, PixelCopy.ERROR_SOURCE_NO_DATA);
            return;
        }
        try {
            // getBitmap returns a new bitmap at the target size, or null, which is reported as no
            // data.
            Bitmap bitmap = source.getBitmap(size[0], size[1]);
            callback.onCopyFinished(bitmap, bitmap != null ? PixelCopy.SUCCESS : PixelCopy.ERROR_SOURCE_NO_DATA);
        } catch (RuntimeException exception) {
            callback.onCopyFinished(null, PixelCopy.ERROR_UNKNOWN);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static void requestWindowArea(
            Window window,
            View source,
            int[] size,
            CopyCallback callback
    ) {
        // Window coordinates of the view; for example, a 1080x1920 view at (0, 200) gives Rect(0,
        // 200, 1080, 2120), copied into a 720x1280 bitmap.
        int[] location = new int[2];
        source.getLocationInWindow(location);
        Rect sourceRect = new Rect(
                location[0],
                location[1],
                location[0] + source.getWidth(),
                location[1] + source.getHeight()
        );
        // Ownership of this bitmap follows the same rule as in requestSurface.
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], CAPTURE_CONFIG);
        try {
            PixelCopy.request(window, sourceRect, bitmap,
                    result -> dispatchResult(bitmap, result, callback), mainHandler());
        } catch (IllegalArgumentException exception) {
            bitmap.recycle();
            callback.onCopyFinished(null, PixelCopy.ERROR_SOURCE_INVALID);
        }
    }

    public interface CopyCallback {
        /**
         * Receives either a bitmap with PixelCopy.SUCCESS, which the receiver then owns, or null
         * with an error code.
         */
        void onCopyFinished(@Nullable Bitmap bitmap, int result);
    }
}
