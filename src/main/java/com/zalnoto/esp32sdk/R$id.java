package com.zalnoto.esp32sdk;

/**
 * View ids used with findViewById and layout lookups. Each value has to stay unique among the ids,
 * because two views sharing one id would make lookups return the wrong view. The fields are
 * non-final, so none of them can be a switch case label; compare them with if/else instead. Keep
 * these numbers out of saved state that outlives the installed build, since a rebuild may renumber
 * them.
 */
public final class R$id {
    private R$id() {
    }

    /**
     * The btn_ ids are followed by gaps in their numbers, so neighbouring entries are not
     * consecutive. Never derive one id from another by adding an offset.
     */
    public static int btn_capture = 2131296582;
    public static int btn_clear_cached_ip = 2131296585;
    public static int btn_connect = 2131296588;
    public static int btn_disconnect = 2131296591;
    public static int btn_ota_upgrade = 2131296597;
    public static int btn_provision = 2131296598;
    public static int btn_restart_camera = 2131296599;
    public static int btn_restart_device = 2131296600;
    public static int edit_ip_address = 2131297160;
    public static int frame_preview = 2131297260;
    public static int image_video_stream = 2131297482;
    public static int img_pre = 2131297504;
    public static int progress_video = 2131298425;
    public static int sdk_ap_sel_container = 2131298874;
    public static int sdk_conn_btn_cancel = 2131298877;
    public static int sdk_conn_btn_provision = 2131298878;
    public static int sdk_conn_btn_rescan = 2131298879;
    public static int sdk_conn_btn_switch_wifi = 2131298880;
    public static int sdk_conn_progress = 2131298881;
    public static int sdk_conn_recycler = 2131298882;
    public static int sdk_conn_status = 2131298883;
    public static int sdk_conn_title = 2131298884;
    public static int sdk_conn_wifi_name = 2131298885;
    /** Dialog */
    public static int sdk_dialog_btn1 = 2131298886;
    public static int sdk_dialog_btn2 = 2131298887;
    public static int sdk_dialog_button_bar = 2131298888;
    public static int sdk_dialog_list = 2131298889;
    public static int sdk_dialog_message = 2131298890;
    public static int sdk_done_btn = 2131298891;
    public static int sdk_done_text = 2131298892;
    /** Empty State */
    public static int sdk_empty_btn_retry = 2131298893;
    public static int sdk_empty_text = 2131298894;
    /** Error State */
    public static int sdk_err_btn_cancel = 2131298895;
    public static int sdk_err_btn_retry = 2131298896;
    public static int sdk_err_text = 2131298897;
    /** List item */
    public static int sdk_item_hostname = 2131298898;
    public static int sdk_item_ip = 2131298899;
    public static int sdk_item_rssi = 2131298900;
    public static int sdk_item_saved = 2131298901;
    public static int sdk_item_ssid = 2131298902;
    /** OTA Layout controls */
    public static int sdk_ota_btn_cancel = 2131298903;
    public static int sdk_ota_btn_done = 2131298904;
    public static int sdk_ota_btn_local = 2131298905;
    public static int sdk_ota_btn_network = 2131298906;
    public static int sdk_ota_btn_reselect = 2131298907;
    public static int sdk_ota_btn_retry = 2131298908;
    public static int sdk_ota_btn_start = 2131298909;
    public static int sdk_ota_current_version = 2131298910;
    public static int sdk_ota_done_group = 2131298911;
    public static int sdk_ota_done_version = 2131298912;
    public static int sdk_ota_error_group = 2131298913;
    public static int sdk_ota_error_text = 2131298914;
    public static int sdk_ota_local_filename = 2131298915;
    public static int sdk_ota_local_filesize = 2131298916;
    public static int sdk_ota_local_info = 2131298917;
    public static int sdk_ota_network_url = 2131298918;
    public static int sdk_ota_progress_group = 2131298919;
    public static int sdk_ota_progress_text = 2131298920;
    public static int sdk_ota_status_text = 2131298921;
    public static int sdk_ota_target_version = 2131298922;
    public static int sdk_ota_toolbar = 2131298923;
    public static int sdk_ota_version_card = 2131298924;
    /** Progress State */
    public static int sdk_prog_text = 2131298925;
    public static int sdk_prov_container = 2131298926;
    public static int sdk_prov_description = 2131298927;
    public static int sdk_prov_toolbar = 2131298928;
    public static int sdk_pw_btn_cancel = 2131298929;
    public static int sdk_pw_btn_connect = 2131298930;
    public static int sdk_pw_input = 2131298931;
    public static int sdk_pw_ssid = 2131298932;
    public static int sdk_pw_toggle_visibility = 2131298933;
    public static int sdk_reboot_text = 2131298934;
    public static int sdk_scan_btn_cancel = 2131298935;
    public static int sdk_scan_progress = 2131298936;
    public static int sdk_scan_recycler = 2131298937;
    public static int sdk_scan_status = 2131298938;
    public static int sdk_scan_title = 2131298939;
    public static int sdk_ssid_prov_container = 2131298940;
    public static int sdk_success_det_container = 2131298941;
    public static int seekbar_quality = 2131298963;
    public static int spinner_framesize = 2131299073;
    public static int stream_default = 2131299093;
    public static int stream_native = 2131299094;
    public static int switch_hmirror = 2131299111;
    public static int switch_vflip = 2131299112;
    public static int text_battery = 2131299176;
    public static int text_connection_status = 2131299177;
    public static int text_fb_count = 2131299178;
    public static int text_firmware_version = 2131299179;
    public static int text_frame_size = 2131299180;
    public static int text_free_heap = 2131299181;
    public static int text_internal_ram = 2131299185;
    public static int text_jpeg_quality = 2131299186;
    public static int text_min_free_heap = 2131299187;
    public static int text_preview_timestamp = 2131299188;
    public static int text_psram = 2131299189;
    public static int text_quality_value = 2131299190;
    public static int text_uptime = 2131299193;
    public static int text_wifi_rssi = 2131299194;
    public static int text_wifi_ssid = 2131299195;
}
