// Stand-in for the image crop library's screen (not served): no cropping gestures; it cuts the
// largest centred part of the image with the asked aspect, scales it within the maximum size,
// puts the Bitmap in MemCacheUtil under the given key and returns RESULT_OK.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.comm.androidutil.MemCacheUtil;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap src = getIntent().getData() == null ? null : BitmapFactory.decodeFile(getIntent().getData().getPath());
        if (src == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = src.getWidth(), h = src.getHeight();
        int ax = getIntent().getIntExtra("aspect_x", 0), ay = getIntent().getIntExtra("aspect_y", 0);
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) w = h * ax / ay; else h = w * ay / ax;
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        int mx = getIntent().getIntExtra("max_x", 0), my = getIntent().getIntExtra("max_y", 0);
        if (mx > 0 && my > 0 && (w > mx || h > my)) {
            float scale = Math.min(mx / (float) w, my / (float) h);
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        MemCacheUtil.putData(getIntent().getStringExtra("key"), out);
        setResult(RESULT_OK);
        finish();
    }
}
