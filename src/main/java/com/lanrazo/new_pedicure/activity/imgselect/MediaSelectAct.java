/*
 * Holds the cache keys and static accessors for the selected, image and video media lists, while
 * the screen itself only sets a layout. The key strings match those in MediaOnlySelectAct, so
 * these accessors read and write the same MemCacheUtil entries that the picker fills.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

/**
 * 选择图片 视频 共用类
 */
public class MediaSelectAct extends BaseActHelp {

    public static final int reqCode = 5601;

    @Override
    public int getLayoutId() {
        return R.layout.act_mediaselect_list;
    }

    public static final String key_selectlist = "MediaSelectAct_list_select";

    private static final String key_list_img = "MediaSelectAct_list_img";

    private static final String key_list_video = "MediaSelectAct_list_video";

    public static void saveListImage(ArrayList<MultiMedia> list) {
        MemCacheUtil.putData(key_list_img, list);
    }

    public static void saveListVideo(ArrayList<MultiMedia> list) {
        MemCacheUtil.putData(key_list_video, list);
    }

    public static ArrayList<MultiMedia> getListImage() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_list_img);
    }

    public static ArrayList<MultiMedia> getListVideo() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_list_video);
    }

    public static ArrayList<MultiMedia> getSelect() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_selectlist);
    }

    /**
     * initView stores nothing, so the cached entries hold data only after some other code has put
     * it there.
     */
    @Override
    public void initView() {
    }
}
