/*
 * Holds four square size presets on a lazily created shared instance, for ImageLoadUtil to bound
 * image loads. Each preset is computed once, converted from dp to pixels for the application, and
 * capped.
 */
package com.calrano;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.DensityUtil;

public class ImageSizeHelp {

    private static ImageSizeHelp instance;

    public ImageSize imageSizeHead;
    public ImageSize imageSizeItem;
    public ImageSize imageSizeList;
    public ImageSize imageSizeChat;

    /**
     * The instance is stored before init runs, so init's own call back into getImageSizeHelp gets
     * this object instead of recursing.
     */
    public static ImageSizeHelp getImageSizeHelp() {
        if (instance == null) {
            instance = new ImageSizeHelp();
            ImageSizeHelp.init();
        }
        return instance;
    }

    public static void init() {
        ImageSizeHelp sizeHelp = getImageSizeHelp();

        int px = DensityUtil.dip2px(ApplicationUtil.getApplication(), 32f);
        // Each cap is three times its dp figure, e.g. 32 dp is held to at most 96 px.
        px = px > 96 ? 96 : px;
        sizeHelp.imageSizeHead = new ImageSize(px, px);

        px = DensityUtil.dip2px(ApplicationUtil.getApplication(), 48f);
        px = px > 144 ? 144 : px;
        sizeHelp.imageSizeItem = new ImageSize(px, px);

        px = DensityUtil.dip2px(ApplicationUtil.getApplication(), 160f);
        px = px > 480 ? 480 : px;
        sizeHelp.imageSizeChat = new ImageSize(px, px);

        px = DensityUtil.dip2px(ApplicationUtil.getApplication(), 240f);
        px = px > 720 ? 720 : px;
        sizeHelp.imageSizeList = new ImageSize(px, px);
    }

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize() {
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
