package com.example.administrator.zxinglibrary;

public final class R {
  private R() {}

  /**
   * Each field holds an Android resource ID of the form 0xPPTTEEEE: package byte 0x7f, type byte
   * 0x01 for every entry here, then a 16-bit entry index. For example, 0x7f01000b is entry 11 of
   * this type.
   */
  public static final class anim {
      /**
       * The fields are static but not final, so reads happen at run time rather than being inlined as
       * constants. Code must not copy these values into switch labels or other constant expressions.
       */
      public static int abc_fade_in = 0x7f010000;
      public static int abc_fade_out = 0x7f010001;
      public static int abc_grow_fade_in_from_bottom = 0x7f010002;
      public static int abc_popup_enter = 0x7f010003;
      public static int abc_popup_exit = 0x7f010004;
      public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
      public static int abc_slide_in_bottom = 0x7f010006;
      public static int abc_slide_in_top = 0x7f010007;
      public static int abc_slide_out_bottom = 0x7f010008;
      public static int abc_slide_out_top = 0x7f010009;
      public static int abc_tooltip_enter = 0x7f01000a;
      public static int abc_tooltip_exit = 0x7f01000b;
      /**
       * Entry indices jump here from 0x000b to 0x0010, and gaps occur elsewhere too. Never derive one
       * ID by adding to another.
       */
      public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
      public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
      public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
      public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
      public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
      public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
      public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
      public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
      public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
      public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
      public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
      public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
      public static int design_bottom_sheet_slide_in = 0x7f01001c;
      public static int design_bottom_sheet_slide_out = 0x7f01001d;
      public static int design_snackbar_in = 0x7f01001e;
      public static int design_snackbar_out = 0x7f01001f;
      public static int dialog_enter = 0x7f010020;
      public static int dialog_exit = 0x7f010021;
      public static int fragment_fast_out_extra_slow_in = 0x7f010023;
      public static int mtrl_bottom_sheet_slide_in = 0x7f010024;
      public static int mtrl_bottom_sheet_slide_out = 0x7f010025;
      public static int mtrl_card_lowers_interpolator = 0x7f010026;
      public static int notification_toast_enter = 0x7f010027;
      public static int notification_toast_exit = 0x7f010028;
      public static int popup_alpha_in = 0x7f010029;
      public static int popup_alpha_out = 0x7f01002a;
      /**
       * This name is used as it stands. Renaming the field changes the lookup key, and every reference
       * must then change with it.
       */
      public static int tranlate_dialog_in = 0x7f010037;
      public static int tranlate_dialog_out = 0x7f010038;

      /**
       * The private constructor prevents instantiation. This class only holds ID fields.
       */
      private anim() {}
  }

  /**
   * The type byte here is 0x02, so these IDs never collide with the 0x01 IDs in R$anim, even when
   * both share a name.
   */
  public static final class animator {
      /**
       * The fields are non-final statics, so any value may be reassigned at run time. Read the field
       * each time instead of caching a copy in a constant.
       */
      public static int design_appbar_state_list_animator = 0x7f020000;
      public static int design_fab_hide_motion_spec = 0x7f020001;
      public static int design_fab_show_motion_spec = 0x7f020002;
      public static int fragment_close_enter = 0x7f020003;
      public static int fragment_close_exit = 0x7f020004;
      public static int fragment_fade_enter = 0x7f020005;
      public static int fragment_fade_exit = 0x7f020006;
      public static int fragment_open_enter = 0x7f020007;
      public static int fragment_open_exit = 0x7f020008;
      /**
       * The line1 and line2 entries are separate IDs, 0x7f020009 through 0x7f02000c. Swapping names
       * would swap which resource loads.
       */
      public static int linear_indeterminate_line1_head_interpolator = 0x7f020009;
      public static int linear_indeterminate_line1_tail_interpolator = 0x7f02000a;
      public static int linear_indeterminate_line2_head_interpolator = 0x7f02000b;
      public static int linear_indeterminate_line2_tail_interpolator = 0x7f02000c;
      public static int m3_btn_elevated_btn_state_list_anim = 0x7f02000d;
      public static int m3_btn_state_list_anim = 0x7f02000e;
      public static int m3_card_elevated_state_list_anim = 0x7f02000f;
      public static int m3_card_state_list_anim = 0x7f020010;
      public static int m3_chip_state_list_anim = 0x7f020011;
      public static int m3_elevated_chip_state_list_anim = 0x7f020012;
      public static int mtrl_btn_state_list_anim = 0x7f020013;
      public static int mtrl_btn_unelevated_state_list_anim = 0x7f020014;
      public static int mtrl_card_state_list_anim = 0x7f020015;
      public static int mtrl_chip_state_list_anim = 0x7f020016;
      public static int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f020017;
      public static int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f020018;
      public static int mtrl_extended_fab_hide_motion_spec = 0x7f020019;
      public static int mtrl_extended_fab_show_motion_spec = 0x7f02001a;
      public static int mtrl_extended_fab_state_list_animator = 0x7f02001b;
      public static int mtrl_fab_hide_motion_spec = 0x7f02001c;
      public static int mtrl_fab_show_motion_spec = 0x7f02001d;
      public static int mtrl_fab_transformation_sheet_collapse_spec = 0x7f02001e;
      public static int mtrl_fab_transformation_sheet_expand_spec = 0x7f02001f;

      /**
       * The private constructor prevents instantiation. The class only exposes ID fields.
       */
      private animator() {}
  }

