/*
 * Holds a shared app colour as a hex RGB string.
 */
package com.lanrazo.new_pedicure.util;

public class ColorUtil {

    public final static String appColor = "#5283FF";

}
