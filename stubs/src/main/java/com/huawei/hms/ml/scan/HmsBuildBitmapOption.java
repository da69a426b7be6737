package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS Scan Kit options used when drawing a code; the stand-in draws black on
 * white with the default margin.
 */
public class HmsBuildBitmapOption {
    public static class Creator {
        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption();
        }
    }
}
