/*
 * Builds an Intent for MultiImageSelectorActivity through chained setters and then starts that
 * activity. The path list is not put in the Intent itself. It is stored in MemCacheUtil under a
 * nanoTime-based key, and only that key goes in as "data_list", so the receiving side must look
 * the list up by the key.
 */
package app.selector;

import android.content.Context;
import android.content.Intent;

import com.comm.androidutil.MemCacheUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MultiImageSelectorBuilder {

    public final Intent intent = new Intent();

    public static MultiImageSelectorBuilder create(ArrayList paths, String mesageKey) {
        return new MultiImageSelectorBuilder(paths, mesageKey);
    }

    public MultiImageSelectorBuilder(ArrayList paths, String mesageKey) {
        // The key is the nanoTime as a string, so separately created builders normally get
        // separate cache entries.
        String key = System.nanoTime() + "";
        intent.putExtra("data_list", key);
        intent.putExtra("mesageKey", mesageKey);
        MemCacheUtil.putData(key, paths);
    }



    public MultiImageSelectorBuilder setMultiSelect(int selectCount) {
        intent.putExtra("Media_Type", 1);
        // Counts below 1, including 0 and negatives, are raised to 1.
        if (selectCount < 1) {
            selectCount = 1;
        }
        intent.putExtra("SELECT_COUNT", selectCount);
        return this;
    }

    /**
     * This writes the same two extras as setMultiSelect, so whichever of the two is called last
     * wins.
     */
    public MultiImageSelectorBuilder setSingleSelect() {
        intent.putExtra("Media_Type", 0);
        intent.putExtra("SELECT_COUNT", 1);
        return this;
    }

    public MultiImageSelectorBuilder disableGif() {
        intent.putExtra("disable_gif", true);
        return this;
    }

    public MultiImageSelectorBuilder onlyCamera() {
        intent.putExtra("Only_CAMERA", true);
        return this;
    }

    public MultiImageSelectorBuilder setMediaSizeRange(long maxSize, long minSize) {
        intent.putExtra("Media_maxSize", maxSize);
        intent.putExtra("Media_minSize", minSize);
        return this;
    }


    public MultiImageSelectorBuilder setVideoTimeRange(long maxTime, long minTime) {
        intent.putExtra("Video_maxTime", maxTime);
        intent.putExtra("Video_minTime", minTime);
        return this;
    }

    public MultiImageSelectorBuilder showOriginal(boolean show) {
        intent.putExtra("SHOW_ORIGINAL", show);
        return this;
    }

    public MultiImageSelectorBuilder showCamera(boolean show) {
        intent.putExtra("SHOW_CAMERA", show);
        return this;
    }

    public void start(Context context) {
        // The target class is set only here, so the setters may be called in any order before
        // start.
        intent.setClass(context, MultiImageSelectorActivity.class);
        context.startActivity(intent);
    }
}
