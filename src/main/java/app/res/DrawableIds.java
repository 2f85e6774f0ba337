/*
 * Defines a fixed table of 314 public int constants whose values run without gaps from 2131165190
 * to 2131165503, each one greater than the declaration above it. Names are in ASCII order, so
 * sorting the names and sorting the values give the same sequence, and the position of any entry
 * can be computed from its value alone. No code runs here: other classes read the constants by
 * field name and the compiler copies each value into them, so the table has no run-time state and
 * no call order.
 */
package app.res;

/**
 * Final and holding only static fields, with no constructor declared, so the compiler adds a
 * public no-argument one; an instance would carry no data, and every constant is read through the
 * class name rather than through an object.
 */
public final class DrawableIds {
  /**
   * Base of the table at offset zero: each later constant equals 2131165190 plus the count of
   * declarations above it, so abc_btn_check_material, with three before it, is 2131165190 + 3 =
   * 2131165193, and a value v sits at position v - 2131165190.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

  /**
   * Each field is static final and set by a constant expression, so a class that reads it gets the
   * number copied in when that class is compiled; changing a value here leaves already compiled
   * readers with the old number until they are rebuilt.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;

  /**
   * As compile-time constants the values may be used as switch case labels, and since all 314
   * differ, a switch listing several of them never meets a duplicate-label error.
   */
  public static final int abc_btn_borderless_material = 2131165192;

  public static final int abc_btn_check_material = 2131165193;

  public static final int abc_btn_check_material_anim = 2131165194;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material = 2131165197;

  public static final int abc_btn_default_mtrl_shape = 2131165198;

  public static final int abc_btn_radio_material = 2131165199;

  public static final int abc_btn_radio_material_anim = 2131165200;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  /**
   * abc_cab_background_internal_bg precedes the two top_ entries since i sorts below t, and
   * top_material precedes top_mtrl_alpha since a sorts below t after the shared m; the three hold
   * 2131165205 to 2131165207.
   */
  public static final int abc_cab_background_internal_bg = 2131165205;

  public static final int abc_cab_background_top_material = 2131165206;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

  public static final int abc_control_background_material = 2131165208;

  public static final int abc_dialog_material_background = 2131165209;

  public static final int abc_edit_text_material = 2131165210;

  public static final int abc_ic_ab_back_material = 2131165211;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  public static final int abc_ic_search_api_material = 2131165222;

  /**
   * The three sizes of each star name follow one another, 2131165223 to 2131165225 for the full
   * star and 2131165226 to 2131165228 for the half star, because 16dp, 36dp and 48dp sort in that
   * order and black sorts before half.
   */
  public static final int abc_ic_star_black_16dp = 2131165223;

  public static final int abc_ic_star_black_36dp = 2131165224;

  public static final int abc_ic_star_black_48dp = 2131165225;

  public static final int abc_ic_star_half_black_16dp = 2131165226;

  public static final int abc_ic_star_half_black_36dp = 2131165227;

  public static final int abc_ic_star_half_black_48dp = 2131165228;

  public static final int abc_ic_voice_search_api_material = 2131165229;

  public static final int abc_item_background_holo_dark = 2131165230;

  public static final int abc_item_background_holo_light = 2131165231;

  public static final int abc_list_divider_material = 2131165232;

  public static final int abc_list_divider_mtrl_alpha = 2131165233;

  public static final int abc_list_focused_holo = 2131165234;

  public static final int abc_list_longpressed_holo = 2131165235;

  public static final int abc_list_pressed_holo_dark = 2131165236;

  public static final int abc_list_pressed_holo_light = 2131165237;

  /**
   * Within abc_list_ the selector_background_transition_ pair comes first, then disabled_, then
   * plain holo_, with the dark entry of each pair one below the light entry, for example
   * 2131165238 and 2131165239.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

  public static final int abc_list_selector_background_transition_holo_light = 2131165239;

  public static final int abc_list_selector_disabled_holo_dark = 2131165240;

  public static final int abc_list_selector_disabled_holo_light = 2131165241;

  public static final int abc_list_selector_holo_dark = 2131165242;

  public static final int abc_list_selector_holo_light = 2131165243;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

  public static final int abc_popup_background_mtrl_mult = 2131165245;

  /**
   * The three abc_ratingbar_ entries are consecutive, 2131165246 to 2131165248, indicator before
   * material before small in ASCII order.
   */
  public static final int abc_ratingbar_indicator_material = 2131165246;

