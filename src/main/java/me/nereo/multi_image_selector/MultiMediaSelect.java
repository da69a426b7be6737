/*
 * Builds the Intent that opens MultiImageSelectorActivity for picking images, videos or both. of
 * stores the preselected list in MemCacheUtil under a fresh key and puts only that key and the
 * caller's result key into the Intent. The chained setters then add options as extras, and start
 * launches the activity. Calls that write the same extra overwrite each other, so the last of
 * asImage, asAll and asVideo decides the media type and the count.
 */
package me.nereo.multi_image_selector;

import android.content.Context;
import android.content.Intent;

import com.comm.androidutil.MemCacheUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class MultiMediaSelect {
    /**
     * There is one Intent per builder: every setter writes into it and start sends it, so a
     * builder reused for a second start carries all earlier extras.
     */
    private final Intent selectIntent = new Intent();
    /**
     * 支持图片 视频 音频等选择
     *
     * @param selectedMedia 默认选择的
     * @param mesageKey     接受返回集合的KEY
     * @return
     */
    public static MultiMediaSelect of(ArrayList<? extends MultiMedia> selectedMedia, String mesageKey) {
        return new MultiMediaSelect(selectedMedia, mesageKey);
    }

    /**
     * @param selectedMedia 默认选择的
     * @param mesageKey     接受返回集合的KEY
     */
    private MultiMediaSelect(ArrayList<? extends MultiMedia> selectedMedia, String mesageKey) {
        // System.nanoTime gives a key from the current time, so 123456789 becomes "123456789". The
        // list itself stays in MemCacheUtil, and only this key travels in the Intent.
        String dataListKey = System.nanoTime() + "";
        selectIntent.putExtra(Extra.data_list, dataListKey);
        selectIntent.putExtra(Extra.mesageKey, mesageKey);
        MemCacheUtil.putData(dataListKey, selectedMedia);
    }

    /**
     * 显示图片
     *
     * @param selectCount 选几个
     * @return
     */
    public MultiMediaSelect asImage(int selectCount) {
        selectIntent.putExtra(Extra.Media_Type, Extra.Type_Image);
        // Counts below 1 are raised to 1, so asImage(0) or asImage(-3) still allows one pick.
        if (selectCount < 1) {
            selectCount = 1;
        }
        selectIntent.putExtra(Extra.SELECT_COUNT, selectCount);
        return this;
    }

    /**
     * 显示全部类型
     *
     * @param selectCount 选几个
     * @return
     */
    public MultiMediaSelect asAll(int selectCount) {
        selectIntent.putExtra(Extra.Media_Type, Extra.Type_All);
        // This uses the same lower bound as asImage, so asAll(0) stores 1.
        if (selectCount < 1) {
            selectCount = 1;
        }
        selectIntent.putExtra(Extra.SELECT_COUNT, selectCount);
        return this;
    }

    /**
     * Same as goneGif(true).
     */
    public MultiMediaSelect goneGif() {
        selectIntent.putExtra(Extra.disable_gif, true);
        return this;
    }

    public MultiMediaSelect goneGif(boolean disableGif) {
        selectIntent.putExtra(Extra.disable_gif, disableGif);
        return this;
    }

    public MultiMediaSelect onlyCamer() {
        selectIntent.putExtra(Extra.Only_CAMERA, true);
        return this;
    }

    /**
     * 显示视频 只能选择一个
     *
     * @return
     */
    public MultiMediaSelect asVideo() {
        selectIntent.putExtra(Extra.Media_Type, Extra.Type_Video);
        // The count is fixed at 1 and replaces any count from an earlier asImage or asAll call.
        selectIntent.putExtra(Extra.SELECT_COUNT, 1);
        return this;
    }


    /**
     * 媒体大小
     *
     * @param maxSize 最大
     * @param minSize 最小
     */
    public MultiMediaSelect setMediaSize(long maxSize, long minSize) {
        // Both limits go into the Intent unchanged as long extras.
        selectIntent.putExtra(Extra.Media_maxSize, maxSize);
        selectIntent.putExtra(Extra.Media_minSize, minSize);
        return this;
    }

    /**
     * 视频时间
     *
     * @param maxSize 最大
     * @param minSize 最小
     */
    public MultiMediaSelect setVideoTime(long maxSize, long minSize) {
        selectIntent.putExtra(Extra.Video_maxTime, maxSize);
        selectIntent.putExtra(Extra.Video_minTime, minSize);
        return this;
    }

    /**
     * 支持本地拍摄
     *
     * @param showCamera
     * @return
     */
    public MultiMediaSelect showCamer(boolean showCamera) {
        selectIntent.putExtra(Extra.SHOW_CAMERA, showCamera);
        return this;
    }

    /**
     * 全屏幕
     *
     * @param fullScr
     * @return
     */
    public MultiMediaSelect fullScr(boolean fullScr) {
        selectIntent.putExtra(Extra.SHOW_Fllscr, fullScr);
        return this;
    }

    public MultiMediaSelect showFilter(boolean showFilter) {
        selectIntent.putExtra(Extra.SHOW_Filter, showFilter);
        return this;
    }


    /**
     * The target class is set only at launch, so the builder holds no Context until start is
     * called.
     */
    public void start(Context context) {
        selectIntent.setClass(context, MultiImageSelectorActivity.class);
        context.startActivity(selectIntent);
    }

    /**
     * Holds the keys for the extras this builder writes, plus the media type values.
     */
    public interface Extra {
        String SHOW_Filter = "SHOW_Filter";
        boolean showFilter = false;

        /**
         * These are the values written under Media_Type: asVideo writes 0, asAll writes -1 and
         * asImage writes 1.
         */
        int Type_Video = 0, Type_All = -1, Type_Image = 1;
        /**
         * 类型
         */
        String Media_Type = "Media_Type";
        /**
         * 限制大小
         */
        String Media_maxSize = "Media_maxSize";
        String Media_minSize = "Media_minSize";
        /**
         * 限制时间
         */
        String Video_maxTime = "Video_maxTime";
        String Video_minTime = "Video_minTime";
        /**
         * 紧包含拍摄
         */
        String Only_CAMERA = "Only_CAMERA";
        /**
         * 最大选择数
         */
        String SELECT_COUNT = "SELECT_COUNT";
        /**
         * 默认选择的关键key
         */
        String data_list = "data_list";

        /**
         * 使用拍摄
         */
        String SHOW_CAMERA = "SHOW_CAMERA";
        /**
         * 全屏幕
         */
        String SHOW_Fllscr = "SHOW_Fllscr";
        /**
         * 过滤gif
         */
        String disable_gif = "disable_gif";
        /**
         * 返回值key
         */
        String mesageKey="mesageKey";
    }
}
