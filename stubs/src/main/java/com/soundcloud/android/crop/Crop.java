// Stand-in for the image crop library (com.soundcloud.android.crop, not served), in the form the
// project calls it: the crop is started for a picked image and a memory-cache key, and
// CropImageActivity leaves the cropped Bitmap in MemCacheUtil under that key.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private final String key;
    private int aspectX, aspectY, maxX, maxY;
    private boolean rotate;

    private Crop(Uri source, String key) {
        this.source = source;
        this.key = key;
    }

    public static Crop of(Uri source, String key) {
        return new Crop(source, key);
    }

    public Crop withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public Crop asSquare() {
        return withAspect(1, 1);
    }

    public Crop asRotate(boolean rotate) {
        this.rotate = rotate;
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        maxX = width;
        maxY = height;
        return this;
    }

    public Intent getIntent(Activity activity) {
        return new Intent(activity, CropImageActivity.class)
                .setData(source)
                .putExtra("key", key)
                .putExtra("aspect_x", aspectX)
                .putExtra("aspect_y", aspectY)
                .putExtra("max_x", maxX)
                .putExtra("max_y", maxY)
                .putExtra("rotate", rotate);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }
}
