package com.example.administrator.zxinglibrary;

/**
 * The type byte here is 0x05. Entry indices run 0x0000, 0x0001, then resume at 0x0009.
 */
public final class R$bool {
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
  private R$bool() {}
}
