package com.telvivan.pedicurecommutil;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int abc_background_cache_hint_selector_material_dark = 2131099797;

    public static int abc_background_cache_hint_selector_material_light = 2131099798;

    public static int abc_btn_colored_borderless_text_material = 2131099799;

    public static int abc_btn_colored_text_material = 2131099800;

    public static int abc_color_highlight_material = 2131099801;

    public static int abc_decor_view_status_guard = 2131099802;

    public static int abc_decor_view_status_guard_light = 2131099803;

    public static int abc_hint_foreground_material_dark = 2131099804;

    public static int abc_hint_foreground_material_light = 2131099805;

    public static int abc_primary_text_disable_only_material_dark = 2131099806;

    public static int abc_primary_text_disable_only_material_light = 2131099807;

    public static int abc_primary_text_material_dark = 2131099808;

    public static int abc_primary_text_material_light = 2131099809;

    public static int abc_search_url_text = 2131099810;

    public static int abc_search_url_text_normal = 2131099811;

    public static int abc_search_url_text_pressed = 2131099812;

    public static int abc_search_url_text_selected = 2131099813;

    public static int abc_secondary_text_material_dark = 2131099814;

    public static int abc_secondary_text_material_light = 2131099815;

    public static int abc_tint_btn_checkable = 2131099816;

    public static int abc_tint_default = 2131099817;

    public static int abc_tint_edittext = 2131099818;

    public static int abc_tint_seek_thumb = 2131099819;

    public static int abc_tint_spinner = 2131099820;

    public static int abc_tint_switch_track = 2131099821;

    public static int accent_material_dark = 2131099822;

    public static int accent_material_light = 2131099823;

    public static int androidx_core_ripple_material_light = 2131099824;

    public static int androidx_core_secondary_text_default_material_light = 2131099825;

    public static int background_floating_material_dark = 2131099831;

    public static int background_floating_material_light = 2131099832;

    public static int background_material_dark = 2131099833;

    public static int background_material_light = 2131099834;

    public static int black = 2131099847;

    public static int black_full_transparent = 2131099848;

    public static int black_half_transparent = 2131099849;

    public static int black_sec = 2131099850;

    public static int blue = 2131099851;

    public static int blue_alpha = 2131099852;

    public static int blue_light = 2131099853;

    public static int blue_medium = 2131099854;

    public static int bright_foreground_disabled_material_dark = 2131099856;

    public static int bright_foreground_disabled_material_light = 2131099857;

    public static int bright_foreground_inverse_material_dark = 2131099858;

    public static int bright_foreground_inverse_material_light = 2131099859;

    public static int bright_foreground_material_dark = 2131099860;

    public static int bright_foreground_material_light = 2131099861;

    public static int btn_d_dark = 2131099862;

    public static int btn_d_light = 2131099863;

    public static int btn_n_dark = 2131099864;

    public static int btn_n_light = 2131099865;

    public static int btn_s_dark = 2131099866;

    public static int btn_s_light = 2131099867;

    public static int button_material_dark = 2131099869;

    public static int button_material_light = 2131099870;

    public static int cardview_dark_background = 2131099873;

    public static int cardview_light_background = 2131099874;

    public static int cardview_shadow_end_color = 2131099875;

    public static int cardview_shadow_start_color = 2131099876;

    public static int checkbox_themeable_attribute_color = 2131099877;

    public static int crop__button_bar = 2131099916;

    public static int crop__button_text = 2131099917;

    public static int crop__selector_focused = 2131099918;

    public static int crop__selector_pressed = 2131099919;

    public static int dark_black = 2131099920;

    public static int default_shadow_color = 2131099921;

    public static int default_shadowback_color = 2131099922;

    public static int default_textColor = 2131099923;

    public static int default_text_color = 2131099924;

    public static int design_bottom_navigation_shadow_color = 2131099925;

    public static int design_box_stroke_color = 2131099926;

    public static int design_dark_default_color_background = 2131099927;

    public static int design_dark_default_color_error = 2131099928;

    public static int design_dark_default_color_on_background = 2131099929;

    public static int design_dark_default_color_on_error = 2131099930;

    public static int design_dark_default_color_on_primary = 2131099931;

    public static int design_dark_default_color_on_secondary = 2131099932;

    public static int design_dark_default_color_on_surface = 2131099933;

    public static int design_dark_default_color_primary = 2131099934;

    public static int design_dark_default_color_primary_dark = 2131099935;

    public static int design_dark_default_color_primary_variant = 2131099936;

    public static int design_dark_default_color_secondary = 2131099937;

    public static int design_dark_default_color_secondary_variant = 2131099938;

    public static int design_dark_default_color_surface = 2131099939;

    public static int design_default_color_background = 2131099940;

    public static int design_default_color_error = 2131099941;

    public static int design_default_color_on_background = 2131099942;

    public static int design_default_color_on_error = 2131099943;

    public static int design_default_color_on_primary = 2131099944;

    public static int design_default_color_on_secondary = 2131099945;

    public static int design_default_color_on_surface = 2131099946;

    public static int design_default_color_primary = 2131099947;

    public static int design_default_color_primary_dark = 2131099948;

    public static int design_default_color_primary_variant = 2131099949;

    public static int design_default_color_secondary = 2131099950;

    public static int design_default_color_secondary_variant = 2131099951;

    public static int design_default_color_surface = 2131099952;

    public static int design_error = 2131099953;

    public static int design_fab_shadow_end_color = 2131099954;

    public static int design_fab_shadow_mid_color = 2131099955;

    public static int design_fab_shadow_start_color = 2131099956;

    public static int design_fab_stroke_end_inner_color = 2131099957;

    public static int design_fab_stroke_end_outer_color = 2131099958;

    public static int design_fab_stroke_top_inner_color = 2131099959;

    public static int design_fab_stroke_top_outer_color = 2131099960;

    public static int design_icon_tint = 2131099961;

    public static int design_snackbar_background_color = 2131099962;

    public static int dialog_numberpick_text_color = 2131099963;

    public static int dim_foreground_disabled_material_dark = 2131099964;

    public static int dim_foreground_disabled_material_light = 2131099965;

    public static int dim_foreground_material_dark = 2131099966;

    public static int dim_foreground_material_light = 2131099967;

    public static int error_color_material_dark = 2131099972;

    public static int error_color_material_light = 2131099973;

    public static int folder_text_color = 2131099974;

    public static int foreground_material_dark = 2131099975;

    public static int foreground_material_light = 2131099976;

    public static int gray = 2131099977;

    public static int gray_dark = 2131099978;

    public static int gray_deep_dark = 2131099979;

    public static int gray_light = 2131099980;

    public static int gray_lightest = 2131099981;

    public static int green = 2131099982;

    public static int highlighted_text_material_dark = 2131099983;

    public static int highlighted_text_material_light = 2131099984;

    public static int line_grey = 2131099988;

    public static int line_padding = 2131099989;

    public static int m3_appbar_overlay_color = 2131099990;

    public static int m3_assist_chip_icon_tint_color = 2131099991;

    public static int m3_assist_chip_stroke_color = 2131099992;

    public static int m3_button_background_color_selector = 2131099993;

    public static int m3_button_foreground_color_selector = 2131099994;

    public static int m3_button_outline_color_selector = 2131099995;

    public static int m3_button_ripple_color = 2131099996;

    public static int m3_button_ripple_color_selector = 2131099997;

    public static int m3_calendar_item_disabled_text = 2131099998;

    public static int m3_calendar_item_stroke_color = 2131099999;

    public static int m3_card_foreground_color = 2131100000;

    public static int m3_card_ripple_color = 2131100001;

    public static int m3_card_stroke_color = 2131100002;

    public static int m3_chip_assist_text_color = 2131100003;

    public static int m3_chip_background_color = 2131100004;

    public static int m3_chip_ripple_color = 2131100005;

    public static int m3_chip_stroke_color = 2131100006;

    public static int m3_chip_text_color = 2131100007;

    public static int m3_dark_default_color_primary_text = 2131100008;

    public static int m3_dark_default_color_secondary_text = 2131100009;

    public static int m3_dark_highlighted_text = 2131100010;

    public static int m3_dark_hint_foreground = 2131100011;

    public static int m3_dark_primary_text_disable_only = 2131100012;

    public static int m3_default_color_primary_text = 2131100013;

    public static int m3_default_color_secondary_text = 2131100014;

    public static int m3_dynamic_dark_default_color_primary_text = 2131100015;

    public static int m3_dynamic_dark_default_color_secondary_text = 2131100016;

    public static int m3_dynamic_dark_highlighted_text = 2131100017;

    public static int m3_dynamic_dark_hint_foreground = 2131100018;

    public static int m3_dynamic_dark_primary_text_disable_only = 2131100019;

    public static int m3_dynamic_default_color_primary_text = 2131100020;

    public static int m3_dynamic_default_color_secondary_text = 2131100021;

    public static int m3_dynamic_highlighted_text = 2131100022;

    public static int m3_dynamic_hint_foreground = 2131100023;

    public static int m3_dynamic_primary_text_disable_only = 2131100024;

    public static int m3_elevated_chip_background_color = 2131100025;

    public static int m3_highlighted_text = 2131100026;

    public static int m3_hint_foreground = 2131100027;

    public static int m3_navigation_bar_item_with_indicator_icon_tint = 2131100028;

    public static int m3_navigation_bar_item_with_indicator_label_tint = 2131100029;

    public static int m3_navigation_bar_ripple_color_selector = 2131100030;

    public static int m3_navigation_item_background_color = 2131100031;

    public static int m3_navigation_item_icon_tint = 2131100032;

    public static int m3_navigation_item_text_color = 2131100033;

    public static int m3_popupmenu_overlay_color = 2131100034;

    public static int m3_primary_text_disable_only = 2131100035;

    public static int m3_radiobutton_ripple_tint = 2131100036;

    public static int m3_ref_palette_dynamic_neutral0 = 2131100037;

    public static int m3_ref_palette_dynamic_neutral10 = 2131100038;

    public static int m3_ref_palette_dynamic_neutral100 = 2131100039;

    public static int m3_ref_palette_dynamic_neutral20 = 2131100040;

    public static int m3_ref_palette_dynamic_neutral30 = 2131100041;

    public static int m3_ref_palette_dynamic_neutral40 = 2131100042;

    public static int m3_ref_palette_dynamic_neutral50 = 2131100043;

    public static int m3_ref_palette_dynamic_neutral60 = 2131100044;

    public static int m3_ref_palette_dynamic_neutral70 = 2131100045;

    public static int m3_ref_palette_dynamic_neutral80 = 2131100046;

    public static int m3_ref_palette_dynamic_neutral90 = 2131100047;

    public static int m3_ref_palette_dynamic_neutral95 = 2131100048;

    public static int m3_ref_palette_dynamic_neutral99 = 2131100049;

    public static int m3_ref_palette_dynamic_neutral_variant0 = 2131100050;

    public static int m3_ref_palette_dynamic_neutral_variant10 = 2131100051;

    public static int m3_ref_palette_dynamic_neutral_variant100 = 2131100052;

    public static int m3_ref_palette_dynamic_neutral_variant20 = 2131100053;

    public static int m3_ref_palette_dynamic_neutral_variant30 = 2131100054;

    public static int m3_ref_palette_dynamic_neutral_variant40 = 2131100055;

    public static int m3_ref_palette_dynamic_neutral_variant50 = 2131100056;

    public static int m3_ref_palette_dynamic_neutral_variant60 = 2131100057;

    public static int m3_ref_palette_dynamic_neutral_variant70 = 2131100058;

    public static int m3_ref_palette_dynamic_neutral_variant80 = 2131100059;

    public static int m3_ref_palette_dynamic_neutral_variant90 = 2131100060;

    public static int m3_ref_palette_dynamic_neutral_variant95 = 2131100061;

    public static int m3_ref_palette_dynamic_neutral_variant99 = 2131100062;

    public static int m3_ref_palette_dynamic_primary0 = 2131100063;

    public static int m3_ref_palette_dynamic_primary10 = 2131100064;

    public static int m3_ref_palette_dynamic_primary100 = 2131100065;

    public static int m3_ref_palette_dynamic_primary20 = 2131100066;

    public static int m3_ref_palette_dynamic_primary30 = 2131100067;

    public static int m3_ref_palette_dynamic_primary40 = 2131100068;

    public static int m3_ref_palette_dynamic_primary50 = 2131100069;

    public static int m3_ref_palette_dynamic_primary60 = 2131100070;

    public static int m3_ref_palette_dynamic_primary70 = 2131100071;

    public static int m3_ref_palette_dynamic_primary80 = 2131100072;

    public static int m3_ref_palette_dynamic_primary90 = 2131100073;

    public static int m3_ref_palette_dynamic_primary95 = 2131100074;

    public static int m3_ref_palette_dynamic_primary99 = 2131100075;

    public static int m3_ref_palette_dynamic_secondary0 = 2131100076;

    public static int m3_ref_palette_dynamic_secondary10 = 2131100077;

    public static int m3_ref_palette_dynamic_secondary100 = 2131100078;

    public static int m3_ref_palette_dynamic_secondary20 = 2131100079;

    public static int m3_ref_palette_dynamic_secondary30 = 2131100080;

    public static int m3_ref_palette_dynamic_secondary40 = 2131100081;

    public static int m3_ref_palette_dynamic_secondary50 = 2131100082;

    public static int m3_ref_palette_dynamic_secondary60 = 2131100083;

    public static int m3_ref_palette_dynamic_secondary70 = 2131100084;

    public static int m3_ref_palette_dynamic_secondary80 = 2131100085;

    public static int m3_ref_palette_dynamic_secondary90 = 2131100086;

    public static int m3_ref_palette_dynamic_secondary95 = 2131100087;

    public static int m3_ref_palette_dynamic_secondary99 = 2131100088;

    public static int m3_ref_palette_dynamic_tertiary0 = 2131100089;

    public static int m3_ref_palette_dynamic_tertiary10 = 2131100090;

    public static int m3_ref_palette_dynamic_tertiary100 = 2131100091;

    public static int m3_ref_palette_dynamic_tertiary20 = 2131100092;

    public static int m3_ref_palette_dynamic_tertiary30 = 2131100093;

    public static int m3_ref_palette_dynamic_tertiary40 = 2131100094;

    public static int m3_ref_palette_dynamic_tertiary50 = 2131100095;

    public static int m3_ref_palette_dynamic_tertiary60 = 2131100096;

    public static int m3_ref_palette_dynamic_tertiary70 = 2131100097;

    public static int m3_ref_palette_dynamic_tertiary80 = 2131100098;

    public static int m3_ref_palette_dynamic_tertiary90 = 2131100099;

    public static int m3_ref_palette_dynamic_tertiary95 = 2131100100;

    public static int m3_ref_palette_dynamic_tertiary99 = 2131100101;

    public static int m3_ref_palette_error0 = 2131100102;

    public static int m3_ref_palette_error10 = 2131100103;

    public static int m3_ref_palette_error100 = 2131100104;

    public static int m3_ref_palette_error20 = 2131100105;

    public static int m3_ref_palette_error30 = 2131100106;

    public static int m3_ref_palette_error40 = 2131100107;

    public static int m3_ref_palette_error50 = 2131100108;

    public static int m3_ref_palette_error60 = 2131100109;

    public static int m3_ref_palette_error70 = 2131100110;

    public static int m3_ref_palette_error80 = 2131100111;

    public static int m3_ref_palette_error90 = 2131100112;

    public static int m3_ref_palette_error95 = 2131100113;

    public static int m3_ref_palette_error99 = 2131100114;

    public static int m3_ref_palette_neutral0 = 2131100115;

    public static int m3_ref_palette_neutral10 = 2131100116;

    public static int m3_ref_palette_neutral100 = 2131100117;

    public static int m3_ref_palette_neutral20 = 2131100118;

    public static int m3_ref_palette_neutral30 = 2131100119;

    public static int m3_ref_palette_neutral40 = 2131100120;

    public static int m3_ref_palette_neutral50 = 2131100121;

    public static int m3_ref_palette_neutral60 = 2131100122;

    public static int m3_ref_palette_neutral70 = 2131100123;

    public static int m3_ref_palette_neutral80 = 2131100124;

    public static int m3_ref_palette_neutral90 = 2131100125;

    public static int m3_ref_palette_neutral95 = 2131100126;

    public static int m3_ref_palette_neutral99 = 2131100127;

    public static int m3_ref_palette_neutral_variant0 = 2131100128;

    public static int m3_ref_palette_neutral_variant10 = 2131100129;

    public static int m3_ref_palette_neutral_variant100 = 2131100130;

    public static int m3_ref_palette_neutral_variant20 = 2131100131;

    public static int m3_ref_palette_neutral_variant30 = 2131100132;

    public static int m3_ref_palette_neutral_variant40 = 2131100133;

    public static int m3_ref_palette_neutral_variant50 = 2131100134;

    public static int m3_ref_palette_neutral_variant60 = 2131100135;

    public static int m3_ref_palette_neutral_variant70 = 2131100136;

    public static int m3_ref_palette_neutral_variant80 = 2131100137;

    public static int m3_ref_palette_neutral_variant90 = 2131100138;

    public static int m3_ref_palette_neutral_variant95 = 2131100139;

    public static int m3_ref_palette_neutral_variant99 = 2131100140;

    public static int m3_ref_palette_primary0 = 2131100141;

    public static int m3_ref_palette_primary10 = 2131100142;

    public static int m3_ref_palette_primary100 = 2131100143;

    public static int m3_ref_palette_primary20 = 2131100144;

    public static int m3_ref_palette_primary30 = 2131100145;

    public static int m3_ref_palette_primary40 = 2131100146;

    public static int m3_ref_palette_primary50 = 2131100147;

    public static int m3_ref_palette_primary60 = 2131100148;

    public static int m3_ref_palette_primary70 = 2131100149;

    public static int m3_ref_palette_primary80 = 2131100150;

    public static int m3_ref_palette_primary90 = 2131100151;

    public static int m3_ref_palette_primary95 = 2131100152;

    public static int m3_ref_palette_primary99 = 2131100153;

    public static int m3_ref_palette_secondary0 = 2131100154;

    public static int m3_ref_palette_secondary10 = 2131100155;

    public static int m3_ref_palette_secondary100 = 2131100156;

    public static int m3_ref_palette_secondary20 = 2131100157;

    public static int m3_ref_palette_secondary30 = 2131100158;

    public static int m3_ref_palette_secondary40 = 2131100159;

    public static int m3_ref_palette_secondary50 = 2131100160;

    public static int m3_ref_palette_secondary60 = 2131100161;

    public static int m3_ref_palette_secondary70 = 2131100162;

    public static int m3_ref_palette_secondary80 = 2131100163;

    public static int m3_ref_palette_secondary90 = 2131100164;

    public static int m3_ref_palette_secondary95 = 2131100165;

    public static int m3_ref_palette_secondary99 = 2131100166;

    public static int m3_ref_palette_tertiary0 = 2131100167;

    public static int m3_ref_palette_tertiary10 = 2131100168;

    public static int m3_ref_palette_tertiary100 = 2131100169;

    public static int m3_ref_palette_tertiary20 = 2131100170;

    public static int m3_ref_palette_tertiary30 = 2131100171;

    public static int m3_ref_palette_tertiary40 = 2131100172;

    public static int m3_ref_palette_tertiary50 = 2131100173;

    public static int m3_ref_palette_tertiary60 = 2131100174;

    public static int m3_ref_palette_tertiary70 = 2131100175;

    public static int m3_ref_palette_tertiary80 = 2131100176;

    public static int m3_ref_palette_tertiary90 = 2131100177;

    public static int m3_ref_palette_tertiary95 = 2131100178;

    public static int m3_ref_palette_tertiary99 = 2131100179;

    public static int m3_selection_control_button_tint = 2131100180;

    public static int m3_selection_control_ripple_color_selector = 2131100181;

    public static int m3_slider_active_track_color = 2131100182;

    public static int m3_slider_halo_color = 2131100183;

    public static int m3_slider_inactive_track_color = 2131100184;

    public static int m3_slider_thumb_color = 2131100185;

    public static int m3_switch_thumb_tint = 2131100186;

    public static int m3_switch_track_tint = 2131100187;

    public static int m3_sys_color_dark_background = 2131100188;

    public static int m3_sys_color_dark_error = 2131100189;

    public static int m3_sys_color_dark_error_container = 2131100190;

    public static int m3_sys_color_dark_inverse_on_surface = 2131100191;

    public static int m3_sys_color_dark_inverse_primary = 2131100192;

    public static int m3_sys_color_dark_inverse_surface = 2131100193;

    public static int m3_sys_color_dark_on_background = 2131100194;

    public static int m3_sys_color_dark_on_error = 2131100195;

    public static int m3_sys_color_dark_on_error_container = 2131100196;

    public static int m3_sys_color_dark_on_primary = 2131100197;

    public static int m3_sys_color_dark_on_primary_container = 2131100198;

    public static int m3_sys_color_dark_on_secondary = 2131100199;

    public static int m3_sys_color_dark_on_secondary_container = 2131100200;

    public static int m3_sys_color_dark_on_surface = 2131100201;

    public static int m3_sys_color_dark_on_surface_variant = 2131100202;

    public static int m3_sys_color_dark_on_tertiary = 2131100203;

    public static int m3_sys_color_dark_on_tertiary_container = 2131100204;

    public static int m3_sys_color_dark_outline = 2131100205;

    public static int m3_sys_color_dark_primary = 2131100206;

    public static int m3_sys_color_dark_primary_container = 2131100207;

    public static int m3_sys_color_dark_secondary = 2131100208;

    public static int m3_sys_color_dark_secondary_container = 2131100209;

    public static int m3_sys_color_dark_surface = 2131100210;

    public static int m3_sys_color_dark_surface_variant = 2131100211;

    public static int m3_sys_color_dark_tertiary = 2131100212;

    public static int m3_sys_color_dark_tertiary_container = 2131100213;

    public static int m3_sys_color_dynamic_dark_background = 2131100214;

    public static int m3_sys_color_dynamic_dark_inverse_on_surface = 2131100215;

    public static int m3_sys_color_dynamic_dark_inverse_primary = 2131100216;

    public static int m3_sys_color_dynamic_dark_inverse_surface = 2131100217;

    public static int m3_sys_color_dynamic_dark_on_background = 2131100218;

    public static int m3_sys_color_dynamic_dark_on_primary = 2131100219;

    public static int m3_sys_color_dynamic_dark_on_primary_container = 2131100220;

    public static int m3_sys_color_dynamic_dark_on_secondary = 2131100221;

    public static int m3_sys_color_dynamic_dark_on_secondary_container = 2131100222;

    public static int m3_sys_color_dynamic_dark_on_surface = 2131100223;

    public static int m3_sys_color_dynamic_dark_on_surface_variant = 2131100224;

    public static int m3_sys_color_dynamic_dark_on_tertiary = 2131100225;

    public static int m3_sys_color_dynamic_dark_on_tertiary_container = 2131100226;

    public static int m3_sys_color_dynamic_dark_outline = 2131100227;

    public static int m3_sys_color_dynamic_dark_primary = 2131100228;

    public static int m3_sys_color_dynamic_dark_primary_container = 2131100229;

    public static int m3_sys_color_dynamic_dark_secondary = 2131100230;

    public static int m3_sys_color_dynamic_dark_secondary_container = 2131100231;

    public static int m3_sys_color_dynamic_dark_surface = 2131100232;

    public static int m3_sys_color_dynamic_dark_surface_variant = 2131100233;

    public static int m3_sys_color_dynamic_dark_tertiary = 2131100234;

    public static int m3_sys_color_dynamic_dark_tertiary_container = 2131100235;

    public static int m3_sys_color_dynamic_light_background = 2131100236;

    public static int m3_sys_color_dynamic_light_inverse_on_surface = 2131100237;

    public static int m3_sys_color_dynamic_light_inverse_primary = 2131100238;

    public static int m3_sys_color_dynamic_light_inverse_surface = 2131100239;

    public static int m3_sys_color_dynamic_light_on_background = 2131100240;

    public static int m3_sys_color_dynamic_light_on_primary = 2131100241;

    public static int m3_sys_color_dynamic_light_on_primary_container = 2131100242;

    public static int m3_sys_color_dynamic_light_on_secondary = 2131100243;

    public static int m3_sys_color_dynamic_light_on_secondary_container = 2131100244;

    public static int m3_sys_color_dynamic_light_on_surface = 2131100245;

    public static int m3_sys_color_dynamic_light_on_surface_variant = 2131100246;

    public static int m3_sys_color_dynamic_light_on_tertiary = 2131100247;

    public static int m3_sys_color_dynamic_light_on_tertiary_container = 2131100248;

    public static int m3_sys_color_dynamic_light_outline = 2131100249;

    public static int m3_sys_color_dynamic_light_primary = 2131100250;

    public static int m3_sys_color_dynamic_light_primary_container = 2131100251;

    public static int m3_sys_color_dynamic_light_secondary = 2131100252;

    public static int m3_sys_color_dynamic_light_secondary_container = 2131100253;

    public static int m3_sys_color_dynamic_light_surface = 2131100254;

    public static int m3_sys_color_dynamic_light_surface_variant = 2131100255;

    public static int m3_sys_color_dynamic_light_tertiary = 2131100256;

    public static int m3_sys_color_dynamic_light_tertiary_container = 2131100257;

    public static int m3_sys_color_light_background = 2131100258;

    public static int m3_sys_color_light_error = 2131100259;

    public static int m3_sys_color_light_error_container = 2131100260;

    public static int m3_sys_color_light_inverse_on_surface = 2131100261;

    public static int m3_sys_color_light_inverse_primary = 2131100262;

    public static int m3_sys_color_light_inverse_surface = 2131100263;

    public static int m3_sys_color_light_on_background = 2131100264;

    public static int m3_sys_color_light_on_error = 2131100265;

    public static int m3_sys_color_light_on_error_container = 2131100266;

    public static int m3_sys_color_light_on_primary = 2131100267;

    public static int m3_sys_color_light_on_primary_container = 2131100268;

    public static int m3_sys_color_light_on_secondary = 2131100269;

    public static int m3_sys_color_light_on_secondary_container = 2131100270;

    public static int m3_sys_color_light_on_surface = 2131100271;

    public static int m3_sys_color_light_on_surface_variant = 2131100272;

    public static int m3_sys_color_light_on_tertiary = 2131100273;

    public static int m3_sys_color_light_on_tertiary_container = 2131100274;

    public static int m3_sys_color_light_outline = 2131100275;

    public static int m3_sys_color_light_primary = 2131100276;

    public static int m3_sys_color_light_primary_container = 2131100277;

    public static int m3_sys_color_light_secondary = 2131100278;

    public static int m3_sys_color_light_secondary_container = 2131100279;

    public static int m3_sys_color_light_surface = 2131100280;

    public static int m3_sys_color_light_surface_variant = 2131100281;

    public static int m3_sys_color_light_tertiary = 2131100282;

    public static int m3_sys_color_light_tertiary_container = 2131100283;

    public static int m3_tabs_icon_color = 2131100284;

    public static int m3_tabs_ripple_color = 2131100285;

    public static int m3_text_button_background_color_selector = 2131100286;

    public static int m3_text_button_foreground_color_selector = 2131100287;

    public static int m3_text_button_ripple_color_selector = 2131100288;

    public static int m3_textfield_filled_background_color = 2131100289;

    public static int m3_textfield_indicator_text_color = 2131100290;

    public static int m3_textfield_input_text_color = 2131100291;

    public static int m3_textfield_label_color = 2131100292;

    public static int m3_textfield_stroke_color = 2131100293;

    public static int m3_timepicker_button_background_color = 2131100294;

    public static int m3_timepicker_button_ripple_color = 2131100295;

    public static int m3_timepicker_button_text_color = 2131100296;

    public static int m3_timepicker_clock_text_color = 2131100297;

    public static int m3_timepicker_display_background_color = 2131100298;

    public static int m3_timepicker_display_ripple_color = 2131100299;

    public static int m3_timepicker_display_stroke_color = 2131100300;

    public static int m3_timepicker_display_text_color = 2131100301;

    public static int m3_timepicker_secondary_text_button_ripple_color = 2131100302;

    public static int m3_timepicker_secondary_text_button_text_color = 2131100303;

    public static int m3_tonal_button_ripple_color_selector = 2131100304;

    public static int material_blue_grey_800 = 2131100305;

    public static int material_blue_grey_900 = 2131100306;

    public static int material_blue_grey_950 = 2131100307;

    public static int material_cursor_color = 2131100308;

    public static int material_deep_teal_200 = 2131100309;

    public static int material_deep_teal_500 = 2131100310;

    public static int material_divider_color = 2131100311;

    public static int material_dynamic_neutral0 = 2131100312;

    public static int material_dynamic_neutral10 = 2131100313;

    public static int material_dynamic_neutral100 = 2131100314;

    public static int material_dynamic_neutral20 = 2131100315;

    public static int material_dynamic_neutral30 = 2131100316;

    public static int material_dynamic_neutral40 = 2131100317;

    public static int material_dynamic_neutral50 = 2131100318;

    public static int material_dynamic_neutral60 = 2131100319;

    public static int material_dynamic_neutral70 = 2131100320;

    public static int material_dynamic_neutral80 = 2131100321;

    public static int material_dynamic_neutral90 = 2131100322;

    public static int material_dynamic_neutral95 = 2131100323;

    public static int material_dynamic_neutral99 = 2131100324;

    public static int material_dynamic_neutral_variant0 = 2131100325;

    public static int material_dynamic_neutral_variant10 = 2131100326;

    public static int material_dynamic_neutral_variant100 = 2131100327;

    public static int material_dynamic_neutral_variant20 = 2131100328;

    public static int material_dynamic_neutral_variant30 = 2131100329;

    public static int material_dynamic_neutral_variant40 = 2131100330;

    public static int material_dynamic_neutral_variant50 = 2131100331;

    public static int material_dynamic_neutral_variant60 = 2131100332;

    public static int material_dynamic_neutral_variant70 = 2131100333;

    public static int material_dynamic_neutral_variant80 = 2131100334;

    public static int material_dynamic_neutral_variant90 = 2131100335;

    public static int material_dynamic_neutral_variant95 = 2131100336;

    public static int material_dynamic_neutral_variant99 = 2131100337;

    public static int material_dynamic_primary0 = 2131100338;

    public static int material_dynamic_primary10 = 2131100339;

    public static int material_dynamic_primary100 = 2131100340;

    public static int material_dynamic_primary20 = 2131100341;

    public static int material_dynamic_primary30 = 2131100342;

    public static int material_dynamic_primary40 = 2131100343;

    public static int material_dynamic_primary50 = 2131100344;

    public static int material_dynamic_primary60 = 2131100345;

    public static int material_dynamic_primary70 = 2131100346;

    public static int material_dynamic_primary80 = 2131100347;

    public static int material_dynamic_primary90 = 2131100348;

    public static int material_dynamic_primary95 = 2131100349;

    public static int material_dynamic_primary99 = 2131100350;

    public static int material_dynamic_secondary0 = 2131100351;

    public static int material_dynamic_secondary10 = 2131100352;

    public static int material_dynamic_secondary100 = 2131100353;

    public static int material_dynamic_secondary20 = 2131100354;

    public static int material_dynamic_secondary30 = 2131100355;

    public static int material_dynamic_secondary40 = 2131100356;

    public static int material_dynamic_secondary50 = 2131100357;

    public static int material_dynamic_secondary60 = 2131100358;

    public static int material_dynamic_secondary70 = 2131100359;

    public static int material_dynamic_secondary80 = 2131100360;

    public static int material_dynamic_secondary90 = 2131100361;

    public static int material_dynamic_secondary95 = 2131100362;

    public static int material_dynamic_secondary99 = 2131100363;

    public static int material_dynamic_tertiary0 = 2131100364;

    public static int material_dynamic_tertiary10 = 2131100365;

    public static int material_dynamic_tertiary100 = 2131100366;

    public static int material_dynamic_tertiary20 = 2131100367;

    public static int material_dynamic_tertiary30 = 2131100368;

    public static int material_dynamic_tertiary40 = 2131100369;

    public static int material_dynamic_tertiary50 = 2131100370;

    public static int material_dynamic_tertiary60 = 2131100371;

    public static int material_dynamic_tertiary70 = 2131100372;

    public static int material_dynamic_tertiary80 = 2131100373;

    public static int material_dynamic_tertiary90 = 2131100374;

    public static int material_dynamic_tertiary95 = 2131100375;

    public static int material_dynamic_tertiary99 = 2131100376;

    public static int material_grey_100 = 2131100377;

    public static int material_grey_300 = 2131100378;

    public static int material_grey_50 = 2131100379;

    public static int material_grey_600 = 2131100380;

    public static int material_grey_800 = 2131100381;

    public static int material_grey_850 = 2131100382;

    public static int material_grey_900 = 2131100383;

    public static int material_on_background_disabled = 2131100384;

    public static int material_on_background_emphasis_high_type = 2131100385;

    public static int material_on_background_emphasis_medium = 2131100386;

    public static int material_on_primary_disabled = 2131100387;

    public static int material_on_primary_emphasis_high_type = 2131100388;

    public static int material_on_primary_emphasis_medium = 2131100389;

    public static int material_on_surface_disabled = 2131100390;

    public static int material_on_surface_emphasis_high_type = 2131100391;

    public static int material_on_surface_emphasis_medium = 2131100392;

    public static int material_on_surface_stroke = 2131100393;

    public static int material_slider_active_tick_marks_color = 2131100394;

    public static int material_slider_active_track_color = 2131100395;

    public static int material_slider_halo_color = 2131100396;

    public static int material_slider_inactive_tick_marks_color = 2131100397;

    public static int material_slider_inactive_track_color = 2131100398;

    public static int material_slider_thumb_color = 2131100399;

    public static int material_timepicker_button_background = 2131100400;

    public static int material_timepicker_button_stroke = 2131100401;

    public static int material_timepicker_clock_text_color = 2131100402;

    public static int material_timepicker_clockface = 2131100403;

    public static int material_timepicker_modebutton_tint = 2131100404;

    public static int md_amber_100 = 2131100405;

    public static int md_amber_200 = 2131100406;

    public static int md_amber_300 = 2131100407;

    public static int md_amber_500 = 2131100408;

    public static int md_amber_700 = 2131100409;

    public static int md_amber_900 = 2131100410;

    public static int md_amber_A200 = 2131100411;

    public static int md_amber_A700 = 2131100412;

    public static int md_blue_100 = 2131100413;

    public static int md_blue_200 = 2131100414;

    public static int md_blue_300 = 2131100415;

    public static int md_blue_500 = 2131100416;

    public static int md_blue_700 = 2131100417;

    public static int md_blue_900 = 2131100418;

    public static int md_blue_A200 = 2131100419;

    public static int md_blue_A700 = 2131100420;

    public static int md_blue_grey_100 = 2131100421;

    public static int md_blue_grey_200 = 2131100422;

    public static int md_blue_grey_300 = 2131100423;

    public static int md_blue_grey_500 = 2131100424;

    public static int md_blue_grey_700 = 2131100425;

    public static int md_blue_grey_900 = 2131100426;

    public static int md_brown_100 = 2131100427;

    public static int md_brown_200 = 2131100428;

    public static int md_brown_300 = 2131100429;

    public static int md_brown_500 = 2131100430;

    public static int md_brown_700 = 2131100431;

    public static int md_brown_900 = 2131100432;

    public static int md_cyan_100 = 2131100433;

    public static int md_cyan_200 = 2131100434;

    public static int md_cyan_300 = 2131100435;

    public static int md_cyan_500 = 2131100436;

    public static int md_cyan_700 = 2131100437;

    public static int md_cyan_900 = 2131100438;

    public static int md_cyan_A200 = 2131100439;

    public static int md_cyan_A700 = 2131100440;

    public static int md_deep_orange_100 = 2131100441;

    public static int md_deep_orange_200 = 2131100442;

    public static int md_deep_orange_300 = 2131100443;

    public static int md_deep_orange_500 = 2131100444;

    public static int md_deep_orange_700 = 2131100445;

    public static int md_deep_orange_900 = 2131100446;

    public static int md_deep_orange_A200 = 2131100447;

    public static int md_deep_orange_A700 = 2131100448;

    public static int md_deep_purple_100 = 2131100449;

    public static int md_deep_purple_200 = 2131100450;

    public static int md_deep_purple_300 = 2131100451;

    public static int md_deep_purple_500 = 2131100452;

    public static int md_deep_purple_700 = 2131100453;

    public static int md_deep_purple_900 = 2131100454;

    public static int md_deep_purple_A200 = 2131100455;

    public static int md_deep_purple_A700 = 2131100456;

    public static int md_green_100 = 2131100457;

    public static int md_green_200 = 2131100458;

    public static int md_green_300 = 2131100459;

    public static int md_green_500 = 2131100460;

    public static int md_green_700 = 2131100461;

    public static int md_green_900 = 2131100462;

    public static int md_green_A200 = 2131100463;

    public static int md_green_A700 = 2131100464;

    public static int md_grey_100 = 2131100465;

    public static int md_grey_200 = 2131100466;

    public static int md_grey_300 = 2131100467;

    public static int md_grey_400 = 2131100468;

    public static int md_grey_50 = 2131100469;

    public static int md_grey_500 = 2131100470;

    public static int md_grey_600 = 2131100471;

    public static int md_grey_700 = 2131100472;

    public static int md_grey_800 = 2131100473;

    public static int md_grey_900 = 2131100474;

    public static int md_indigo_100 = 2131100475;

    public static int md_indigo_200 = 2131100476;

    public static int md_indigo_300 = 2131100477;

    public static int md_indigo_500 = 2131100478;

    public static int md_indigo_700 = 2131100479;

    public static int md_indigo_900 = 2131100480;

    public static int md_indigo_A200 = 2131100481;

    public static int md_indigo_A700 = 2131100482;

    public static int md_light_blue_100 = 2131100483;

    public static int md_light_blue_200 = 2131100484;

    public static int md_light_blue_300 = 2131100485;

    public static int md_light_blue_500 = 2131100486;

    public static int md_light_blue_700 = 2131100487;

    public static int md_light_blue_900 = 2131100488;

    public static int md_light_blue_A200 = 2131100489;

    public static int md_light_blue_A700 = 2131100490;

    public static int md_light_green_100 = 2131100491;

    public static int md_light_green_200 = 2131100492;

    public static int md_light_green_300 = 2131100493;

    public static int md_light_green_500 = 2131100494;

    public static int md_light_green_700 = 2131100495;

    public static int md_light_green_900 = 2131100496;

    public static int md_light_green_A200 = 2131100497;

    public static int md_light_green_A700 = 2131100498;

    public static int md_lime_100 = 2131100499;

    public static int md_lime_200 = 2131100500;

    public static int md_lime_300 = 2131100501;

    public static int md_lime_500 = 2131100502;

    public static int md_lime_700 = 2131100503;

    public static int md_lime_900 = 2131100504;

    public static int md_lime_A100 = 2131100505;

    public static int md_lime_A400 = 2131100506;

    public static int md_orange_100 = 2131100507;

    public static int md_orange_200 = 2131100508;

    public static int md_orange_300 = 2131100509;

    public static int md_orange_500 = 2131100510;

    public static int md_orange_700 = 2131100511;

    public static int md_orange_900 = 2131100512;

    public static int md_orange_A200 = 2131100513;

    public static int md_orange_A700 = 2131100514;

    public static int md_pink_100 = 2131100515;

    public static int md_pink_200 = 2131100516;

    public static int md_pink_300 = 2131100517;

    public static int md_pink_500 = 2131100518;

    public static int md_pink_700 = 2131100519;

    public static int md_pink_900 = 2131100520;

    public static int md_pink_A200 = 2131100521;

    public static int md_pink_A700 = 2131100522;

    public static int md_purple_100 = 2131100523;

    public static int md_purple_200 = 2131100524;

    public static int md_purple_300 = 2131100525;

    public static int md_purple_500 = 2131100526;

    public static int md_purple_700 = 2131100527;

    public static int md_purple_900 = 2131100528;

    public static int md_purple_A200 = 2131100529;

    public static int md_purple_A700 = 2131100530;

    public static int md_red_100 = 2131100531;

    public static int md_red_200 = 2131100532;

    public static int md_red_300 = 2131100533;

    public static int md_red_500 = 2131100534;

    public static int md_red_700 = 2131100535;

    public static int md_red_900 = 2131100536;

    public static int md_red_A200 = 2131100537;

    public static int md_red_A700 = 2131100538;

    public static int md_teal_100 = 2131100539;

    public static int md_teal_200 = 2131100540;

    public static int md_teal_300 = 2131100541;

    public static int md_teal_500 = 2131100542;

    public static int md_teal_700 = 2131100543;

    public static int md_teal_900 = 2131100544;

    public static int md_teal_A200 = 2131100545;

    public static int md_teal_A700 = 2131100546;

    public static int md_yellow_100 = 2131100547;

    public static int md_yellow_200 = 2131100548;

    public static int md_yellow_300 = 2131100549;

    public static int md_yellow_500 = 2131100550;

    public static int md_yellow_700 = 2131100551;

    public static int md_yellow_900 = 2131100552;

    public static int md_yellow_A200 = 2131100553;

    public static int md_yellow_A700 = 2131100554;

    public static int mtrl_btn_bg_color_selector = 2131100555;

    public static int mtrl_btn_ripple_color = 2131100556;

    public static int mtrl_btn_stroke_color_selector = 2131100557;

    public static int mtrl_btn_text_btn_bg_color_selector = 2131100558;

    public static int mtrl_btn_text_btn_ripple_color = 2131100559;

    public static int mtrl_btn_text_color_disabled = 2131100560;

    public static int mtrl_btn_text_color_selector = 2131100561;

    public static int mtrl_btn_transparent_bg_color = 2131100562;

    public static int mtrl_calendar_item_stroke_color = 2131100563;

    public static int mtrl_calendar_selected_range = 2131100564;

    public static int mtrl_card_view_foreground = 2131100565;

    public static int mtrl_card_view_ripple = 2131100566;

    public static int mtrl_chip_background_color = 2131100567;

    public static int mtrl_chip_close_icon_tint = 2131100568;

    public static int mtrl_chip_surface_color = 2131100569;

    public static int mtrl_chip_text_color = 2131100570;

    public static int mtrl_choice_chip_background_color = 2131100571;

    public static int mtrl_choice_chip_ripple_color = 2131100572;

    public static int mtrl_choice_chip_text_color = 2131100573;

    public static int mtrl_error = 2131100574;

    public static int mtrl_fab_bg_color_selector = 2131100575;

    public static int mtrl_fab_icon_text_color_selector = 2131100576;

    public static int mtrl_fab_ripple_color = 2131100577;

    public static int mtrl_filled_background_color = 2131100578;

    public static int mtrl_filled_icon_tint = 2131100579;

    public static int mtrl_filled_stroke_color = 2131100580;

    public static int mtrl_indicator_text_color = 2131100581;

    public static int mtrl_navigation_bar_colored_item_tint = 2131100582;

    public static int mtrl_navigation_bar_colored_ripple_color = 2131100583;

    public static int mtrl_navigation_bar_item_tint = 2131100584;

    public static int mtrl_navigation_bar_ripple_color = 2131100585;

    public static int mtrl_navigation_item_background_color = 2131100586;

    public static int mtrl_navigation_item_icon_tint = 2131100587;

    public static int mtrl_navigation_item_text_color = 2131100588;

    public static int mtrl_on_primary_text_btn_text_color_selector = 2131100589;

    public static int mtrl_on_surface_ripple_color = 2131100590;

    public static int mtrl_outlined_icon_tint = 2131100591;

    public static int mtrl_outlined_stroke_color = 2131100592;

    public static int mtrl_popupmenu_overlay_color = 2131100593;

    public static int mtrl_scrim_color = 2131100594;

    public static int mtrl_tabs_colored_ripple_color = 2131100595;

    public static int mtrl_tabs_icon_color_selector = 2131100596;

    public static int mtrl_tabs_icon_color_selector_colored = 2131100597;

    public static int mtrl_tabs_legacy_text_color_selector = 2131100598;

    public static int mtrl_tabs_ripple_color = 2131100599;

    public static int mtrl_text_btn_text_color_selector = 2131100600;

    public static int mtrl_textinput_default_box_stroke_color = 2131100601;

    public static int mtrl_textinput_disabled_color = 2131100602;

    public static int mtrl_textinput_filled_box_default_background_color = 2131100603;

    public static int mtrl_textinput_focused_box_stroke_color = 2131100604;

    public static int mtrl_textinput_hovered_box_stroke_color = 2131100605;

    public static int notification_action_color_filter = 2131100607;

    public static int notification_icon_bg_color = 2131100608;

    public static int orange = 2131100609;

    public static int primary_dark_material_dark = 2131100646;

    public static int primary_dark_material_light = 2131100647;

    public static int primary_material_dark = 2131100648;

    public static int primary_material_light = 2131100649;

    public static int primary_text_default_material_dark = 2131100650;

    public static int primary_text_default_material_light = 2131100651;

    public static int primary_text_disabled_material_dark = 2131100652;

    public static int primary_text_disabled_material_light = 2131100653;

    public static int radiobutton_themeable_attribute_color = 2131100656;

    public static int red = 2131100703;

    public static int ripple_material_dark = 2131100708;

    public static int ripple_material_light = 2131100709;

    public static int secondary_text_default_material_dark = 2131100736;

    public static int secondary_text_default_material_light = 2131100737;

    public static int secondary_text_disabled_material_dark = 2131100738;

    public static int secondary_text_disabled_material_light = 2131100739;

    public static int switch_thumb_disabled_material_dark = 2131100743;

    public static int switch_thumb_disabled_material_light = 2131100744;

    public static int switch_thumb_material_dark = 2131100745;

    public static int switch_thumb_material_light = 2131100746;

    public static int switch_thumb_normal_material_dark = 2131100747;

    public static int switch_thumb_normal_material_light = 2131100748;

    public static int test_color = 2131100753;

    public static int test_mtrl_calendar_day = 2131100754;

    public static int test_mtrl_calendar_day_selected = 2131100755;

    public static int tooltip_background_dark = 2131100775;

    public static int tooltip_background_light = 2131100776;

    public static int txt_black = 2131100778;

    public static int txt_black_sec = 2131100779;

    public static int txt_hint = 2131100781;

    public static int txt_hint_white = 2131100782;

    public static int txt_white = 2131100783;

    public static int txt_white_sec = 2131100784;

    public static int white = 2131100790;

    public static int white_sec = 2131100791;

    public static int yellow = 2131100792;
  }

  /**
   * Holds the resource IDs of the animation resources this module can reference; each value is a
   * packed 0xPPTTEEEE number with package byte 0x7f, type byte 0x01 for this class, and a 16-bit
   * entry index.
   */
  public static final class anim {

      /**
       * Fields are public static but not final, so other code reads the value at run time instead of
       * copying a constant in at build time; assigning to them would change which resource every
       * later lookup gets.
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
      /**
       * Entries within the type are not contiguous here: 0x7f010021 jumps to 0x7f010023, so an entry
       * index cannot be computed from a neighbour's value.
       */
      public static int fragment_fast_out_extra_slow_in = 0x7f010023;
      public static int mtrl_bottom_sheet_slide_in = 0x7f010024;
      public static int mtrl_bottom_sheet_slide_out = 0x7f010025;
      public static int mtrl_card_lowers_interpolator = 0x7f010026;
      public static int notification_toast_enter = 0x7f010027;
      public static int notification_toast_exit = 0x7f010028;
      public static int popup_alpha_in = 0x7f010029;
      public static int popup_alpha_out = 0x7f01002a;
      /**
       * Entry 0x37 follows 0x2a, so identifiers in this class skip indexes and must be looked up by
       * name, never derived by adding an offset.
       */
      public static int tranlate_dialog_in = 0x7f010037;
      public static int tranlate_dialog_out = 0x7f010038;

      /**
       * The private constructor keeps this holder of static IDs from being instantiated.
       */
      private anim() {}
  }

  /**
   * Holds the resource IDs of animator resources; the type byte is 0x02, so an ID such as 0x7f020005
   * splits into package 0x7f, type 0x02, entry 0x0005.
   */
  public static final class animator {

      /**
       * These fields are not final, so readers pick up the current value at run time and a write
       * here would redirect every later lookup of this animator.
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
       * The four interpolator IDs run 0x09 to 0x0c in a row, but code must still reference each by
       * its field, not by adding to the first one.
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
       * The private constructor stops anyone from creating an instance of this class, which only
       * holds static IDs.
       */
      private animator() {}
  }

  /**
   * Holds IDs of boolean resources under type byte 0x05; the field is only an index, and the true or
   * false value comes from the resource table when it is read.
   */
  public static final class bool {

      public static int abc_action_bar_embed_tabs = 0x7f050000;
      public static int abc_config_actionMenuItemAllCaps = 0x7f050001;
      /**
       * The index jumps from 0x0001 to 0x0009, so entries between them are not referenced through
       * this class.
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
       * At 0x7f05002f this entry sits well past the previous one at 0x18; its boolean value is not
       * shown here and must be read through the resources.
       */
      public static int web_set = 0x7f05002f;

      /**
       * The private constructor keeps this class from being instantiated.
       */
      private bool() {}
  }

  /**
   * Holds IDs of drawable resources under type byte 0x08; for example 0x7f080055 splits into package
   * 0x7f, type 0x08, entry 0x0055.
   */
  public static final class drawable {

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
      private drawable() {}
  }

  /**
   * Holds int view IDs for this module as static fields, one per name. Each value in this listing is
   * distinct, and values rise in the same order as the names, so a new entry has to keep both
   * properties if it is added by hand.
   */
  public static final class id {
      /**
       * Private so the class is only a holder of static fields and is never instantiated.
       */
      private id() {
      }

      /**
       * These fields are public static but not final, so they are not compile-time constants. They
       * cannot be used as switch case labels, and code reads whatever value a field holds at run
       * time rather than a copy inlined at compile time.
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
       * The accessibility_custom_action_N entries are listed in string order, not numeric order: 10
       * to 19 sit between 1 and 2. Their values follow that same order, so an index N cannot be
       * turned into an ID by adding N to the value for 0.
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
      public static int bar_text = 2131296519;
      public static int barrier = 2131296520;
      public static int baseline = 2131296522;
      public static int bestChoice = 2131296525;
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
      /**
       * chip, chip1, chip2 and chip3 are separate IDs with no numeric relation a caller can rely on
       * beyond their place in the listing.
       */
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
      public static int immediateStop = 2131297517;
      public static int included = 2131297519;
      public static int indicator = 2131297521;
      public static int info = 2131297522;
      public static int inputExtractAccessories = 2131297523;
      public static int inputExtractAction = 2131297524;
      public static int invisible = 2131297536;
      public static int inward = 2131297537;
      public static int italic = 2131297538;
      /**
       * item1 to item4, and number1 to number3 further down, are consecutive values here. Nothing in
       * this class guarantees that if entries change, so look each one up by name.
       */
      public static int item1 = 2131297540;
      public static int item2 = 2131297541;
      public static int item3 = 2131297542;
      public static int item4 = 2131297543;
      public static int item_address_layout = 2131297547;
      public static int item_country_code = 2131297574;
      public static int item_country_name = 2131297575;
      public static int item_touch_helper_previous_elevation = 2131297704;
      public static int jcv_video = 2131297797;
      public static int jumpToEnd = 2131297823;
      public static int jumpToStart = 2131297824;
      public static int labeled = 2131297833;
      public static int layout = 2131297834;
      public static int left = 2131297885;
      public static int leftToRight = 2131297886;
      public static int line1 = 2131297894;
      public static int line3 = 2131297895;
      public static int linear = 2131297896;
      public static int listMode = 2131297900;
      public static int list_item = 2131297901;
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
      /**
       * Test-named IDs sit among the runtime ones; they take part in the same value ordering and
       * uniqueness as every other field.
       */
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
  }

  /**
   * Names this R file did not give a number: their numbers are the ones aapt gives.
   */
  public static final class layout {
    private layout() {}

    public static int act_media_camer = com.lanrazo.new_pedicure.R.layout.act_media_camer;

    public static int comm_item_null = com.lanrazo.new_pedicure.R.layout.comm_item_null;

    public static int comm_layout_base_recyclerview = com.lanrazo.new_pedicure.R.layout.comm_layout_base_recyclerview;

    public static int comm_layout_basetitle = com.lanrazo.new_pedicure.R.layout.comm_layout_basetitle;

    public static int comm_layout_nulldata = com.lanrazo.new_pedicure.R.layout.comm_layout_nulldata;

    public static int country_select_item_py = com.lanrazo.new_pedicure.R.layout.country_select_item_py;

    public static int country_select_item_txt = com.lanrazo.new_pedicure.R.layout.country_select_item_txt;

    public static int country_select_layout = com.lanrazo.new_pedicure.R.layout.country_select_layout;

    public static int dialg_permission_tip = com.lanrazo.new_pedicure.R.layout.dialg_permission_tip;

    public static int dialog_date_select = com.lanrazo.new_pedicure.R.layout.dialog_date_select;

    public static int image_info_act = com.lanrazo.new_pedicure.R.layout.image_info_act;

    public static int image_zoom_act = com.lanrazo.new_pedicure.R.layout.image_zoom_act;

    public static int intro_act = com.lanrazo.new_pedicure.R.layout.intro_act;

    public static int multi_list_item_camera = com.lanrazo.new_pedicure.R.layout.multi_list_item_camera;

    public static int multi_list_item_image = com.lanrazo.new_pedicure.R.layout.multi_list_item_image;

    public static int multi_selector_act = com.lanrazo.new_pedicure.R.layout.multi_selector_act;

    public static int photo_item_album_pager = com.lanrazo.new_pedicure.R.layout.photo_item_album_pager;
  }

  /**
   * Names this R file did not give a number: their numbers are the ones aapt gives.
   */
  public static final class style {
    private style() {}

    public static int AnimBottom = com.lanrazo.new_pedicure.R.style.AnimBottom;

    public static int BottomDialog = com.lanrazo.new_pedicure.R.style.BottomDialog;

    public static int MyDialogFull = com.lanrazo.new_pedicure.R.style.MyDialogFull;
  }

  /**
   * Names this R file did not give a number: their numbers are the ones aapt gives.
   */
  public static final class styleable {
    private styleable() {}

    public static int[] customArrowView = com.lanrazo.new_pedicure.R.styleable.customArrowView;

    public static int customArrowView_cav_imgmargin = com.lanrazo.new_pedicure.R.styleable.customArrowView_cav_imgmargin;

    public static int customArrowView_cav_imgsrc = com.lanrazo.new_pedicure.R.styleable.customArrowView_cav_imgsrc;

    public static int[] customImageTextView = com.lanrazo.new_pedicure.R.styleable.customImageTextView;

    public static int customImageTextView_citv_imgLeftGravity = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgLeftGravity;

    public static int customImageTextView_citv_imgLeftGravityMargin = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgLeftGravityMargin;

    public static int customImageTextView_citv_imggravity = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imggravity;

    public static int customImageTextView_citv_imgheight = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgheight;

    public static int customImageTextView_citv_imgmargin = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgmargin;

    public static int customImageTextView_citv_imgsrc = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgsrc;

    public static int customImageTextView_citv_imgwidth = com.lanrazo.new_pedicure.R.styleable.customImageTextView_citv_imgwidth;

    public static int[] customLineFrameView = com.lanrazo.new_pedicure.R.styleable.customLineFrameView;

    public static int customLineFrameView_clfv_leftpadding = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_leftpadding;

    public static int customLineFrameView_clfv_linecolor = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_linecolor;

    public static int customLineFrameView_clfv_linesize = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_linesize;

    public static int customLineFrameView_clfv_rightpadding = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_rightpadding;

    public static int customLineFrameView_clfv_showbottom = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_showbottom;

    public static int customLineFrameView_clfv_showleft = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_showleft;

    public static int customLineFrameView_clfv_showright = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_showright;

    public static int customLineFrameView_clfv_showtop = com.lanrazo.new_pedicure.R.styleable.customLineFrameView_clfv_showtop;
  }
}
