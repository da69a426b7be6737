package com.telvivan.pedicurecommutil;

/**
 * Holds the resource IDs of the animation resources this module can reference; each value is a
 * packed 0xPPTTEEEE number with package byte 0x7f, type byte 0x01 for this class, and a 16-bit
 * entry index.
 */
public final class R$anim {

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
    private R$anim() {}
}
