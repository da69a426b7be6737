/*
 * Wrappers around Glide that load a URL into an ImageView, each first asking check() whether the
 * view's context can still take a load. The variants differ in disk caching, animation, size
 * override, supplied options or a result listener. getNoDiskCacheOpt and getImageSizeOpt build
 * RequestOptions for the options overload of load.
 */
package com.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.comm.androidview.BaseAct;
import com.calrano.ImageSizeHelp;

public class GlideUtil {

    /**
     * Turns disk caching off entirely for the load these options are applied to.
     */
    public static RequestOptions getNoDiskCacheOpt()
    {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        return options;
    }

    /**
     * Returns null for a null size. The options overload of load replaces null with default
     * options, so the two can be chained safely with a null size.
     */
    public static RequestOptions getImageSizeOpt(ImageSizeHelp.ImageSize sizeHelp)
    {
        if(sizeHelp==null)return null;
        RequestOptions options = new RequestOptions()
                .override(sizeHelp.width, sizeHelp.height);
        return options;
    }

    /**
     * Both listener callbacks return true, which tells Glide the event is handled, so Glide
     * neither sets the drawable nor shows an error on the view itself. The listener must display
     * the loaded drawable. Without a listener, Glide sets the image normally; both paths cache
     * everything on disk.
     */
    public static void load(final ImageView imageView,final String url, final ImageLoadingListener listener)
    {
        if (!check(imageView)) return;

        if(listener!=null)
        {
            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            listener.onLoadingFailed(url,imageView);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            listener.onLoadingComplete(url,imageView,resource);
                            return true;
                        }
                    })
                    .into(imageView);
        }else{
            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    public static void load(ImageView imageView,String url,RequestOptions options)
    {
        if (!check(imageView)) return;
        if (options == null) options = new RequestOptions();
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    public static void load(ImageView imageView,String url)
    {
        if (!check(imageView)) return;
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
    /**
     * dontAnimate skips the transition Glide would otherwise run when the image appears.
     */
    public static void load2(ImageView imageView,String url)
    {
        if (!check(imageView)) return;
        Glide.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }

    /**
     * SIZE_ORIGINAL decodes at the source's own dimensions instead of scaling to the view's size.
     */
    public static void loadNoSize(ImageView imageView,String url)
    {
        if (!check(imageView)) return;
        Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);
    }

    /**
     * Returns false for a null view or context, or when the context is an Activity that is
     * finishing or destroyed, including BaseAct's own isDestroy flag. Glide refuses to start loads
     * for a destroyed activity. Other context types always pass.
     */
    private static boolean check(ImageView imageView)
    {
        if(imageView==null||imageView.getContext()==null)return false;

        if(imageView.getContext()instanceof Activity)
        {
            Activity activity = (Activity) imageView.getContext();
            if(activity.isFinishing())return false;
            // isDestroyed exists only from JELLY_BEAN_MR1, so older versions rely on the other
            // checks.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return false;
            if(activity instanceof BaseAct)
            {
                if(((BaseAct) activity).isDestroy())return false;
            }
            if(((Activity) imageView.getContext()).isFinishing()) return false;

        }
        return true;
    }
}
