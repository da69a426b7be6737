/*
 * Wraps the multi-media picker for post editing. Each select method copies the caller's current
 * selection into the shared tempList and starts the picker with that list and this helper's
 * msg_key. The callback registered in the constructor then hands tempList back through OnSelect
 * when that message arrives. The static methods only open viewers for one image, an image list or
 * a local video.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.activity.ImageInfoActivity;
import com.lanrazo.new_pedicure.activity.imgselect.LocalVideoViewAct;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiMediaSelect;
import me.nereo.multi_image_selector.bean.MultiMedia;

public class DongTaiSelectImageHelp {

    /**
     * The time suffix gives helpers created in different milliseconds different keys, so each
     * picker result reaches only the callback of the helper that started it.
     */
    private String msg_key = "key_select_SelectImageHelp"+ System.currentTimeMillis();
    /**
     * The same list object is passed to the picker and later reported through OnSelect, so all
     * three select methods and the callback share it.
     */
    ArrayList<MultiMedia> tempList = new ArrayList<>();

    public interface OnSelect{
        void onSelect(ArrayList<MultiMedia> list);
    }

    /**
     * The registration is scoped by the caller's handlerMsgKey. It runs for every later message
     * sent on msg_key, not just the first one.
     */
    public DongTaiSelectImageHelp(final OnSelect onSelect,String handlerMsgKey){
        HandlerUtil.regCallback(handlerMsgKey, msg_key, new Runnable() {
            @Override
            public void run() {
                onSelect.onSelect(tempList);
            }
        });
    }

    public void selectImgaeByCamer(Context context,ArrayList<MultiMedia> list){
        // Clearing first drops any earlier selection, and a null list starts the picker with
        // nothing selected.
        tempList.clear();
        if(list != null)
            tempList.addAll(list);

        MultiMediaSelect.of(tempList,msg_key)
                .asImage(1)
                .goneGif()
                .showCamer(true)
                .onlyCamer()
                .start(context);
    }

    public void selectImageByPhoto(Context context,ArrayList<MultiMedia> list,int maxcount){
        tempList.clear();
        if(list != null)
            tempList.addAll(list);

        MultiMediaSelect.of(tempList,msg_key)
                .asImage(maxcount)
                .goneGif()
                .showCamer(false)
                .start(context);
    }

    public void selectImageByVideo(Context context,ArrayList<MultiMedia> list){
        tempList.clear();
        if(list != null)
            tempList.addAll(list);

        MultiMediaSelect.of(tempList,msg_key)
                .asVideo()
                .showCamer(false)
                .start(context);
    }


    public static void showSelectImage(Context context, String uri) {
        ImageInfoActivity.setImageData(context, 0, null, uri);
    }

    public static void showSelectVideo(Activity activity,String videoUrl){
        LocalVideoViewAct.open(activity,videoUrl,true);
    }

    public static void showSelectImages(Context context, int pos, ArrayList<String> sizeList) {
        ImageInfoActivity.setImageData(context, false, pos, null, sizeList);
    }
}
