package com.zalnoto.esp32sdk;

/**
 * Layout resource ids for inflation. They are non-final ints, so read them at run time and never
 * store or hard-code the numeric values. Ids in this range are separate from the view ids in R$id,
 * so passing one where the other is expected fails at run time, not at compile time.
 */
public final class R$layout {
    private R$layout() {
    }

    public static int sdk_activity_ota = 2131493533;
    public static int sdk_activity_provision = 2131493534;
    public static int sdk_demo_main = 2131493537;
    public static int sdk_dialog_connector = 2131493538;
    public static int sdk_dialog_message_with_buttons = 2131493539;
    public static int sdk_dialog_message_with_items = 2131493540;
    public static int sdk_dialog_reboot_loading = 2131493541;
    public static int sdk_dialog_scan = 2131493542;
    public static int sdk_done_state = 2131493543;
    public static int sdk_empty_state = 2131493544;
    public static int sdk_error_state = 2131493545;
    /** Fragment 布局 */
    public static int sdk_fragment_ap_selection = 2131493546;
    public static int sdk_fragment_ssid_provision = 2131493547;
    public static int sdk_fragment_success_detection = 2131493548;
    public static int sdk_item_dialog_button = 2131493549;
    public static int sdk_item_discovered_device = 2131493550;
    /** Item 布局 */
    public static int sdk_item_wifi = 2131493551;
    public static int sdk_password_input = 2131493552;
    public static int sdk_progress_state = 2131493553;
}
