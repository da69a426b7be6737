/*
 * Gray color ints parsed once from hex strings for shared use.
 */
package app.ui;

import android.graphics.Color;

public abstract class ColorPalette {

    public static final int grayColor = Color.parseColor("#999999");
    public static final int hintGrayColor = Color.parseColor("#999999");

}