  /**
   * The type byte here is 0x05. Entry indices run 0x0000, 0x0001, then resume at 0x0009.
   */
  public static final class bool {
      public static int abc_action_bar_embed_tabs = 0x7f050000;
      public static int abc_config_actionMenuItemAllCaps = 0x7f050001;
      /**
       * Each typescale entry is its own ID. Code should look up the matching name, not step through
       * indices.
       */
      public static int m3_sys_typescale_body_large_text_all_caps = 0x7f050009;
      public static int m3_sys_typescale_body_medium_text_all_caps = 0x7f05000a;
      public static int m3_sys_typescale_body_small_text_all_caps = 0x7f05000b;
      public static int m3_sys_typescale_display_large_text_all_caps = 0x7f05000c;
      public static int m3_sys_typescale_display_medium_text_all_caps = 0x7f05000d;
      public static int m3_sys_typescale_display_small_text_all_caps = 0x7f05000e;
      public static int m3_sys_typescale_headline_large_text_all_caps = 0x7f05000f;
      public static int m3_sys_typescale_headline_medium_text_all_caps = 0x7f050010;
      public static int m3_sys_typescale_headline_small_text_all_caps = 0x7f050011;
      public static int m3_sys_typescale_label_large_text_all_caps = 0x7f050012;
      public static int m3_sys_typescale_label_medium_text_all_caps = 0x7f050013;
      public static int m3_sys_typescale_label_small_text_all_caps = 0x7f050014;
      public static int m3_sys_typescale_title_large_text_all_caps = 0x7f050015;
      public static int m3_sys_typescale_title_medium_text_all_caps = 0x7f050016;
      public static int m3_sys_typescale_title_small_text_all_caps = 0x7f050017;
      public static int mtrl_btn_textappearance_all_caps = 0x7f050018;
      /**
       * This is the last entry at 0x002f. No index arithmetic should assume it follows the typescale
       * block.
       */
      public static int web_set = 0x7f05002f;

      /**
       * The private constructor prevents instantiation.
       */
      private bool() {}
  }

  /**
   * The type byte here is 0x08, so each value is 0x7f08 followed by a 16-bit entry index. For
   * example, 0x7f080006 is entry 6. The entries start at 6, not 0.
   */
  public static final class drawable {
      /**
       * The fields are non-final statics that can change at run time. Read them where used rather than
       * storing them in static final constants or switch labels.
       */
      public static int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
      public static int abc_action_bar_item_background_material = 0x7f080007;
      public static int abc_btn_borderless_material = 0x7f080008;
      public static int abc_btn_check_material = 0x7f080009;
      public static int abc_btn_check_material_anim = 0x7f08000a;
      /**
       * The numeric suffixes in names such as _000 and _015 are part of the name, not the entry index.
       * This entry is 0x000b and the next is 0x000c.
       */
      public static int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
      public static int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
      public static int abc_btn_colored_material = 0x7f08000d;
      public static int abc_btn_default_mtrl_shape = 0x7f08000e;
      public static int abc_btn_radio_material = 0x7f08000f;
      public static int abc_btn_radio_material_anim = 0x7f080010;
      public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
      public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
      /**
       * These two switch entries are adjacent IDs, 0x7f080013 and 0x7f080014, even though their name
       * suffixes differ by 11.
       */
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
       * The list is ordered by name, and IDs rise with that order. Adding or removing an entry can
       * shift the numbers of the entries after it.
       */
      public static int abc_vector_test = 0x7f080054;
      public static int action_btn = 0x7f080055;
      public static int albumset_preselected = 0x7f080056;
      public static int albumset_selected = 0x7f080057;
      /**
       * These short names are kept as they stand. Look them up by field name, never by their numeric
       * value.
       */
      public static int asv = 0x7f08005c;
      public static int asy = 0x7f08005d;
      /**
       * Entry indices jump from 0x005d to 0x006a here. Gaps like this recur throughout the list, so no
       * ID can be computed from its neighbour.
       */
      public static int avd_hide_password = 0x7f08006a;
      public static int avd_show_password = 0x7f08006b;
      public static int bg_ic_sex = 0x7f080093;
      public static int bg_jianbian_demo = 0x7f08009a;
      public static int bg_notificaion_toast = 0x7f0800a4;
      /**
       * The numbers and hex-like fragments in these names are part of the name only. They are not read
       * as values anywhere in this class.
       */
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
      /**
       * From here on, gaps between consecutive IDs are common. For example, 0x7f0800c2 is followed by
       * 0x7f0800d4.
       */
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
       * The double underscore is part of the field name. A reference with a single underscore names a
       * different field.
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
      public static int frame_board_cfcfcf = 0x7f08010e;
      public static int frame_grey_device = 0x7f080111;
      /**
       * Field names must match the names used in lookups exactly, spelling included.
       */
      public static int ic_arrow_back_while_24dp = 0x7f080128;
      public static int ic_baseline_arrow_back_ios_24 = 0x7f080135;
      public static int ic_camera = 0x7f080140;
      public static int ic_check_black_24dp = 0x7f080141;
      public static int ic_chevron_left_black_24dp = 0x7f080143;
      public static int ic_cire_red_12dp = 0x7f08014d;
      public static int ic_cire_red_8dp = 0x7f08014e;
      public static int ic_clock_black_24dp = 0x7f080155;
      public static int ic_close_black_24dp = 0x7f080157;
      /**
       * These three flash entries have consecutive IDs, 0x7f080177 to 0x7f080179. Treat that as
       * incidental, not as a range to iterate over.
       */
      public static int ic_flash_auto = 0x7f080177;
      public static int ic_flash_off = 0x7f080178;
      public static int ic_flash_on = 0x7f080179;
      public static int ic_highlight = 0x7f08017b;
      public static int ic_highlight_while_24dp = 0x7f08017c;
      public static int ic_highlight_yellow_24dp = 0x7f08017d;
      public static int ic_keyboard_black_24dp = 0x7f080184;
      /**
       * The m3 and mtrl variants are distinct IDs. Picking one over the other selects a different
       * resource.
       */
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
      /**
       * This ID is a normal entry like the others. Its name does not make its value zero or special.
       */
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
       * Indices jump here from 0x022b to 0x039b, one of the widest gaps in this list.
       */
      public static int scan_icon_scanline = 0x7f08039b;
      /**
       * The scankit entries occupy 0x7f08039c to 0x7f0803ad without gaps in this list. Do not rely on
       * that contiguity.
       */
      public static int scankit_appbar_pressed_selected = 0x7f08039c;
      public static int scankit_appbar_pressed_shape = 0x7f08039d;
      public static int scankit_back = 0x7f08039e;
      public static int scankit_dialog_bg = 0x7f08039f;
      public static int scankit_flash_selected_selector2 = 0x7f0803a0;
      public static int scankit_flash_selector = 0x7f0803a1;
      public static int scankit_flashlight_layer_off = 0x7f0803a2;
      public static int scankit_flashlight_layer_on = 0x7f0803a3;
      public static int scankit_flashlight_off = 0x7f0803a4;
      public static int scankit_flashlight_on = 0x7f0803a5;
      public static int scankit_hivision_light = 0x7f0803a6;
      public static int scankit_ic_back = 0x7f0803a7;
      public static int scankit_ic_light_off = 0x7f0803a8;
      public static int scankit_ic_light_on = 0x7f0803a9;
      public static int scankit_ic_photo = 0x7f0803aa;
      public static int scankit_photo = 0x7f0803ab;
      public static int scankit_scan_light = 0x7f0803ac;
      public static int scankit_scan_tail = 0x7f0803ad;
      public static int seekbar_bg = 0x7f0803b4;
      public static int seekbar_style = 0x7f0803b5;
      public static int shadow_ddd_while_r4 = 0x7f0803b7;
      public static int shadow_r8_while_c1 = 0x7f0803b9;
      public static int shadow_r8_while_e1 = 0x7f0803ba;
      public static int shadow_while_e5_r4 = 0x7f0803bb;
      /**
       * The switch entries are non-adjacent, at 0x0417, 0x041a, 0x041c and 0x041f.
       */
      public static int switch_off = 0x7f080417;
      public static int switch_on = 0x7f08041a;
      public static int switch_select = 0x7f08041c;
      public static int switch_thumb = 0x7f08041f;
      public static int sys_arrow_back_black_24dp = 0x7f080420;
      public static int sys_arrow_back_while_24dp = 0x7f080421;
      public static int test_custom_background = 0x7f080425;
      public static int test_level_drawable = 0x7f080426;
      public static int text_indicator = 0x7f080427;
      public static int tooltip_frame_dark = 0x7f080429;
      public static int tooltip_frame_light = 0x7f08042a;
      /**
       * This is the highest drawable entry shown, 0x7f08042b. Entry indices fit in 16 bits, so the
       * maximum is 0xffff.
       */
      public static int transpant_bg = 0x7f08042b;

