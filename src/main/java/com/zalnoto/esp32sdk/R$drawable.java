package com.zalnoto.esp32sdk;

/**
 * Drawable resource ids. Like the other R classes, these are non-final ints, so code must read
 * them at run time and must not copy the numbers into constants or persisted data.
 */
public final class R$drawable {
    private R$drawable() {
    }

    public static int sdk_bg_btn_primary = 2131231662;
    public static int sdk_bg_btn_secondary = 2131231663;
    public static int sdk_bg_card = 2131231664;
    public static int sdk_bg_dialog_item_button = 2131231665;
    public static int sdk_ic_visibility = 2131231666;
    public static int sdk_ic_visibility_off = 2131231667;
}