  public static final int abc_ratingbar_material = 2131165247;

  public static final int abc_ratingbar_small_material = 2131165248;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

  public static final int abc_seekbar_thumb_material = 2131165254;

  public static final int abc_seekbar_tick_mark_material = 2131165255;

  public static final int abc_seekbar_track_material = 2131165256;

  public static final int abc_spinner_mtrl_am_alpha = 2131165257;

  public static final int abc_spinner_textfield_background_material = 2131165258;

  public static final int abc_switch_thumb_material = 2131165259;

  public static final int abc_switch_track_mtrl_alpha = 2131165260;

  public static final int abc_tab_indicator_material = 2131165261;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

  public static final int abc_text_cursor_material = 2131165263;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

  public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

  public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

  /**
   * ASCII order puts abc_text_ names ahead of abc_textfield_ names, since the underscore, code 95,
   * is below f, code 102; that is why the select-handle entries end at 2131165269 and the
   * textfield entries start at 2131165270.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

  public static final int abc_textfield_default_mtrl_alpha = 2131165271;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

  public static final int abc_textfield_search_material = 2131165274;

  /**
   * Last of the 86 abc_ entries, which fill offsets 0 to 85, that is 2131165190 to 2131165275.
   */
  public static final int abc_vector_test = 2131165275;

  /**
   * First name after the abc_ block, at offset 86: 2131165190 + 86 = 2131165276.
   */
  public static final int animlist_pull_up_loading = 2131165276;

  public static final int avd_hide_password = 2131165277;

  public static final int avd_show_password = 2131165278;

  /**
   * The 11 btn_ entries span 2131165279 to 2131165289, and the six design_ entries that follow
   * span 2131165290 to 2131165295, with no value skipped between the blocks.
   */
  public static final int btn_back_selector = 2131165279;

  public static final int btn_checkbox_checked_mtrl = 2131165280;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165281;

  public static final int btn_checkbox_unchecked_mtrl = 2131165282;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165283;

  public static final int btn_foreground_selector = 2131165284;

  public static final int btn_green_shape = 2131165285;

  public static final int btn_radio_off_mtrl = 2131165286;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165287;

  public static final int btn_radio_on_mtrl = 2131165288;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165289;

  public static final int design_bottom_navigation_item_background = 2131165290;

  public static final int design_fab_background = 2131165291;

  public static final int design_ic_visibility = 2131165292;

  public static final int design_ic_visibility_off = 2131165293;

  public static final int design_password_eye = 2131165294;

  public static final int design_snackbar_background = 2131165295;

  public static final int folder_bg = 2131165296;

  /**
   * The 13 ic_ entries, 2131165297 to 2131165309, come before the icon_ block because after the
   * shared ic the underscore, code 95, sorts below o, code 111.
   */
  public static final int ic_calendar_black_24dp = 2131165297;

  public static final int ic_clear_black_24dp = 2131165298;

  public static final int ic_edit_black_24dp = 2131165299;

  public static final int ic_gif = 2131165300;

  public static final int ic_keyboard_arrow_left_black_24dp = 2131165301;

  public static final int ic_keyboard_arrow_right_black_24dp = 2131165302;

  public static final int ic_menu_arrow_down_black_24dp = 2131165303;

  public static final int ic_menu_arrow_up_black_24dp = 2131165304;

  public static final int ic_mtrl_checked_circle = 2131165305;

  public static final int ic_mtrl_chip_checked_black = 2131165306;

  public static final int ic_mtrl_chip_checked_circle = 2131165307;

  public static final int ic_mtrl_chip_close_circle = 2131165308;

  public static final int ic_photo_camera = 2131165309;

  /**
   * The 20 icon_ entries run from 2131165310 to 2131165329; icon_male_small and icon_man_small are
   * adjacent, 2131165319 and 2131165320, because l sorts before n.
   */
  public static final int icon_back = 2131165310;

  public static final int icon_bg_man = 2131165311;

  public static final int icon_checkbox_white = 2131165312;

  public static final int icon_checkbox_white_checked = 2131165313;

  public static final int icon_checked = 2131165314;

  public static final int icon_dead_line_tips = 2131165315;

  public static final int icon_down_arrow = 2131165316;

  public static final int icon_image_select = 2131165317;

  public static final int icon_image_un_select = 2131165318;

  public static final int icon_male_small = 2131165319;

  public static final int icon_man_small = 2131165320;

  public static final int icon_pwd_hide = 2131165321;