      /**
       * The private constructor prevents instantiation.
       */
      private drawable() {}
  }

  /**
   * Holds integer resource IDs for views and tags, looked up by name from code such as findViewById
   * or setTag. Each value follows the Android package/type/entry layout. For example, 2131296258 is
   * 0x7F090002: package byte 0x7F, type byte 0x09 and entry 0x0002. Every field here shares the
   * 0x7F09 prefix, so all of them belong to the same resource type.
   */
  public static final class id {
      /**
       * The constructor is private, so this class is never instantiated and serves only as a namespace
       * for the static fields.
       */
      private id() {}

      /**
       * The fields are static but not final, so the Java compiler does not treat them as compile-time
       * constants. They cannot be used as case labels in a switch statement; compare them with if/else
       * instead. Their values also should not be copied into other code, because a rebuild can
       * renumber the entries.
       */
      public static int BOTTOM_END = 2131296258;

      public static int BOTTOM_START = 2131296259;

      public static int NO_DEBUG = 2131296273;

      public static int PinyingScollSelectWidget = 2131296274;

      public static int RecyclerView = 2131296276;

      public static int SHOW_ALL = 2131296286;

      public static int SHOW_PATH = 2131296287;

      public static int SHOW_PROGRESS = 2131296288;

      public static int SwipeRefreshLayout = 2131296291;

      public static int TOP_END = 2131296294;

      public static int TOP_START = 2131296295;

      public static int accelerate = 2131296330;

      public static int accessibility_action_clickable_span = 2131296331;

      /**
       * The numbered accessibility_custom_action fields sort by name, not by number. For example, _10
       * through _19 fall between _1 and _2, so their numeric values do not follow the suffix order.
       * Code that picks one of them by index needs its own array in index order rather than relying on
       * these values being contiguous.
       */
      public static int accessibility_custom_action_0 = 2131296332;

      public static int accessibility_custom_action_1 = 2131296333;

      public static int accessibility_custom_action_10 = 2131296334;

      public static int accessibility_custom_action_11 = 2131296335;

      public static int accessibility_custom_action_12 = 2131296336;

      public static int accessibility_custom_action_13 = 2131296337;

      public static int accessibility_custom_action_14 = 2131296338;

      public static int accessibility_custom_action_15 = 2131296339;

      public static int accessibility_custom_action_16 = 2131296340;

      public static int accessibility_custom_action_17 = 2131296341;

      public static int accessibility_custom_action_18 = 2131296342;

      public static int accessibility_custom_action_19 = 2131296343;

      public static int accessibility_custom_action_2 = 2131296344;

      public static int accessibility_custom_action_20 = 2131296345;

      public static int accessibility_custom_action_21 = 2131296346;

      public static int accessibility_custom_action_22 = 2131296347;

