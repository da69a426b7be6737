package com.calrano;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.DensityUtil;

public class ImageSizeHelp {

    /**
     * Lazily created shared instance. There is no locking, so concurrent first calls may each
     * create one.
     */
    private static ImageSizeHelp instance;

    public ImageSize imageSizeHead;
    public ImageSize imageSizeItem;
    public ImageSize imageSizeList;
    public ImageSize imageSizeChat;

    public static ImageSizeHelp getImageSizeHelp() {
        // The instance is assigned before init runs. init calls getImageSizeHelp, which then
        // returns this instance instead of recursing.
        if (instance == null) {
            instance = new ImageSizeHelp();
            ImageSizeHelp.init();
        }
        return instance;
    }

    public static void init() {
        ImageSizeHelp sizeHelp = getImageSizeHelp();

        // Each size is the dp value in px, capped at three times the dp value. For example, 32 dp
        // at density 2 gives 64 px, and at density 4 it gives 128, capped to 96.
        int dip = DensityUtil.dip2px(ApplicationUtil.getApplication(), 32f);
        dip = dip > 96 ? 96 : dip;
        sizeHelp.imageSizeHead = new ImageSize(dip, dip);

        dip = DensityUtil.dip2px(ApplicationUtil.getApplication(), 48f);
        dip = dip > 144 ? 144 : dip;
        sizeHelp.imageSizeItem = new ImageSize(dip, dip);

        dip = DensityUtil.dip2px(ApplicationUtil.getApplication(), 160f);
        dip = dip > 480 ? 480 : dip;
        sizeHelp.imageSizeChat = new ImageSize(dip, dip);

        dip = DensityUtil.dip2px(ApplicationUtil.getApplication(), 240f);
        dip = dip > 720 ? 720 : dip;
        sizeHelp.imageSizeList = new ImageSize(dip, dip);
    }

    /**
     * Width and height in pixels. The no-argument constructor leaves both at 0.
     */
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