  public static final int icon_pwd_visibility = 2131165322;

  public static final int icon_ques_complete = 2131165323;

  public static final int icon_un_checked = 2131165324;

  public static final int icon_unbegin_tip = 2131165325;

  public static final int icon_up_arrow = 2131165326;

  public static final int icon_warning_cyan = 2131165327;

  public static final int icon_warning_flag = 2131165328;

  public static final int icon_warning_red = 2131165329;

  public static final int img_toast_bg = 2131165330;

  /**
   * The seven jpush_ entries hold offsets 141 to 147, values 2131165331 to 2131165337;
   * jpush_ic_action_close2 follows jpush_ic_action_close because a longer name with the same start
   * sorts after the shorter one.
   */
  public static final int jpush_ic_action_cancle = 2131165331;

  public static final int jpush_ic_action_close = 2131165332;

  public static final int jpush_ic_action_close2 = 2131165333;

  public static final int jpush_ic_richpush_actionbar_back = 2131165334;

  public static final int jpush_ic_richpush_actionbar_divider = 2131165335;

  public static final int jpush_richpush_btn_selector = 2131165336;

  public static final int jpush_richpush_progressbar = 2131165337;

  /**
   * The 11 layer_ entries take 2131165338 to 2131165348; layer_e0_bottom_line precedes
   * layer_edt_bottom_line because the digit 0, code 48, sorts below d.
   */
  public static final int layer_approval_circle = 2131165338;

  public static final int layer_bottom_eb_white_line = 2131165339;

  public static final int layer_bottom_gold_line = 2131165340;

  public static final int layer_cc_bottom_line = 2131165341;

  public static final int layer_choose_circle = 2131165342;

  public static final int layer_e0_bottom_line = 2131165343;

  public static final int layer_edt_bottom_line = 2131165344;

  public static final int layer_radio_choose = 2131165345;

  public static final int layer_radio_unchoose = 2131165346;

  public static final int layer_red_8r_point = 2131165347;

  public static final int layer_white_ring = 2131165348;

  /**
   * The nine mtrl_ entries run from 2131165349 to 2131165357, so navigation_empty_icon directly
   * after them is 2131165358.
   */
  public static final int mtrl_dialog_background = 2131165349;

  public static final int mtrl_dropdown_arrow = 2131165350;

  public static final int mtrl_ic_arrow_drop_down = 2131165351;

  public static final int mtrl_ic_arrow_drop_up = 2131165352;

  public static final int mtrl_ic_cancel = 2131165353;

  public static final int mtrl_ic_error = 2131165354;

  public static final int mtrl_popupmenu_background = 2131165355;

  public static final int mtrl_popupmenu_background_dark = 2131165356;

  public static final int mtrl_tabs_default_indicator = 2131165357;

  public static final int navigation_empty_icon = 2131165358;

  /**
   * The 11 notification_ entries occupy 2131165359 to 2131165369, and
   * notify_panel_notification_icon_bg comes after all of them, at 2131165370, because after the
   * shared notif the letter i sorts below y.
   */
  public static final int notification_action_background = 2131165359;

  public static final int notification_bg = 2131165360;

  public static final int notification_bg_low = 2131165361;

  public static final int notification_bg_low_normal = 2131165362;

  public static final int notification_bg_low_pressed = 2131165363;

  public static final int notification_bg_normal = 2131165364;

  public static final int notification_bg_normal_pressed = 2131165365;

  public static final int notification_icon_background = 2131165366;

  public static final int notification_template_icon_bg = 2131165367;

  public static final int notification_template_icon_low_bg = 2131165368;

  public static final int notification_tile_bg = 2131165369;

  public static final int notify_panel_notification_icon_bg = 2131165370;

  public static final int progress_web = 2131165371;

  /**
   * First of 24 pull_refresh_ entries whose numeric suffixes rise by 3 while the values rise by 1:
   * entry k, counting from 0, has suffix 1 + 3k and value 2131165372 + k, so pull_refresh_37 has k
   * = 12 and value 2131165384.
   */
  public static final int pull_refresh_01 = 2131165372;

  public static final int pull_refresh_04 = 2131165373;

  public static final int pull_refresh_07 = 2131165374;

  public static final int pull_refresh_10 = 2131165375;

  public static final int pull_refresh_13 = 2131165376;

  public static final int pull_refresh_16 = 2131165377;

  public static final int pull_refresh_19 = 2131165378;