      public static int accessibility_custom_action_23 = 2131296348;

      public static int accessibility_custom_action_24 = 2131296349;

      public static int accessibility_custom_action_25 = 2131296350;

      public static int accessibility_custom_action_26 = 2131296351;

      public static int accessibility_custom_action_27 = 2131296352;

      public static int accessibility_custom_action_28 = 2131296353;

      public static int accessibility_custom_action_29 = 2131296354;

      public static int accessibility_custom_action_3 = 2131296355;

      public static int accessibility_custom_action_30 = 2131296356;

      public static int accessibility_custom_action_31 = 2131296357;

      public static int accessibility_custom_action_4 = 2131296358;

      public static int accessibility_custom_action_5 = 2131296359;

      public static int accessibility_custom_action_6 = 2131296360;

      public static int accessibility_custom_action_7 = 2131296361;

      public static int accessibility_custom_action_8 = 2131296362;

      public static int accessibility_custom_action_9 = 2131296363;

      public static int act_framelayout = 2131296398;

      public static int act_rootview = 2131296403;

      public static int actionDown = 2131296405;

      public static int actionDownUp = 2131296406;

      public static int actionUp = 2131296407;

      public static int action_bar = 2131296408;

      public static int action_bar_activity_content = 2131296409;

      public static int action_bar_container = 2131296410;

      public static int action_bar_root = 2131296411;

      public static int action_bar_spinner = 2131296412;

      public static int action_bar_subtitle = 2131296413;

      public static int action_bar_title = 2131296414;

      public static int action_container = 2131296415;

      public static int action_context_bar = 2131296416;

      public static int action_divider = 2131296417;

      public static int action_image = 2131296418;

      public static int action_menu_divider = 2131296419;

      public static int action_menu_presenter = 2131296420;

      public static int action_mode_bar = 2131296421;

      public static int action_mode_bar_stub = 2131296422;

      public static int action_mode_close_button = 2131296423;

      public static int action_text = 2131296424;

      public static int actions = 2131296425;

      public static int activity_chooser_view_content = 2131296426;

      public static int add = 2131296433;

      public static int alertTitle = 2131296440;

      public static int alignBounds = 2131296441;

      public static int alignMargins = 2131296444;

      public static int aligned = 2131296446;

      public static int all = 2131296447;

      public static int allStates = 2131296448;

      public static int always = 2131296449;

      public static int animateToEnd = 2131296464;

      public static int animateToStart = 2131296465;

      public static int antiClockwise = 2131296473;

      public static int anticipate = 2131296474;

      public static int arc = 2131296480;

      public static int asConfigured = 2131296481;

      public static int async = 2131296483;

      public static int auto = 2131296502;

      public static int autoComplete = 2131296503;

      public static int autoCompleteToEnd = 2131296504;

      public static int autoCompleteToStart = 2131296505;

      public static int auto_focus = 2131296507;

      public static int back_img_in = 2131296510;

      public static int bar_text = 2131296519;

      public static int barrier = 2131296520;

      public static int baseline = 2131296522;

      public static int bestChoice = 2131296525;

      public static int bgaqrcode_camera_preview = 2131296531;

      public static int blocking = 2131296558;

      public static int bottom = 2131296561;

      public static int bounce = 2131296567;

      public static int btn_back = 2131296579;

      public static int btn_cancel = 2131296581;

      public static int btn_done = 2131296593;

      public static int btn_rotate = 2131296601;

      public static int btn_send = 2131296603;

      public static int buttonPanel = 2131296618;

      public static int button_cancel = 2131296619;

      public static int button_ok = 2131296620;

      public static int bvp_layout_indicator = 2131296621;

      public static int callMeasure = 2131296623;

      public static int cancel_button = 2131296645;

      public static int capture_layout = 2131296647;

      public static int carryVelocity = 2131296648;

      public static int category_btn = 2131296649;

      public static int center = 2131296651;

      public static int chain = 2131296655;

      public static int chain2 = 2131296656;

      public static int changing = 2131296658;

      public static int checkbox = 2131296889;

      public static int checked = 2131296893;

      public static int checkmark = 2131296894;

      public static int chip = 2131296897;

      public static int chip1 = 2131296898;

      public static int chip2 = 2131296899;

      public static int chip3 = 2131296900;

      public static int chip_group = 2131296901;

      public static int chronometer = 2131296902;

      public static int circle = 2131296941;

      public static int circle_center = 2131296942;

      public static int clear_text = 2131296952;

      public static int clockwise = 2131296956;

      public static int close = 2131296957;

      public static int closest = 2131296958;

      public static int color = 2131296962;

      public static int column = 2131296963;

      public static int column_reverse = 2131296964;

      public static int commit = 2131296965;

      public static int compatible = 2131296970;

      public static int compress = 2131296971;

      public static int confirm_button = 2131296973;

      public static int constraint = 2131296974;

      public static int container = 2131296975;

      public static int content = 2131296977;

      public static int contentPanel = 2131296978;

      public static int contiguous = 2131296979;

      public static int continuousVelocity = 2131296980;

      public static int coordinator = 2131296983;

      public static int cos = 2131296984;

      public static int counterclockwise = 2131296985;

      public static int cover = 2131296986;

      public static int crop_image = 2131296989;

      public static int currentState = 2131296991;

      public static int custom = 2131296992;

      public static int customPanel = 2131296993;

      public static int cut = 2131296996;

      public static int dash = 2131296997;

      public static int dashLine = 2131296998;

      public static int date_picker_actions = 2131297000;

      public static int decelerate = 2131297003;

      public static int decelerateAndComplete = 2131297004;

      public static int decor_content_parent = 2131297005;

      public static int defaultStrategy = 2131297006;

