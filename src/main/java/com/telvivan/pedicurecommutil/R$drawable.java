package com.telvivan.pedicurecommutil;

/**
 * Holds IDs of drawable resources under type byte 0x08; for example 0x7f080055 splits into package
 * 0x7f, type 0x08, entry 0x0055.
 */
public final class R$drawable {

    /**
     * The first entry listed is 0x0006, so indexes 0x0000 to 0x0005 have no field in this class.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static int abc_action_bar_item_background_material = 0x7f080007;
    public static int abc_btn_borderless_material = 0x7f080008;
    public static int abc_btn_check_material = 0x7f080009;
    public static int abc_btn_check_material_anim = 0x7f08000a;
    /**
     * Names ending in _000 and _015 are kept distinct IDs; code that picks one by a computed
     * suffix still has to map to these exact fields.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
    public static int abc_btn_colored_material = 0x7f08000d;
    public static int abc_btn_default_mtrl_shape = 0x7f08000e;
    public static int abc_btn_radio_material = 0x7f08000f;
    public static int abc_btn_radio_material_anim = 0x7f080010;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;
    public static int abc_cab_background_internal_bg = 0x7f080015;
    public static int abc_cab_background_top_material = 0x7f080016;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080017;
    public static int abc_control_background_material = 0x7f080018;
    public static int abc_dialog_material_background = 0x7f080019;
    public static int abc_edit_text_material = 0x7f08001a;
    public static int abc_ic_ab_back_material = 0x7f08001b;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;
    public static int abc_ic_clear_material = 0x7f08001d;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
    public static int abc_ic_go_search_api_material = 0x7f08001f;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
    public static int abc_ic_menu_overflow_material = 0x7f080022;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080025;
    public static int abc_ic_search_api_material = 0x7f080026;
    public static int abc_ic_voice_search_api_material = 0x7f080027;
    public static int abc_item_background_holo_dark = 0x7f080028;
    public static int abc_item_background_holo_light = 0x7f080029;
    public static int abc_list_divider_material = 0x7f08002a;
    public static int abc_list_divider_mtrl_alpha = 0x7f08002b;
    public static int abc_list_focused_holo = 0x7f08002c;
    public static int abc_list_longpressed_holo = 0x7f08002d;
    public static int abc_list_pressed_holo_dark = 0x7f08002e;
    public static int abc_list_pressed_holo_light = 0x7f08002f;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080030;
    public static int abc_list_selector_background_transition_holo_light = 0x7f080031;
    public static int abc_list_selector_disabled_holo_dark = 0x7f080032;
    public static int abc_list_selector_disabled_holo_light = 0x7f080033;
    public static int abc_list_selector_holo_dark = 0x7f080034;
    public static int abc_list_selector_holo_light = 0x7f080035;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
    public static int abc_popup_background_mtrl_mult = 0x7f080037;
    public static int abc_ratingbar_indicator_material = 0x7f080038;
    public static int abc_ratingbar_material = 0x7f080039;
    public static int abc_ratingbar_small_material = 0x7f08003a;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f08003b;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08003e;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08003f;
    public static int abc_seekbar_thumb_material = 0x7f080040;
    public static int abc_seekbar_tick_mark_material = 0x7f080041;
    public static int abc_seekbar_track_material = 0x7f080042;
    public static int abc_spinner_mtrl_am_alpha = 0x7f080043;
    public static int abc_spinner_textfield_background_material = 0x7f080044;
    public static int abc_star_black_48dp = 0x7f080045;
    public static int abc_star_half_black_48dp = 0x7f080046;
    public static int abc_switch_thumb_material = 0x7f080047;
    public static int abc_switch_track_mtrl_alpha = 0x7f080048;
    public static int abc_tab_indicator_material = 0x7f080049;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f08004a;
    public static int abc_text_cursor_material = 0x7f08004b;
    public static int abc_text_select_handle_left_mtrl = 0x7f08004c;
    public static int abc_text_select_handle_middle_mtrl = 0x7f08004d;
    public static int abc_text_select_handle_right_mtrl = 0x7f08004e;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08004f;
    public static int abc_textfield_default_mtrl_alpha = 0x7f080050;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080051;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f080052;
    public static int abc_textfield_search_material = 0x7f080053;
    /**
     * This ID is a plain int like the others; nothing here loads or checks the drawable it refers
     * to.
     */
    public static int abc_vector_test = 0x7f080054;
    public static int action_btn = 0x7f080055;
    public static int albumset_preselected = 0x7f080056;
    public static int albumset_selected = 0x7f080057;
    /**
     * asv and asy are taken as named and are only resource indexes 0x5c and 0x5d.
     */
    public static int asv = 0x7f08005c;
    public static int asy = 0x7f08005d;
    public static int avd_hide_password = 0x7f08006a;
    public static int avd_show_password = 0x7f08006b;
    /**
     * Entries jump here from 0x6b to 0x93, so neighbouring fields do not imply neighbouring
     * indexes.
     */
    public static int bg_ic_sex = 0x7f080093;
    public static int bg_jianbian_demo = 0x7f08009a;
    public static int bg_notificaion_toast = 0x7f0800a4;
    public static int bg_shadow_24_r4_69 = 0x7f0800b5;
    public static int bg_shadow_24_r8_69 = 0x7f0800b6;
    public static int bg_shadow_click_ffdb8f = 0x7f0800b7;
    public static int bg_shadow_click_while = 0x7f0800b8;
    public static int bg_shadow_f6f6f6 = 0x7f0800b9;
    public static int bg_shadow_ffdb8f_bb = 0x7f0800ba;
    public static int bg_shadow_ffdb8f_ff = 0x7f0800bb;
    public static int bg_shadow_ffffff = 0x7f0800bc;
    public static int bg_shadow_r16 = 0x7f0800bd;
    public static int bg_shadow_r4 = 0x7f0800be;
    public static int bg_shadow_r8 = 0x7f0800bf;
    public static int bg_ss = 0x7f0800c2;
    public static int btn_back = 0x7f0800d4;
    public static int btn_checkbox_checked_mtrl = 0x7f0800d9;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800da;
    public static int btn_checkbox_unchecked_mtrl = 0x7f0800db;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800dc;
    public static int btn_radio_off_mtrl = 0x7f0800e2;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800e3;
    public static int btn_radio_on_mtrl = 0x7f0800e4;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800e5;
    public static int btn_selected = 0x7f0800e6;
    public static int btn_unselected = 0x7f0800e9;
    /**
     * The double underscore is part of the resource name and must match exactly when the ID is
     * looked up by name.
     */
    public static int crop__divider = 0x7f0800f5;
    public static int crop__selectable_background = 0x7f0800f6;
    public static int crop__texture = 0x7f0800f7;
    public static int crop__tile = 0x7f0800f8;
    public static int default_check = 0x7f0800fa;
    public static int default_error = 0x7f0800fb;
    public static int design_fab_background = 0x7f0800fc;
    public static int design_ic_visibility = 0x7f0800fd;
    public static int design_ic_visibility_off = 0x7f0800fe;
    public static int design_password_eye = 0x7f0800ff;
    public static int design_snackbar_background = 0x7f080100;
    /**
     * Short suffixes such as cfcfcf are part of the resource name, so lookups by name must spell
     * them exactly.
     */
    public static int frame_board_cfcfcf = 0x7f08010e;
    public static int frame_grey_device = 0x7f080111;
    public static int ic_baseline_arrow_back_ios_24 = 0x7f080135;
    public static int ic_camera = 0x7f080140;
    public static int ic_check_black_24dp = 0x7f080141;
    public static int ic_chevron_left_black_24dp = 0x7f080143;
    public static int ic_cire_red_12dp = 0x7f08014d;
    public static int ic_cire_red_8dp = 0x7f08014e;
    public static int ic_clock_black_24dp = 0x7f080155;
    public static int ic_close_black_24dp = 0x7f080157;
    public static int ic_flash_auto = 0x7f080177;
    public static int ic_flash_off = 0x7f080178;
    public static int ic_flash_on = 0x7f080179;
    public static int ic_keyboard_black_24dp = 0x7f080184;
    public static int ic_m3_chip_check = 0x7f08018d;
    public static int ic_m3_chip_checked_circle = 0x7f08018e;
    public static int ic_m3_chip_close = 0x7f08018f;
    public static int ic_more_vert_white_24dp = 0x7f080193;
    public static int ic_mtrl_checked_circle = 0x7f080195;
    public static int ic_mtrl_chip_checked_black = 0x7f080196;
    public static int ic_mtrl_chip_checked_circle = 0x7f080197;
    public static int ic_mtrl_chip_close_circle = 0x7f080198;
    public static int ic_nulldata = 0x7f08019a;
    public static int ic_photo = 0x7f08019c;
    public static int ic_qrcode_999 = 0x7f08019e;
    public static int ic_qrcode_black = 0x7f08019f;
    public static int ic_refresh_black_24dp = 0x7f0801a2;
    public static int ic_send_white_24dp = 0x7f0801ac;
    public static int ico_boy = 0x7f0801be;
    public static int ico_girl = 0x7f0801c5;
    public static int img_add_photo = 0x7f0801c9;
    public static int list_divider_16 = 0x7f0801f5;
    public static int list_divider_8 = 0x7f0801f6;
    public static int m3_appbar_background = 0x7f0801ff;
    public static int m3_popupmenu_background_overlay = 0x7f080200;
    public static int m3_radiobutton_ripple = 0x7f080201;
    public static int m3_selection_control_ripple = 0x7f080202;
    public static int m3_tabs_background = 0x7f080203;
    public static int m3_tabs_line_indicator = 0x7f080204;
    public static int m3_tabs_rounded_line_indicator = 0x7f080205;
    public static int m3_tabs_transparent_background = 0x7f080206;
    public static int material_cursor_drawable = 0x7f080209;
    public static int material_ic_calendar_black_24dp = 0x7f08020a;
    public static int material_ic_clear_black_24dp = 0x7f08020b;
    public static int material_ic_edit_black_24dp = 0x7f08020c;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f08020d;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f08020e;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08020f;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080210;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f080211;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f080212;
    public static int mtrl_dialog_background = 0x7f080213;
    public static int mtrl_dropdown_arrow = 0x7f080214;
    public static int mtrl_ic_arrow_drop_down = 0x7f080215;
    public static int mtrl_ic_arrow_drop_up = 0x7f080216;
    public static int mtrl_ic_cancel = 0x7f080217;
    public static int mtrl_ic_error = 0x7f080218;
    public static int mtrl_navigation_bar_item_background = 0x7f080219;
    public static int mtrl_popupmenu_background = 0x7f08021a;
    public static int mtrl_popupmenu_background_overlay = 0x7f08021b;
    public static int mtrl_tabs_default_indicator = 0x7f08021c;
    public static int navigation_empty_icon = 0x7f08021d;
    public static int notification_action_background = 0x7f08021e;
    public static int notification_bg = 0x7f08021f;
    public static int notification_bg_low = 0x7f080220;
    public static int notification_bg_low_normal = 0x7f080221;
    public static int notification_bg_low_pressed = 0x7f080222;
    public static int notification_bg_normal = 0x7f080223;
    public static int notification_bg_normal_pressed = 0x7f080224;
    public static int notification_icon_background = 0x7f080225;
    public static int notification_template_icon_bg = 0x7f080226;
    public static int notification_template_icon_low_bg = 0x7f080227;
    public static int notification_tile_bg = 0x7f080228;
    public static int notify_panel_notification_icon_bg = 0x7f080229;
    public static int photo_album_checkbox = 0x7f08022b;
    /**
     * The index leaps from 0x022b to 0x03b7, so any code that iterates a range of IDs would hit
     * entries that no field here names.
     */
    public static int shadow_ddd_while_r4 = 0x7f0803b7;
    public static int shadow_r8_while_c1 = 0x7f0803b9;
    public static int shadow_r8_while_e1 = 0x7f0803ba;
    public static int shadow_while_e5_r4 = 0x7f0803bb;
    /**
     * switch_off, switch_on, switch_select and switch_thumb are at 0x417, 0x41a, 0x41c and 0x41f,
     * with gaps between them, so they must be read by name.
     */
    public static int switch_off = 0x7f080417;
    public static int switch_on = 0x7f08041a;
    public static int switch_select = 0x7f08041c;
    public static int switch_thumb = 0x7f08041f;
    public static int sys_arrow_back_black_24dp = 0x7f080420;
    public static int sys_arrow_back_while_24dp = 0x7f080421;
    /**
     * The two test drawables still get real IDs, and referencing them keeps their resources tied
     * to this module.
     */
    public static int test_custom_background = 0x7f080425;
    public static int test_level_drawable = 0x7f080426;
    public static int text_indicator = 0x7f080427;
    public static int tooltip_frame_dark = 0x7f080429;
    public static int tooltip_frame_light = 0x7f08042a;
    /**
     * The spelling transpant_bg is the resource name as stored and must be used as is.
     */
    public static int transpant_bg = 0x7f08042b;

    /**
     * The private constructor prevents instances, since all members are static IDs.
     */
    private R$drawable() {}
}