  public static final int pull_refresh_22 = 2131165379;

  public static final int pull_refresh_25 = 2131165380;

  public static final int pull_refresh_28 = 2131165381;

  public static final int pull_refresh_31 = 2131165382;

  public static final int pull_refresh_34 = 2131165383;

  public static final int pull_refresh_37 = 2131165384;

  public static final int pull_refresh_40 = 2131165385;

  public static final int pull_refresh_43 = 2131165386;

  public static final int pull_refresh_46 = 2131165387;

  public static final int pull_refresh_49 = 2131165388;

  public static final int pull_refresh_52 = 2131165389;

  public static final int pull_refresh_55 = 2131165390;

  public static final int pull_refresh_58 = 2131165391;

  public static final int pull_refresh_61 = 2131165392;

  public static final int pull_refresh_64 = 2131165393;

  public static final int pull_refresh_67 = 2131165394;

  /**
   * Last pull_refresh_ entry, k = 23: suffix 1 + 3 * 23 = 70 and value 2131165372 + 23 =
   * 2131165395; the suffixes all have two digits, so 01 to 70 sort in numeric order.
   */
  public static final int pull_refresh_70 = 2131165395;

  /**
   * The 30 selector_ entries span 2131165396 to 2131165425; selector_16r_btn_main comes before
   * selector_6r_gold_bg because names compare character by character, and 1 sorts below 6
   * regardless of the numbers they start.
   */
  public static final int selector_16r_btn_main = 2131165396;

  public static final int selector_6r_gold_bg = 2131165397;

  public static final int selector_6r_gold_round = 2131165398;

  public static final int selector_bg_blue_to_e0 = 2131165399;

  public static final int selector_btn_main = 2131165400;

  public static final int selector_btn_main_white = 2131165401;

  public static final int selector_check_box = 2131165402;

  /**
   * selector_checkbox_white follows selector_check_box because after the shared check the
   * underscore, code 95, sorts below b, code 98; their values are 2131165403 and 2131165402.
   */
  public static final int selector_checkbox_white = 2131165403;

  public static final int selector_enable_code_btn = 2131165404;

  public static final int selector_enable_main_to_gray = 2131165405;

  public static final int selector_gender_small = 2131165406;

  public static final int selector_gold_bottom_line = 2131165407;

  public static final int selector_green_to_red_bg = 2131165408;

  public static final int selector_home_revenue_tag = 2131165409;

  public static final int selector_home_tab = 2131165410;

  public static final int selector_left_switch = 2131165411;

  public static final int selector_mid_switch = 2131165412;

  public static final int selector_mine_tab = 2131165413;

  public static final int selector_profit_tab = 2131165414;

  public static final int selector_pwd_btn = 2131165415;

  public static final int selector_ques_tip_icon = 2131165416;

  public static final int selector_radio_oval = 2131165417;

  public static final int selector_right_switch = 2131165418;

  public static final int selector_task_approval_tag = 2131165419;

  public static final int selector_task_tab = 2131165420;

  public static final int selector_task_time_tip = 2131165421;

  public static final int selector_task_time_tips_bg = 2131165422;

  public static final int selector_up_down_arrow = 2131165423;

  public static final int selector_vector_help = 2131165424;

  public static final int selector_wheel_point = 2131165425;

  /**
   * The 58 shape_ entries, the largest block, span 2131165426 to 2131165483; character comparison
   * puts shape_10r_, shape_12r_, shape_16r_ and shape_20r_ ahead of shape_2r_, since after 2 the 0
   * sorts below r, and shape_4r_ after them.
   */
  public static final int shape_10r_bg = 2131165426;

  public static final int shape_10r_top_white_bg = 2131165427;

  public static final int shape_10r_white_bg = 2131165428;

  public static final int shape_12r_gray_bg = 2131165429;

  public static final int shape_16r_e0_line_bg = 2131165430;

  public static final int shape_20r_gold_bg = 2131165431;

  public static final int shape_2r_fa_bg = 2131165432;

  public static final int shape_2r_tag_blue = 2131165433;

  public static final int shape_2r_tag_green = 2131165434;

  public static final int shape_2r_tag_indigo = 2131165435;

  public static final int shape_2r_tag_orange = 2131165436;

  public static final int shape_2r_tag_red = 2131165437;

  public static final int shape_2r_tag_yellow = 2131165438;

  public static final int shape_33r_line_bg = 2131165439;

  public static final int shape_4r_brown_bg = 2131165440;