      public static int default_activity_button = 2131297007;

      public static int deltaRelative = 2131297008;

      public static int design_bottom_sheet = 2131297012;

      public static int design_menu_item_action_area = 2131297013;

      public static int design_menu_item_action_area_stub = 2131297014;

      public static int design_menu_item_text = 2131297015;

      public static int design_navigation_view = 2131297016;

      public static int dialog_button = 2131297036;

      public static int dialog_permission_tip_tv_msg = 2131297062;

      public static int dialog_permission_tip_tv_title = 2131297063;

      public static int dialog_sure_btn = 2131297098;

      public static int dialog_tilte = 2131297099;

      public static int disjoint = 2131297122;

      public static int done_cancel_bar = 2131297136;

      public static int dragAnticlockwise = 2131297141;

      public static int dragClockwise = 2131297142;

      public static int dragDown = 2131297143;

      public static int dragEnd = 2131297144;

      public static int dragLeft = 2131297145;

      public static int dragRight = 2131297146;

      public static int dragStart = 2131297147;

      public static int dragUp = 2131297148;

      public static int dropdown_menu = 2131297152;

      public static int easeIn = 2131297155;

      public static int easeInOut = 2131297156;

      public static int easeOut = 2131297157;

      public static int east = 2131297158;

      public static int edit_query = 2131297161;

      public static int elastic = 2131297166;

      public static int end = 2131297168;

      public static int endToStart = 2131297169;

      public static int expand_activities_button = 2131297191;

      public static int expanded_menu = 2131297192;

      public static int fade = 2131297195;

      public static int fill = 2131297212;

      public static int fillCenter = 2131297213;

      public static int fillEnd = 2131297214;

      public static int fillStart = 2131297215;

      public static int filled = 2131297218;

      public static int fitCenter = 2131297222;

      public static int fitEnd = 2131297223;

      public static int fitStart = 2131297224;

      public static int fixed = 2131297228;

      public static int flash_light_ll = 2131297242;

      public static int flash_light_text = 2131297243;

      public static int flex_end = 2131297244;

      public static int flex_start = 2131297245;

      public static int flip = 2131297246;

      public static int floating = 2131297247;

      public static int footer = 2131297255;

      public static int forever = 2131297256;

      public static int fouce_view = 2131297257;

      public static int fragment_container_view_tag = 2131297259;

      public static int frost = 2131297264;

      public static int ghost_view = 2131297314;

      public static int ghost_view_holder = 2131297315;

      public static int glide_custom_view_target_tag = 2131297318;

      public static int gone = 2131297319;

      public static int grid = 2131297322;

      public static int group_divider = 2131297326;

      public static int guideline = 2131297352;

      public static int head_country_py = 2131297405;

      public static int head_country_scoll = 2131297406;

      public static int header_title = 2131297411;

      public static int home = 2131297421;

      public static int honorRequest = 2131297423;

      public static int horizontal = 2131297424;

      public static int horizontal_only = 2131297425;

      public static int icon = 2131297464;

      public static int icon_group = 2131297466;

      public static int id_tag_autolayout_margin = 2131297467;

      public static int id_tag_autolayout_padding = 2131297468;

      public static int id_tag_autolayout_size = 2131297469;

      public static int ignore = 2131297471;

      public static int ignoreRequest = 2131297472;

      public static int image = 2131297473;

      public static int image_flash = 2131297476;

      public static int image_grid = 2131297477;

      public static int image_photo = 2131297478;

      public static int image_switch = 2131297481;

      public static int img_btn = 2131297499;

      public static int immediateStop = 2131297517;

      public static int included = 2131297519;

      public static int indicator = 2131297521;

      public static int info = 2131297522;

      public static int inputExtractAccessories = 2131297523;

      public static int inputExtractAction = 2131297524;

      public static int inside = 2131297534;

      public static int invisible = 2131297536;

      public static int inward = 2131297537;

      public static int italic = 2131297538;

      public static int item1 = 2131297540;

      public static int item2 = 2131297541;

      public static int item3 = 2131297542;

      public static int item4 = 2131297543;

      public static int item_address_layout = 2131297547;

      public static int item_country_code = 2131297574;

      public static int item_country_name = 2131297575;

      public static int item_touch_helper_previous_elevation = 2131297704;

      public static int ivFlash = 2131297750;

      public static int ivScan = 2131297752;

      public static int jcv_video = 2131297797;

      public static int jumpToEnd = 2131297823;

      public static int jumpToStart = 2131297824;

      public static int labeled = 2131297833;

      public static int layout = 2131297834;

      public static int left = 2131297885;

      public static int leftToRight = 2131297886;

      public static int line = 2131297893;

      public static int line1 = 2131297894;

      public static int line3 = 2131297895;

      public static int linear = 2131297896;

      public static int listMode = 2131297900;

      public static int list_item = 2131297901;

      public static int ll_top = 2131298005;

      public static int mainview = 2131298062;

      public static int mask = 2131298068;

      public static int masked = 2131298069;

      public static int match_constraint = 2131298070;

      public static int match_parent = 2131298071;

      public static int material_clock_display = 2131298072;

      public static int material_clock_face = 2131298073;

      public static int material_clock_hand = 2131298074;

      public static int material_clock_period_am_button = 2131298075;

      public static int material_clock_period_pm_button = 2131298076;

      public static int material_clock_period_toggle = 2131298077;

      public static int material_hour_text_input = 2131298078;

      public static int material_hour_tv = 2131298079;

      public static int material_label = 2131298080;

      public static int material_minute_text_input = 2131298081;

      public static int material_minute_tv = 2131298082;

      public static int material_textinput_timepicker = 2131298083;

      public static int material_timepicker_cancel_button = 2131298084;

