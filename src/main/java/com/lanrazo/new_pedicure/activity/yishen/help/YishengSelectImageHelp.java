/*
 * Wraps a multi-image selector for picking from the gallery or the camera. Each instance registers
 * a callback under its own message key. Before starting the selector with that key, it copies any
 * preselected media into tempList. When the callback runs, onSelect receives tempList. The static
 * helpers open ImageInfoActivity to preview one image or a list.
 */
package com.lanrazo.new_pedicure.activity.yishen.help;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.activity.ImageInfoActivity;

import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class YishengSelectImageHelp {
    /**
     * The creation time in milliseconds is part of the key, so instances made at different times
     * register distinct keys.
     */
    private final String msg_key = "key_select_SelectImageHelp" + System.currentTimeMillis();
    /**
     * The same list object goes to the selector builder and later to onSelect.
     */
    ArrayList<MultiMedia> tempList = new ArrayList<>();

    public static void showSelectImage(Context context, String imagePath) {
        ImageInfoActivity.setImageData(context, 0, null, imagePath);
    }

    public static void showSelectImages(Context context, int index, ArrayList<String> datas) {
        ImageInfoActivity.setImageData(context, false, index, null, datas);
    }

    public YishengSelectImageHelp(final OnSelect onSelect
            , String broadCallKey) {
        // Registered under broadCallKey and this instance's msg_key; when run, it hands the
        // current tempList to onSelect.
        HandlerUtil.regCallback(broadCallKey, msg_key, new Runnable() {
            @Override
            public void run() {
                onSelect.onSelect(tempList);
            }
        });
    }

    public interface OnSelect {
        void onSelect(ArrayList<MultiMedia> datas);

    }

    public void selectImageByPhoto(Context context, ArrayList<MultiMedia> select, int maxCount) {
        // Cleared first so that a previous selection is not carried into this one; maxCount caps
        // how many items can be chosen.
        tempList.clear();
        if (select != null) {
            tempList.addAll(select);
        }
        MultiImageSelectorBuilder.create(tempList, msg_key).setMultiSelect(maxCount).disableGif()
                .showCamera(false).start(context);
    }

    public void selectImgaeByCamer(Context context, ArrayList<MultiMedia> select) {
        tempList.clear();
        if (select != null) {
            tempList.addAll(select);
        }
        // Allows only one item and opens the camera directly, not the gallery.
        MultiImageSelectorBuilder.create(tempList, msg_key).setMultiSelect(1)
                .disableGif()
                .showCamera(true)
                .onlyCamera()
                .start(context);
    }

}