  public static final int shape_4r_btn_bg = 2131165441;

  public static final int shape_4r_gold_bg = 2131165442;

  public static final int shape_4r_gray_line_bg = 2131165443;

  public static final int shape_4r_white_bg = 2131165444;

  public static final int shape_6r_bg_color_bg = 2131165445;

  public static final int shape_6r_bg_main = 2131165446;

  public static final int shape_6r_gold_bg = 2131165447;

  public static final int shape_6r_red_round_bg = 2131165448;

  public static final int shape_6r_white_bg = 2131165449;

  public static final int shape_8r_eb_bg = 2131165450;

  public static final int shape_8r_fa_bg = 2131165451;

  public static final int shape_8r_light_gold = 2131165452;

  public static final int shape_blue_90_white = 2131165453;

  public static final int shape_bottom_8r_gray_bg = 2131165454;

  public static final int shape_bottom_white_line = 2131165455;

  public static final int shape_btn_bg_6r = 2131165456;

  public static final int shape_cycle_white = 2131165457;

  public static final int shape_dialog_loading = 2131165458;

  public static final int shape_fa_8r_bg = 2131165459;

  public static final int shape_fa_right_bg = 2131165460;

  public static final int shape_gold_90_white = 2131165461;

  public static final int shape_gold_point_3r = 2131165462;

  public static final int shape_gold_to_white = 2131165463;

  public static final int shape_home_head_bg = 2131165464;

  public static final int shape_home_page_indicator = 2131165465;

  public static final int shape_home_sale_card_bg = 2131165466;

  public static final int shape_light_gold_ring = 2131165467;

  public static final int shape_mine_bg = 2131165468;

  public static final int shape_orange_post = 2131165469;

  public static final int shape_pink_red_bg = 2131165470;

  public static final int shape_pink_to_white = 2131165471;

  /**
   * shape_red_4r_point and shape_red_4r_round come before shape_red_point, since 4 sorts below p;
   * the three take 2131165472 to 2131165474.
   */
  public static final int shape_red_4r_point = 2131165472;

  public static final int shape_red_4r_round = 2131165473;

  public static final int shape_red_point = 2131165474;

  public static final int shape_ring_circle = 2131165475;

  public static final int shape_round_e0_18r_bg = 2131165476;

  public static final int shape_round_e0_bg = 2131165477;

  public static final int shape_round_eb_fa_bg = 2131165478;

  public static final int shape_search_6r_bg = 2131165479;

  public static final int shape_sign_btn_bg = 2131165480;

  public static final int shape_sign_oval_bg = 2131165481;

  public static final int shape_switch_background = 2131165482;

  public static final int shape_switch_btn = 2131165483;

  /**
   * Each of the four tab_ names is directly followed by its _press variant, so each _press value
   * is the plain value plus one: tab_home 2131165484 and tab_home_press 2131165485 through
   * tab_task 2131165490 and tab_task_press 2131165491.
   */
  public static final int tab_home = 2131165484;

  public static final int tab_home_press = 2131165485;

  public static final int tab_mine = 2131165486;

  public static final int tab_mine_press = 2131165487;

  public static final int tab_profit = 2131165488;

  public static final int tab_profit_press = 2131165489;

  public static final int tab_task = 2131165490;

  public static final int tab_task_press = 2131165491;

  /**
   * test_custom_background and text_indicator sort by their third letter, s before x, and both
   * precede tooltip_ because e sorts below o; together with the two tooltip_ entries they hold
   * 2131165492 to 2131165495.
   */
  public static final int test_custom_background = 2131165492;

  public static final int text_indicator = 2131165493;

  public static final int tooltip_frame_dark = 2131165494;

  public static final int tooltip_frame_light = 2131165495;

  /**
   * The eight vector_ entries close the table at 2131165496 to 2131165503.
   */
  public static final int vector_back_white = 2131165496;

  public static final int vector_cc_bottom_line = 2131165497;

  public static final int vector_check_circle = 2131165498;

  public static final int vector_error_circle = 2131165499;

  public static final int vector_gold_bottom_line = 2131165500;

  public static final int vector_help_gold = 2131165501;

  public static final int vector_help_gray = 2131165502;

  /**
   * Highest value, at offset 313, so the table has 313 + 1 = 314 entries; it sits 16318144 below
   * Integer.MAX_VALUE, 2147483647.
   */
  public static final int vector_white_bottom_line = 2131165503;
}