      public static int material_timepicker_container = 2131298085;

      public static int material_timepicker_edit_text = 2131298086;

      public static int material_timepicker_mode_button = 2131298087;

      public static int material_timepicker_ok_button = 2131298088;

      public static int material_timepicker_view = 2131298089;

      public static int material_value_index = 2131298090;

      public static int message = 2131298134;

      public static int middle = 2131298135;

      public static int mini = 2131298148;

      public static int month_grid = 2131298150;

      public static int month_navigation_bar = 2131298151;

      public static int month_navigation_fragment_toggle = 2131298152;

      public static int month_navigation_next = 2131298153;

      public static int month_navigation_previous = 2131298154;

      public static int month_title = 2131298155;

      public static int motion_base = 2131298156;

      public static int mtrl_anchor_parent = 2131298191;

      public static int mtrl_calendar_day_selector_frame = 2131298192;

      public static int mtrl_calendar_days_of_week = 2131298193;

      public static int mtrl_calendar_frame = 2131298194;

      public static int mtrl_calendar_main_pane = 2131298195;

      public static int mtrl_calendar_months = 2131298196;

      public static int mtrl_calendar_selection_frame = 2131298197;

      public static int mtrl_calendar_text_input_frame = 2131298198;

      public static int mtrl_calendar_year_selector_frame = 2131298199;

      public static int mtrl_card_checked_layer_id = 2131298200;

      public static int mtrl_child_content_container = 2131298201;

      public static int mtrl_internal_children_alpha_tag = 2131298202;

      public static int mtrl_motion_snapshot_view = 2131298203;

      public static int mtrl_picker_fullscreen = 2131298204;

      public static int mtrl_picker_header = 2131298205;

      public static int mtrl_picker_header_selection_text = 2131298206;

      public static int mtrl_picker_header_title_and_selection = 2131298207;

      public static int mtrl_picker_header_toggle = 2131298208;

      public static int mtrl_picker_text_input_date = 2131298209;

      public static int mtrl_picker_text_input_range_end = 2131298210;

      public static int mtrl_picker_text_input_range_start = 2131298211;

      public static int mtrl_picker_title_text = 2131298212;

      public static int mtrl_view_tag_bottom_padding = 2131298213;

      public static int multi_page = 2131298214;

      public static int multi_page_overlap = 2131298215;

      public static int multi_page_scale = 2131298216;

      public static int multiply = 2131298217;

      public static int name = 2131298228;

      public static int navigation_bar_item_active_indicator_view = 2131298230;

      public static int navigation_bar_item_icon_container = 2131298231;

      public static int navigation_bar_item_icon_view = 2131298232;

      public static int navigation_bar_item_labels_group = 2131298233;

      public static int navigation_bar_item_large_label_view = 2131298234;

      public static int navigation_bar_item_small_label_view = 2131298235;

      public static int navigation_header_container = 2131298236;

      public static int never = 2131298239;

      public static int neverCompleteToEnd = 2131298240;

      public static int neverCompleteToStart = 2131298241;

      public static int noState = 2131298244;

      public static int nonExistent = 2131298245;

      public static int none = 2131298246;

      public static int normal = 2131298247;

      public static int north = 2131298248;

      public static int notification_background = 2131298254;

      public static int notification_main_column = 2131298255;

      public static int notification_main_column_container = 2131298256;

      public static int nowrap = 2131298257;

      public static int np__numberpicker_input = 2131298260;

      public static int nulldata_img = 2131298274;

      public static int nulldata_layout = 2131298275;

      public static int nulldata_testid = 2131298276;

      public static int nulldata_txt = 2131298278;

      public static int number1 = 2131298280;

      public static int number2 = 2131298281;

      public static int number3 = 2131298282;

      public static int numberpick_d = 2131298283;

      public static int numberpick_m = 2131298284;

      public static int numberpick_y = 2131298285;

      public static int off = 2131298286;

      public static int on = 2131298287;

      public static int outline = 2131298289;

      public static int outward = 2131298290;

      public static int overshoot = 2131298291;

      public static int packed = 2131298292;

      public static int pageindex = 2131298299;

      public static int parallax = 2131298300;

      public static int parent = 2131298301;

      public static int parentPanel = 2131298302;

      public static int parentRelative = 2131298303;

      public static int parent_matrix = 2131298304;

      public static int password_toggle = 2131298305;

      public static int path = 2131298306;

      public static int pathRelative = 2131298307;

      public static int percent = 2131298343;

      public static int performance = 2131298344;

      public static int pin = 2131298374;

      public static int position = 2131298389;

      public static int postLayout = 2131298390;

      public static int pressed = 2131298392;

      public static int preview = 2131298393;

      public static int progress_circular = 2131298423;

      public static int progress_horizontal = 2131298424;

      public static int radio = 2131298513;

      public static int rectangles = 2131298722;

      public static int reload = 2131298740;

      public static int reverseSawtooth = 2131298788;

      public static int right = 2131298790;

      public static int rightToLeft = 2131298791;

      public static int right_icon = 2131298793;

      public static int right_side = 2131298794;

      public static int ripple = 2131298796;

      public static int round = 2131298826;

      public static int round_rect = 2131298827;

      public static int rounded = 2131298828;

      public static int row = 2131298829;

      public static int row_index_key = 2131298830;

      public static int row_reverse = 2131298831;

      public static int rtl = 2131298832;

      public static int save_non_transition_alpha = 2131298837;

      public static int save_overlay_view = 2131298838;

      public static int sawtooth = 2131298839;

      public static int scale = 2131298841;

      public static int scan_ic_back = 2131298847;

      public static int scan_ic_light = 2131298848;

      public static int scan_title = 2131298855;

