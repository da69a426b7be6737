package com.zalnoto.esp32sdk;

/**
 * Color resource ids. Resolve them through the Android Resources or Context APIs rather than using
 * the number itself. The fields are not final, so they cannot serve as switch case labels, and
 * their values are not guaranteed to stay the same across builds.
 */
public final class R$color {
    private R$color() {
    }

    public static int sdk_color_background = 2131100718;
    public static int sdk_color_bg = 2131100719;
    public static int sdk_color_divider = 2131100720;
    public static int sdk_color_error = 2131100721;
    public static int sdk_color_primary = 2131100722;
    public static int sdk_color_primary_blue = 2131100723;
    public static int sdk_color_primary_blue_dark = 2131100724;
    public static int sdk_color_primary_blue_pressed = 2131100725;
    public static int sdk_color_primary_dark = 2131100726;
    public static int sdk_color_primary_pressed = 2131100727;
    public static int sdk_color_success = 2131100728;
    public static int sdk_color_surface = 2131100729;
    public static int sdk_color_text_disabled = 2131100730;
    public static int sdk_color_text_primary = 2131100731;
    public static int sdk_color_text_primary_v = 2131100732;
    public static int sdk_color_text_secondary = 2131100733;
    public static int sdk_color_text_secondary_v = 2131100734;
    public static int sdk_color_toolbar_icon = 2131100735;
}
