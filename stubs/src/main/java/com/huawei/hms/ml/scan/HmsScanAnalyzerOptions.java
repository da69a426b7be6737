package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS Scan Kit options: which code types to look for (0 means all).
 */
public class HmsScanAnalyzerOptions {
    public final int mode;

    private HmsScanAnalyzerOptions(int mode) {
        this.mode = mode;
    }

    public static class Creator {
        private int mode;

        public Creator setHmsScanTypes(int type, int... more) {
            mode = type;
            for (int t : more) mode |= t;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode);
        }
    }
}