      /**
       * The scankit_ IDs carry names that describe scan events rather than widgets. Like every other
       * entry, each one is a distinct integer within this type, so two different names never share a
       * value.
       */
      public static int scankit_decode = 2131298859;

      public static int scankit_decode_failed = 2131298860;

      public static int scankit_decode_succeeded = 2131298861;

      public static int scankit_launch_product_query = 2131298862;

      public static int scankit_quit = 2131298863;

      public static int scankit_restart_preview = 2131298864;

      public static int scankit_return_scan_result = 2131298865;

      public static int screen = 2131298867;

      public static int scrollIndicatorDown = 2131298869;

      public static int scrollIndicatorUp = 2131298870;

      public static int scrollView = 2131298871;

      public static int scrollable = 2131298872;

      public static int search_badge = 2131298942;

      public static int search_bar = 2131298943;

      public static int search_button = 2131298944;

      public static int search_close_btn = 2131298948;

      public static int search_edit_frame = 2131298949;

      public static int search_go_btn = 2131298951;

      public static int search_mag_icon = 2131298954;

      public static int search_plate = 2131298955;

      public static int search_src_text = 2131298957;

      public static int search_voice_btn = 2131298960;

      public static int select_dialog_listview = 2131298968;

      public static int selected = 2131298969;

      public static int selection_type = 2131298973;

      public static int sharedValueSet = 2131299017;

      public static int sharedValueUnset = 2131299018;

      public static int shortcut = 2131299019;

      public static int sin = 2131299032;

      public static int size = 2131299054;

      public static int skipped = 2131299056;

      public static int slide = 2131299057;

      public static int smooth = 2131299060;

      public static int snackbar_action = 2131299061;

      public static int snackbar_text = 2131299062;

      public static int south = 2131299066;

      public static int space_around = 2131299067;

      public static int space_between = 2131299068;

      public static int space_evenly = 2131299069;

      public static int spacer = 2131299070;

      public static int special_effects_controller_view_tag = 2131299071;

      public static int spline = 2131299074;

      public static int split_action_bar = 2131299075;

      public static int spread = 2131299076;

      public static int spread_inside = 2131299077;

      public static int spring = 2131299078;

      public static int square = 2131299079;

      public static int src_atop = 2131299080;

      public static int src_in = 2131299081;

      public static int src_over = 2131299082;

      public static int standard = 2131299084;

      public static int start = 2131299085;

      public static int startHorizontal = 2131299086;

      public static int startToEnd = 2131299087;

      public static int startVertical = 2131299088;

      public static int staticLayout = 2131299089;

      public static int staticPostLayout = 2131299090;

      public static int stop = 2131299092;

      public static int stretch = 2131299095;

      public static int stub_head = 2131299096;

      public static int stub_main = 2131299098;

      public static int stub_main_full = 2131299099;

      public static int stub_title = 2131299100;

      public static int submenuarrow = 2131299101;

      public static int submit_area = 2131299102;

      public static int surfaceView = 2131299106;

      public static int tabMode = 2131299113;

      public static int tag_accessibility_actions = 2131299122;

      public static int tag_accessibility_clickable_spans = 2131299123;

      public static int tag_accessibility_heading = 2131299124;

      public static int tag_accessibility_pane_title = 2131299125;

      public static int tag_on_apply_window_listener = 2131299126;

      public static int tag_on_receive_content_listener = 2131299127;

      public static int tag_on_receive_content_mime_types = 2131299128;

      public static int tag_screen_reader_focusable = 2131299129;

      public static int tag_state_description = 2131299130;

      public static int tag_transition_group = 2131299131;

      public static int tag_unhandled_key_event_manager = 2131299132;

      public static int tag_unhandled_key_listeners = 2131299133;

      public static int tag_window_insets_animation_callback = 2131299134;

      public static int test_checkbox_android_button_tint = 2131299142;

      public static int test_checkbox_app_button_tint = 2131299143;

      public static int test_radiobutton_android_button_tint = 2131299157;

      public static int test_radiobutton_app_button_tint = 2131299158;

      public static int text = 2131299161;

      public static int text2 = 2131299162;

      public static int textSpacerNoButtons = 2131299169;

      public static int textSpacerNoTitle = 2131299170;

      public static int text_input_end_icon = 2131299182;

      public static int text_input_error_icon = 2131299183;

      public static int text_input_start_icon = 2131299184;

      public static int textinput_counter = 2131299196;

      public static int textinput_error = 2131299197;

      public static int textinput_helper_text = 2131299198;

      public static int textinput_placeholder = 2131299199;

      public static int textinput_prefix_text = 2131299200;

      public static int textinput_suffix_text = 2131299201;

      public static int time = 2131299207;

      public static int title = 2131299210;

      public static int titleDividerNoCustom = 2131299211;

      public static int title_ico_left = 2131299215;

      public static int title_ico_right = 2131299216;

      public static int title_layout = 2131299219;

      public static int title_scan = 2131299220;

      public static int title_template = 2131299222;

      public static int title_text = 2131299223;

      public static int title_text_right = 2131299226;

      public static int top = 2131299297;

      public static int topPanel = 2131299298;

      public static int touch_img = 2131299301;

      public static int touch_outside = 2131299302;

      public static int transition_current_scene = 2131299305;

      public static int transition_layout_save = 2131299306;

      public static int transition_position = 2131299307;

      public static int transition_scene_layoutid_cache = 2131299308;

      public static int transition_transform = 2131299309;

      public static int triangle = 2131299382;

      public static int unchecked = 2131299542;

      public static int uniform = 2131299547;

      public static int unlabeled = 2131299548;

      public static int up = 2131299549;

      public static int vertical = 2131299790;

      public static int vertical_only = 2131299791;

