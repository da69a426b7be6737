package com.zalnoto.esp32sdk;

/**
 * String resource ids, resolved through getString or getText on a Context or Resources. Because
 * the fields are non-final ints, they cannot be used as case labels in a switch, and their numbers
 * must not be saved outside the running build. Gaps in the numbering are normal, so arithmetic
 * between ids is meaningless. Many entries share long name prefixes, so pick each one by its full
 * name. Entries whose names end in a suffix such as _2 are separate resources from the entry
 * without the suffix, not variants chosen automatically. Each value has to stay unique among the
 * string ids, because a duplicate would make two names show the same text. Looking up a missing id
 * throws Resources.NotFoundException at run time, not at compile time. Display text should always
 * come through these lookups so the resource system can choose the right translation, rather than
 * being copied into code as literals.
 */
public final class R$string {
    private R$string() {
    }

    public static int sdk_ap_label_default_ip = 2131821522;
    public static int sdk_btn_cancel = 2131821523;
    public static int sdk_btn_cancel_connection = 2131821524;
    public static int sdk_btn_cancel_short = 2131821525;
    public static int sdk_btn_capture = 2131821526;
    public static int sdk_btn_clear_cached_ip = 2131821527;
    public static int sdk_btn_connect = 2131821528;
    public static int sdk_btn_connect_ap = 2131821529;
    public static int sdk_btn_disconnect = 2131821530;
    public static int sdk_btn_done = 2131821531;
    public static int sdk_btn_local_file = 2131821532;
    public static int sdk_btn_network = 2131821533;
    public static int sdk_btn_open_system_wifi = 2131821534;
    public static int sdk_btn_ota_upgrade = 2131821535;
    public static int sdk_btn_provision = 2131821536;
    public static int sdk_btn_provision_short = 2131821537;
    public static int sdk_btn_restart_camera = 2131821538;
    public static int sdk_btn_restart_device = 2131821539;
    public static int sdk_btn_retry = 2131821540;
    public static int sdk_btn_retry_scan = 2131821541;
    public static int sdk_btn_search_devices = 2131821542;
    public static int sdk_btn_start_upgrade = 2131821543;
    public static int sdk_btn_switch_wifi = 2131821544;
    public static int sdk_btn_use_directly = 2131821545;
    public static int sdk_hint_ip_address = 2131821546;
    public static int sdk_label_current_version = 2131821547;
    public static int sdk_label_current_wifi = 2131821548;
    public static int sdk_label_no_wifi = 2131821549;
    public static int sdk_label_target_version = 2131821550;
    public static int sdk_label_unknown = 2131821551;
    public static int sdk_lbl_battery = 2131821552;
    public static int sdk_lbl_connected = 2131821553;
    public static int sdk_lbl_disconnected = 2131821554;
    public static int sdk_lbl_fb_count = 2131821555;
    public static int sdk_lbl_firmware_version = 2131821556;
    public static int sdk_lbl_frame_size = 2131821557;
    public static int sdk_lbl_free_heap = 2131821558;
    public static int sdk_lbl_horizontal_mirror = 2131821559;
    public static int sdk_lbl_internal_ram = 2131821560;
    public static int sdk_lbl_jpeg_quality = 2131821561;
    public static int sdk_lbl_jpeg_quality_status = 2131821562;
    public static int sdk_lbl_min_free_heap = 2131821563;
    public static int sdk_lbl_ota_upgrade = 2131821564;
    public static int sdk_lbl_psram = 2131821565;
    public static int sdk_lbl_status = 2131821566;
    public static int sdk_lbl_uptime = 2131821567;
    public static int sdk_lbl_vertical_flip = 2131821568;
    public static int sdk_lbl_wifi_signal = 2131821569;
    public static int sdk_lbl_wifi_ssid = 2131821570;
    public static int sdk_msg_ap_connected_message = 2131821571;
    public static int sdk_msg_ap_connected_title = 2131821572;
    public static int sdk_msg_ap_scan_empty = 2131821573;
    public static int sdk_msg_ap_scan_permission_go_settings = 2131821574;
    public static int sdk_msg_ap_scan_permission_message_location = 2131821575;
    public static int sdk_msg_ap_scan_permission_message_nearby = 2131821576;
    public static int sdk_msg_ap_scan_permission_title = 2131821577;
    public static int sdk_msg_ap_scanning = 2131821578;
    public static int sdk_msg_cached_ip_cleared = 2131821579;
    public static int sdk_msg_camera_not_connected = 2131821580;
    public static int sdk_msg_capture_failed = 2131821581;
    public static int sdk_msg_capture_success = 2131821582;
    public static int sdk_msg_connect_failed = 2131821583;
    public static int sdk_msg_connecting_format = 2131821584;
    public static int sdk_msg_connection_cancelled = 2131821585;
    public static int sdk_msg_current_wifi_format = 2131821586;
    public static int sdk_msg_download_failed = 2131821587;
    public static int sdk_msg_firmware_read_failed = 2131821588;
    public static int sdk_msg_firmware_too_large = 2131821589;
    public static int sdk_msg_hide_password = 2131821590;
    public static int sdk_msg_loading = 2131821591;
    public static int sdk_msg_new_photo_arrived = 2131821592;
    public static int sdk_msg_open_settings_failed = 2131821593;
    public static int sdk_msg_permission_denied_cancelled = 2131821594;
    public static int sdk_msg_provision_connect_ap_hint = 2131821595;
    public static int sdk_msg_provision_need_ap = 2131821596;
    public static int sdk_msg_provision_password_hint = 2131821597;
    public static int sdk_msg_provision_pick_ap = 2131821598;
    public static int sdk_msg_provision_pick_wifi = 2131821599;
    public static int sdk_msg_provision_returned_retry = 2131821600;
    public static int sdk_msg_provision_returned_retry_2 = 2131821601;
    public static int sdk_msg_provision_success = 2131821602;
    public static int sdk_msg_provision_waiting_device = 2131821603;
    public static int sdk_msg_reboot_timeout = 2131821604;
    public static int sdk_msg_reboot_waiting_format = 2131821605;
    public static int sdk_msg_restarting = 2131821606;
    public static int sdk_msg_save_wifi_failed = 2131821607;
    public static int sdk_msg_scan_devices = 2131821608;
    public static int sdk_msg_scan_error_format = 2131821609;
    public static int sdk_msg_scan_no_devices = 2131821610;
    public static int sdk_msg_scan_permission_denied = 2131821611;
    public static int sdk_msg_scan_permission_required_format = 2131821612;
    public static int sdk_msg_show_password = 2131821613;
    public static int sdk_msg_ssid_mismatch_message = 2131821614;
    public static int sdk_msg_ssid_mismatch_title = 2131821615;
    public static int sdk_msg_upgrade_success = 2131821616;
    public static int sdk_msg_upgrading = 2131821617;
    public static int sdk_msg_upload_failed = 2131821618;
    public static int sdk_msg_upload_rejected = 2131821619;
    public static int sdk_msg_url_invalid = 2131821620;
    public static int sdk_msg_version_mismatch = 2131821621;
    public static int sdk_msg_waiting_permission_body = 2131821622;
    public static int sdk_msg_wifi_clear_confirm = 2131821623;
    public static int sdk_msg_wifi_cleared = 2131821624;
    public static int sdk_msg_wifi_off = 2131821625;
    public static int sdk_msg_wifi_scan_empty = 2131821626;
    public static int sdk_msg_wifi_scan_failed = 2131821627;
    public static int sdk_msg_wifi_scan_permission_go_settings = 2131821628;
    public static int sdk_msg_wifi_scan_permission_message_location = 2131821629;
    public static int sdk_msg_wifi_scan_permission_message_nearby = 2131821630;
    public static int sdk_msg_wifi_scan_permission_title = 2131821631;
    public static int sdk_msg_wifi_scanning = 2131821632;
    public static int sdk_prov_ap_mode_hint_continue = 2131821633;
    public static int sdk_prov_ap_mode_hint_message = 2131821634;
    public static int sdk_prov_ap_mode_hint_title = 2131821635;
    public static int sdk_prov_detect_desc = 2131821636;
    public static int sdk_prov_network_mismatch_cancel = 2131821637;
    public static int sdk_prov_network_mismatch_message = 2131821638;
    public static int sdk_prov_network_mismatch_switch = 2131821639;
    public static int sdk_prov_network_mismatch_title = 2131821640;
    public static int sdk_prov_not_found_message = 2131821641;
    public static int sdk_prov_not_found_title = 2131821642;
    public static int sdk_prov_open_wifi_failed = 2131821643;
    public static int sdk_prov_retry_reprovision = 2131821644;
    public static int sdk_status_downloading = 2131821645;
    public static int sdk_status_ready = 2131821646;
    public static int sdk_status_uploading = 2131821647;
    public static int sdk_status_verifying = 2131821648;
    public static int sdk_status_waiting_reboot = 2131821649;
    public static int sdk_title_connector = 2131821650;
    public static int sdk_title_device_scan = 2131821651;
    public static int sdk_title_ota = 2131821652;
    public static int sdk_title_provision = 2131821653;
    public static int sdk_title_waiting_permission = 2131821654;
}
