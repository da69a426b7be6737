package com.zalnoto.esp32sdk;

/**
 * Index constants used with TypedArray after obtainStyledAttributes with the MjpegSurfaceView
 * array.
 */
public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Each index has to point to its own attribute in the array below. For example, index 0 is
     * 2130968660, which is R$attr.backgroundColor.
     */
    public static int MjpegSurfaceView_backgroundColor = 0;
    public static int MjpegSurfaceView_transparentBackground = 1;
    public static int MjpegSurfaceView_type = 2;
    /**
     * The order of this array must match the three indices above, and its values must equal the
     * ids in R$attr.
     */
    public static int[] MjpegSurfaceView = { 2130968660, 2130970235, 2130970240 };
}