      public static int video_info_layout = 2131299795;

      public static int video_preview = 2131299798;

      public static int video_size = 2131299799;

      public static int video_time = 2131299800;

      public static int view_error = 2131299809;

      public static int view_load = 2131299817;

      public static int view_load_more = 2131299818;

      public static int view_offset_helper = 2131299821;

      public static int view_transition = 2131299832;

      public static int view_tree_lifecycle_owner = 2131299833;

      public static int view_tree_saved_state_registry_owner = 2131299834;

      public static int view_tree_view_model_store_owner = 2131299835;

      public static int viewfinderView = 2131299836;

      public static int viewpager = 2131299838;

      public static int visible = 2131299841;

      public static int visible_removing_fragment_view_tag = 2131299842;

      public static int vp_main = 2131299854;

      public static int west = 2131299939;

      public static int withinBounds = 2131299953;

      public static int worm = 2131300012;

      public static int wrap = 2131300013;

      public static int wrap_content = 2131300014;

      public static int wrap_content_constrained = 2131300015;

      public static int wrap_reverse = 2131300016;

      public static int x_left = 2131300017;

      public static int x_right = 2131300018;

      public static int zero_corner_chip = 2131300123;

      /**
       * This is the last entry. Values rise in name order, but there are gaps between neighbours, for
       * example 2131300123 to 2131300207. Code must not assume that consecutive names have consecutive
       * values.
       */
      public static int zxingview = 2131300207;
  }

  /**
   * The type byte here is 0x0a. These IDs point to integer resources, and the hex value is the ID,
   * not the integer itself.
   */
  public static final class integer {
      public static int abc_config_activityDefaultDur = 0x7f0a0000;
      public static int abc_config_activityShortDur = 0x7f0a0001;
      /**
       * A field named as a duration holds an ID such as 0x7f0a0002, not a number of milliseconds.
       * Resolve it through the resources before using it.
       */
      public static int app_bar_elevation_anim_duration = 0x7f0a0002;
      public static int bottom_sheet_slide_duration = 0x7f0a0003;
      public static int cancel_button_image_alpha = 0x7f0a0004;
      public static int config_tooltipAnimTime = 0x7f0a0005;
      public static int design_snackbar_text_max_lines = 0x7f0a0009;
      public static int design_tab_indicator_anim_duration_ms = 0x7f0a000a;
      public static int hide_password_duration = 0x7f0a000c;
      public static int m3_btn_anim_delay_ms = 0x7f0a000d;
      public static int m3_btn_anim_duration_ms = 0x7f0a000e;
      public static int m3_card_anim_delay_ms = 0x7f0a000f;
      public static int m3_card_anim_duration_ms = 0x7f0a0010;
      public static int m3_chip_anim_duration = 0x7f0a0011;
      public static int m3_sys_motion_duration_long1 = 0x7f0a0012;
      public static int m3_sys_motion_duration_long2 = 0x7f0a0013;
      public static int m3_sys_motion_duration_medium1 = 0x7f0a0014;
      public static int m3_sys_motion_duration_medium2 = 0x7f0a0015;
      public static int m3_sys_motion_duration_short1 = 0x7f0a0016;
      public static int m3_sys_motion_duration_short2 = 0x7f0a0017;
      public static int m3_sys_motion_path = 0x7f0a0018;
      public static int m3_sys_shape_large_corner_family = 0x7f0a0019;
      public static int m3_sys_shape_medium_corner_family = 0x7f0a001a;
      public static int m3_sys_shape_small_corner_family = 0x7f0a001b;
      public static int material_motion_duration_long_1 = 0x7f0a001c;
      public static int material_motion_duration_long_2 = 0x7f0a001d;
      public static int material_motion_duration_medium_1 = 0x7f0a001e;
      public static int material_motion_duration_medium_2 = 0x7f0a001f;
      public static int material_motion_duration_short_1 = 0x7f0a0020;
      public static int material_motion_duration_short_2 = 0x7f0a0021;
      public static int material_motion_path = 0x7f0a0022;
      public static int mtrl_badge_max_character_count = 0x7f0a0023;
      public static int mtrl_btn_anim_delay_ms = 0x7f0a0024;
      public static int mtrl_btn_anim_duration_ms = 0x7f0a0025;
      public static int mtrl_calendar_header_orientation = 0x7f0a0026;
      public static int mtrl_calendar_selection_text_lines = 0x7f0a0027;
      public static int mtrl_calendar_year_selector_span = 0x7f0a0028;
      public static int mtrl_card_anim_delay_ms = 0x7f0a0029;
      public static int mtrl_card_anim_duration_ms = 0x7f0a002a;
      public static int mtrl_chip_anim_duration = 0x7f0a002b;
      public static int mtrl_tab_indicator_anim_duration_ms = 0x7f0a002c;
      /**
       * The three visibility entries are resource IDs, not the view visibility constants. Their values
       * here are 0x7f0a002d to 0x7f0a002f.
       */
      public static int mtrl_view_gone = 0x7f0a002d;
      public static int mtrl_view_invisible = 0x7f0a002e;
      public static int mtrl_view_visible = 0x7f0a002f;
      /**
       * Indices jump from 0x002f to 0x0048 here, so the last two entries cannot be reached by
       * incrementing.
       */
      public static int show_password_duration = 0x7f0a0048;
      public static int status_bar_notification_info_maxnum = 0x7f0a0049;

      /**
       * The private constructor prevents instantiation.
       */
      private integer() {}
  }

  /**
   * Names this R file did not give a number: their numbers are the ones aapt gives.
   */
  public static final class layout {
    private layout() {}

    public static int act_zxing_scan = com.lanrazo.new_pedicure.R.layout.act_zxing_scan;
  }
}
