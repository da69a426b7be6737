package com.zalnoto.esp32sdk;

/**
 * The resource ids of this library; res/values/public.xml pins the resources to these numbers.
 */
public final class R {
    private R() {
    }

    /**
     * Holds attribute resource ids for this library, as plain static ints rather than compile-time
     * constants.
     */
    public static final class attr {
        private attr() {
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

    /**
     * Color resource ids. Resolve them through the Android Resources or Context APIs rather than using
     * the number itself. The fields are not final, so they cannot serve as switch case labels, and
     * their values are not guaranteed to stay the same across builds.
     */
    public static final class color {
        private color() {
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

    /**
     * Drawable resource ids. Like the other R classes, these are non-final ints, so code must read
     * them at run time and must not copy the numbers into constants or persisted data.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int sdk_bg_btn_primary = 2131231662;
        public static int sdk_bg_btn_secondary = 2131231663;
        public static int sdk_bg_card = 2131231664;
        public static int sdk_bg_dialog_item_button = 2131231665;
        public static int sdk_ic_visibility = 2131231666;
        public static int sdk_ic_visibility_off = 2131231667;
    }

    /**
     * View ids used with findViewById and layout lookups. Each value has to stay unique among the ids,
     * because two views sharing one id would make lookups return the wrong view. The fields are
     * non-final, so none of them can be a switch case label; compare them with if/else instead. Keep
     * these numbers out of saved state that outlives the installed build, since a rebuild may renumber
     * them.
     */
    public static final class id {
        private id() {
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

    /**
     * Layout resource ids for inflation. They are non-final ints, so read them at run time and never
     * store or hard-code the numeric values. Ids in this range are separate from the view ids in R$id,
     * so passing one where the other is expected fails at run time, not at compile time.
     */
    public static final class layout {
        private layout() {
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
    public static final class string {
        private string() {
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

    /**
     * Style resource ids, applied through theme or style arguments. An underscore in a field name
     * stands for a dot in the style name, so QlzSdkButton_Primary refers to a child style of
     * QlzSdkButton. Like the other R fields, these are non-final ints and must be read at run time.
     */
    public static final class style {
        private style() {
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

    /**
     * Index constants used with TypedArray after obtainStyledAttributes with the MjpegSurfaceView
     * array.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Each index has to point to its own attribute in the array below. For example, index 0 is
         * 2130968660, which is R$attr.backgroundColor.
         */
        public static int MjpegSurfaceView_backgroundColor = 0;
        public static int MjpegSurfaceView_transparentBackground = 1;
        public static int MjpegSurfaceView_type = 2;
        /**
         * The order of this array must match the three indices above, and its values must equal the
         * ids in R$attr.
         */
        public static int[] MjpegSurfaceView = { 2130968660, 2130970235, 2130970240 };
    }

    /**
     * XML resource ids, read at run time like the other R classes.
     */
    public static final class xml {
        private xml() {
        }

        /**
         * Refers to an XML resource by id. The field is non-final, so it is not a compile-time
         * constant.
         */
        public static int sdk_network_security_config = 2132017157;
    }
}
