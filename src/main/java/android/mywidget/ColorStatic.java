/*
 * Holds two shared color ints, parsed once from hex strings when the class loads.
 */
package android.mywidget;

import android.graphics.Color;

/**
 * 常用颜色常量
 */
public class ColorStatic {

    public static final int c999 = Color.parseColor("#999999");
    public static final int c333 = Color.parseColor("#333333");
}
