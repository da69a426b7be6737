package com.calrano;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.glide.GlideUtil;
import com.glide.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;

/**
 * 对图片加载库进行隔离
 *
 * 加载库为Glide
 */
public class ImageLoadUtil {

    public static void loadHeadPhoto(String url, ImageView imageView) {
        // The placeholder is set before the null check, so a null url still leaves the add-photo
        // image showing rather than whatever the view held before.
        imageView.setImageResource(com.telvivan.pedicurecommutil.R.drawable.img_add_photo);
        if (url == null) {
            return;
        }
        loadSetSize(url, imageView, ImageSizeHelp.getImageSizeHelp().imageSizeHead);
    }

    public static void loadSmallPhoto(String url, ImageView imageView) {
        // Uses the same head preset as loadHeadPhoto but sets no placeholder and has no null check
        // of its own; a null url fails isDrawable and goes on to load.
        loadSetSize(url, imageView, ImageSizeHelp.getImageSizeHelp().imageSizeHead);
    }

    public static void loadItemPhoto(String url, ImageView imageView) {
        loadSetSize(url, imageView, ImageSizeHelp.getImageSizeHelp().imageSizeItem);
    }


    public static void loadListPhoto(String url, ImageView imageView) {
        loadSetSize(url, imageView, ImageSizeHelp.getImageSizeHelp().imageSizeList);
    }

    public static void loadChatPhoto(String url, ImageView imageView) {
        loadSetSize(url, imageView, ImageSizeHelp.getImageSizeHelp().imageSizeChat);
    }

    /**
     * Resource urls are set directly and skip Glide; any other url is loaded with options built
     * from imageSize.
     */
    public static void loadSetSize(String url, ImageView imageView, ImageSizeHelp.ImageSize imageSize) {
        if (isDrawable(url, imageView)) {
            return;
        }
        load(url, imageView, imageSize);
    }


    public static final String getDrawableUri(final int resId) {
        return "drawable://" + resId;
    }

    public final static boolean isLocalUrl(String uri) {
        if (uri == null) {
            return false;
        }

        boolean result = uri.startsWith("file://");

        if (result) {
            return true;
        }

        result = uri.startsWith("content:");
        if (result) {
            return true;
        }

        result = uri.startsWith("drawable://");
        if (result) {
            return true;
        }


        return false;
    }

    public static void load(String url, ImageView imageView, boolean isSavePhoto, boolean memoryCache) {
        if (isDrawable(url, imageView)) {
            return;
        }
        // isSavePhoto chooses between GlideUtil's default load and its no-disk-cache options.
        if (isSavePhoto) {
            GlideUtil.load(imageView, url);
        } else {
            GlideUtil.load(imageView, url, GlideUtil.getNoDiskCacheOpt());
        }
    }

    /**
     * Loads into a SimpleTarget and sets the drawable by hand, so the request is not bound to the
     * ImageView as its target.
     */
    public static void loadShow(String url, final ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                    }
                });

    }

    public static void loadArgb(String url, ImageView imageView) {
        // Decodes as a bitmap and asks for ARGB_8888, which keeps the alpha channel and full
        // colour depth.
        Glide.with(imageView.getContext())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(url)
                .into(imageView);
    }

    public static void load(String url, ImageView imageView) {
        // Unlike the other overloads, a null url returns here before the view is touched.
        if (url == null) {
            return;
        }
        if (isDrawable(url, imageView)) {
            return;
        }
        GlideUtil.load(imageView, url);
    }

    public static void load(String url, ImageView imageView, ImageSizeHelp.ImageSize imageSize) {
        if (isDrawable(url, imageView)) {
            return;
        }
        // The preset is turned into Glide options by GlideUtil.getImageSizeOpt.
        GlideUtil.load(imageView, url, GlideUtil.getImageSizeOpt(imageSize));
    }


    public static void load(String url, ImageView imageView, ImageLoadingListener listener) {
        if (isDrawable(url, imageView)) {
            return;
        }
        // The listener goes only to GlideUtil, so it is never called for resource urls, which
        // return early.
        GlideUtil.load(imageView, url, listener);
    }

    /**
     * 若url为drawable://或mipmap://资源地址,直接设置该资源图片
     *
     * @return 是否已按资源地址设置图片
     */
    public static boolean isDrawable(String url, ImageView imageView) {
        if (url == null) {
            return false;
        }
        String pre = "drawable://";
        if (url.startsWith(pre)) {
            imageView.setImageResource(Integer.parseInt(url.replace(pre, "")));
            return true;
        }
        pre = "mipmap://";
        if (url.startsWith(pre)) {
            imageView.setImageResource(Integer.parseInt(url.replace(pre, "")));
            return true;
        }
        return false;
    }

    public static void loadCrop(String url, ImageView mImageView) {
        // CircleCrop is applied as the bitmap transform, so the image is cut to a circle.
        Glide.with(mImageView.getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mImageView);
    }


    /**
     * Reads the first ten bytes and accepts "GIF" at offset 0, "PNG" at offset 1 or "JFIF" at
     * offset 6; a shorter file or any exception while opening or reading gives false.
     */
    public static boolean isImage(File file) {
        // 取文件的开头几个字节
        byte[] imagebyte = new byte[10];
        try {
            FileInputStream fps = new FileInputStream(file);
            int bytesRead;
            try {
                bytesRead = fps.read(imagebyte);
            } finally {
                // Closing in finally releases the stream even when read throws; that exception is
                // then caught below and gives false.
                fps.close();
            }
            // A single read returning fewer than ten bytes is rejected, so the checks below only
            // look at bytes that were actually read.
            if (bytesRead != 10)
                return false;
        } catch (Exception e) {
            return false;
        }

        // 取头
        byte b0 = imagebyte[0];
        byte b1 = imagebyte[1];
        byte b2 = imagebyte[2];
        byte b3 = imagebyte[3];
        byte b6 = imagebyte[6];
        byte b7 = imagebyte[7];
        byte b8 = imagebyte[8];
        byte b9 = imagebyte[9];
        // 判断文件类型
        if (b0 == (byte) 'G' && b1 == (byte) 'I' && b2 == (byte) 'F') {
            return true;
        } else if (b1 == (byte) 'P' && b2 == (byte) 'N' && b3 == (byte) 'G') {
            return true;
        } else if (b6 == (byte) 'J' && b7 == (byte) 'F' && b8 == (byte) 'I'
                && b9 == (byte) 'F') {
            return true;
        }
        return false;
    }

    /**
     * Same ten-byte header read as isImage, but only the "GIF" signature at offset 0 passes.
     */
    public static boolean isGIF(File file) {
        // 取文件的开头几个字节
        byte[] imagebyte = new byte[10];
        try {
            FileInputStream fps = new FileInputStream(file);
            int bytesRead;
            try {
                bytesRead = fps.read(imagebyte);
            } finally {
                fps.close();
            }
            if (bytesRead != 10)
                return false;
        } catch (Exception e) {
            return false;
        }

        // 取头
        byte b0 = imagebyte[0];
        byte b1 = imagebyte[1];
        byte b2 = imagebyte[2];
        byte b3 = imagebyte[3];
        byte b6 = imagebyte[6];
        byte b7 = imagebyte[7];
        byte b8 = imagebyte[8];
        byte b9 = imagebyte[9];
        // 判断文件类型
        if (b0 == (byte) 'G' && b1 == (byte) 'I' && b2 == (byte) 'F') {
            return true;
        }
        return false;

    }

}
