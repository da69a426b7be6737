package com.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Only onLoadingComplete is required. Failure is optional and ignored by default.
 */
public abstract class ImageLoadingListener {

    /** Is invoked when image load fail. */
    public void onLoadingFailed(String imageUri, ImageView view){

    }

    /** Is invoked when image is loaded successfully. */
    public abstract void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage);
}
