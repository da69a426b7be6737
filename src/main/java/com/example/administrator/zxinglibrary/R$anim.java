package com.example.administrator.zxinglibrary;

/**
 * Each field holds an Android resource ID of the form 0xPPTTEEEE: package byte 0x7f, type byte
 * 0x01 for every entry here, then a 16-bit entry index. For example, 0x7f01000b is entry 11 of
 * this type.
 */
public final class R$anim {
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
  private R$anim() {}
}
