/*
 * Offers several names and argument orders for the same image load. Every method except loadThumb
 * and the four-argument loadImage forwards to ImageLoadUtil.load(url, imageView).
 */
package com.calrano;

import android.widget.ImageView;

/**
 * 图片显示的统一入口(各处以 ImageLoader 调用)，交给 ImageLoadUtil(Glide)加载
 */
public class ImageLoader {

	public static void load(String url, ImageView imageView) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void load(ImageView imageView, String url) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void loadImage(String url, ImageView imageView) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void loadImage(ImageView imageView, String url) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void loadImage(String url, ImageView imageView, boolean isSavePhoto, boolean memoryCache) {
		// Passes the save-photo and memory-cache flags through unchanged.
		ImageLoadUtil.load(url, imageView, isSavePhoto, memoryCache);
	}

	public static void display(String url, ImageView imageView) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void showImage(String url, ImageView imageView) {
		ImageLoadUtil.load(url, imageView);
	}

	public static void loadThumb(ImageView imageView, String url) {
		// The only entry that goes to loadItemPhoto instead of load.
		ImageLoadUtil.loadItemPhoto(url, imageView);
	}
}
