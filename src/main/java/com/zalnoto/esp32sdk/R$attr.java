package com.zalnoto.esp32sdk;

/**
 * Holds attribute resource ids for this library, as plain static ints rather than compile-time
 * constants.
 */
public final class R$attr {
    private R$attr() {
    }

    /** 背景颜色控制 */
    public static int backgroundColor = 2130968660;
    /** 透明背景控制 */
    public static int transparentBackground = 2130970235;
    /**
     * The value of this id is also the third entry of R$styleable.MjpegSurfaceView, so the two
     * must stay equal.
     */
    public static int type = 2130970240;
}
