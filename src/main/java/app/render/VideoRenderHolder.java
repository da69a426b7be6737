/*
 * Creates and holds one video render view, choosing a surface, GL or texture implementation from
 * RenderConfig's render type, and forwards size, capture, release and GL settings to it. Until
 * initRender runs, renderView is null, so the getters return 0 or null and the setters do nothing.
 * The static helpers add a view centered in a RelativeLayout or FrameLayout, sized from
 * RenderConfig's show type.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;

import oa.Channel;
import pa.SurfaceCallback;
import qa.CallbackManager;
import qa.RenderConfig;

public class VideoRenderHolder {

    /**
     * Set only by initRender; every other instance method checks it for null before using it.
     */
    public IGSYRenderView renderView;

    /**
     * Parents that are neither a RelativeLayout nor a FrameLayout get nothing added, and no error
     * is raised.
     */
    public static void addViewCentered(ViewGroup viewGroup, View view) {
        int size = getLayoutSize();
        if (viewGroup instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewGroup.addView(view, lp);
        } else if (viewGroup instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.CENTER;
            viewGroup.addView(view, lp);
        }
    }

    public static int getLayoutSize() {
        // Show type 0 fills the parent in both directions; any other show type wraps the content
        // in both directions.
        return RenderConfig.getShowType() != 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
    }

    public void initRender(
            Context context, ViewGroup viewGroup, int bufferFormat, SurfaceCallback surfaceCallback,
            CallbackManager.PlayCallback playCallback,

            GSYVideoGLView.ShaderInterface filter, float[] matrix,

            Channel channel, int renderCount) {

        // 1: SurfaceView, 2: GLSurfaceView, 其他: TextureView
        if (RenderConfig.getRenderType() == 1) {
            renderView = GSYSurfaceView.a(
                    context, viewGroup, bufferFormat, surfaceCallback, playCallback);
        } else if (RenderConfig.getRenderType() == 2) {
            // Only the GL branch takes the shader filter, matrix, channel and render count; the
            // surface and texture branches ignore those arguments.
            renderView = GSYVideoGLView.d(
                    context, viewGroup, bufferFormat, surfaceCallback, playCallback,

                    filter,
                    matrix,

                    channel, renderCount);
        } else {
            renderView = GSYTextureView.a(
                    context, viewGroup, bufferFormat, surfaceCallback, playCallback);
        }
    }

    public int getRenderHeight() {
        // This is the view's laid-out height, which stays 0 until layout has run; with no render
        // view it also returns 0.
        return renderView != null ? renderView.getRenderView().getHeight() : 0;
    }

    public View getRenderView() {
        return renderView != null ? renderView.getRenderView() : null;
    }

    public int getRenderWidth() {
        return renderView != null ? renderView.getRenderView().getWidth() : 0;
    }

    /**
     * Returns null when initRender has not run; otherwise it delegates to the render view's own
     * capture.
     */
    public Bitmap captureBitmap() {
        return renderView != null ? renderView.b() : null;
    }

    public void release() {

        if (renderView != null) {
            renderView.c();
        }
    }

    public void setEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) {
        if (renderView != null) {
            renderView.setGLEffectFilter(effectFilter);
        }
    }

    public void setRenderMode(int mode) {
        if (renderView != null) {
            renderView.setRenderMode(mode);
        }
    }

    public void setGLRenderer(Channel renderer) {
        if (renderView != null) {
            renderView.setGLRenderer(renderer);
        }
    }

    public void setMVPMatrix(float[] matrix) {
        if (renderView != null) {
            renderView.setGLMVPMatrix(matrix);
        }
    }
}
