package com.zalnoto.esp32sdk;

/**
 * Style resource ids, applied through theme or style arguments. An underscore in a field name
 * stands for a dot in the style name, so QlzSdkButton_Primary refers to a child style of
 * QlzSdkButton. Like the other R fields, these are non-final ints and must be read at run time.
 */
public final class R$style {
    private R$style() {
    }

    public static int QlzSdkButton = 2131886440;
    public static int QlzSdkButton_Primary = 2131886441;
    public static int QlzSdkButton_Primary_Inline = 2131886442;
    public static int QlzSdkButton_Secondary = 2131886443;
    public static int QlzSdkButton_Secondary_Inline = 2131886444;
    public static int QlzSdkButton_Text = 2131886445;
    public static int QlzSdkCard = 2131886446;
    public static int QlzSdkToolbar = 2131886447;
    /**
     * The theme id is far from the other style ids, so style ids are not contiguous either.
     */
    public static int Theme_QlzSdk = 2131886718;
}
