package com.example.administrator.zxinglibrary;

/**
 * Holds integer resource IDs for views and tags, looked up by name from code such as findViewById
 * or setTag. Each value follows the Android package/type/entry layout. For example, 2131296258 is
 * 0x7F090002: package byte 0x7F, type byte 0x09 and entry 0x0002. Every field here shares the
 * 0x7F09 prefix, so all of them belong to the same resource type.
 */
public final class R$id {
  /**
   * The constructor is private, so this class is never instantiated and serves only as a namespace
   * for the static fields.
   */
  private R$id() {}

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
