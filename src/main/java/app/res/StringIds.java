/*
 * Declares 253 named int constants, 2131623936 through 2131624188, that other code uses as fixed
 * identifiers; the class has no methods and no mutable state. The values form one unbroken run:
 * each field is one more than the field before it. The fields are declared in character-code order
 * of their names, so position, name order and value order agree throughout. Being static final
 * ints with literal initializers, they are compile-time constants that javac inlines into callers,
 * so reading one does not initialize this class. The whole run lies above the range used by
 * DrawableIds2, so the two sets of numbers are disjoint.
 */
package app.res;

/**
 * Final and holds no instance state, like DrawableIds2. Each value is inlined wherever it is used,
 * so editing a literal here changes only the classes that are recompiled against it.
 */
public final class StringIds {

    /**
     * Position zero of the run. Since no number is skipped, a field's zero-based position is its
     * value minus 2131623936.
     */
    public static final int abc_action_bar_home_description = 2131623936;

    /**
     * The 27 abc_ fields take 2131623936 to 2131623962 as one block.
     * abc_activity_chooser_view_see_all sorts before abc_activitychooserview_choose_application
     * because the underscore, code 95, is below the letter c, code 99.
     */
    public static final int abc_action_bar_up_description = 2131623937;

    public static final int abc_action_menu_overflow_description = 2131623938;

    public static final int abc_action_mode_done = 2131623939;

    public static final int abc_activity_chooser_view_see_all = 2131623940;

    public static final int abc_activitychooserview_choose_application = 2131623941;

    public static final int abc_capital_off = 2131623942;

    public static final int abc_capital_on = 2131623943;

    public static final int abc_menu_alt_shortcut_label = 2131623944;

    public static final int abc_menu_ctrl_shortcut_label = 2131623945;

    public static final int abc_menu_delete_shortcut_label = 2131623946;

    public static final int abc_menu_enter_shortcut_label = 2131623947;

    public static final int abc_menu_function_shortcut_label = 2131623948;

    public static final int abc_menu_meta_shortcut_label = 2131623949;

    public static final int abc_menu_shift_shortcut_label = 2131623950;

    public static final int abc_menu_space_shortcut_label = 2131623951;

    public static final int abc_menu_sym_shortcut_label = 2131623952;

    public static final int abc_prepend_shortcut_label = 2131623953;

    public static final int abc_search_hint = 2131623954;

    public static final int abc_searchview_description_clear = 2131623955;

    public static final int abc_searchview_description_query = 2131623956;

    public static final int abc_searchview_description_search = 2131623957;

    public static final int abc_searchview_description_submit = 2131623958;

    public static final int abc_searchview_description_voice = 2131623959;

    public static final int abc_shareactionprovider_share_with = 2131623960;

    public static final int abc_shareactionprovider_share_with_application = 2131623961;

    public static final int abc_toolbar_collapse_description = 2131623962;

    public static final int account_hint = 2131623963;

    public static final int add_duplicate_people = 2131623964;

    public static final int add_execute_people = 2131623965;

    public static final int add_people = 2131623966;

    public static final int app_dialog_policy = 2131623967;

    /**
     * Worked example of the position rule: 2131623968 minus 2131623936 is 32. app_name is indeed
     * the 33rd field, after the 27 abc_ fields, account_hint, the three add_ fields and
     * app_dialog_policy.
     */
    public static final int app_name = 2131623968;

    public static final int app_policy_protect = 2131623969;

    public static final int appbar_scrolling_view_behavior = 2131623970;

    public static final int bank = 2131623971;

    public static final int bank_account = 2131623972;

    public static final int bank_user = 2131623973;

    public static final int base_salary = 2131623974;

    public static final int base_salary_hint = 2131623975;

    public static final int birthday = 2131623976;

    public static final int bottom_sheet_behavior = 2131623977;

    public static final int brand = 2131623978;

    public static final int by_album = 2131623979;

    public static final int by_camera = 2131623980;

    public static final int cancel = 2131623981;

    public static final int change_orange = 2131623982;

    public static final int change_phone = 2131623983;

    public static final int change_pwd = 2131623984;

    public static final int character_counter_content_description = 2131623985;

    public static final int character_counter_overflowed_content_description = 2131623986;

    public static final int character_counter_pattern = 2131623987;

    public static final int check_version = 2131623988;

    public static final int chip_text = 2131623989;

    public static final int choose_store = 2131623990;

    public static final int clear_text_end_icon_content_description = 2131623991;

    public static final int clear_to_empty = 2131623992;

    public static final int code_hint = 2131623993;

    public static final int code_login = 2131623994;

    public static final int complete = 2131623995;

    public static final int complete_end_time_format = 2131623996;

    public static final int confirm = 2131623997;

    public static final int confirm_pwd = 2131623998;

    public static final int confirm_pwd_hint = 2131623999;

    public static final int constant = 2131624000;

    public static final int data_center = 2131624001;

    public static final int dulipcate_someone = 2131624002;

    public static final int edit_user = 2131624003;

    public static final int error_icon_content_description = 2131624004;

    public static final int exposed_dropdown_menu_content_description = 2131624005;

    public static final int fab_transformation_scrim_behavior = 2131624006;

    public static final int fab_transformation_sheet_behavior = 2131624007;

    public static final int filter_org = 2131624008;

    public static final int forget_password = 2131624009;

    public static final int gender = 2131624010;

    public static final int gender_hint = 2131624011;

    public static final int gender_space = 2131624012;

    public static final int get_verify_code = 2131624013;

    public static final int hide_bottom_view_on_scroll_behavior = 2131624014;

    public static final int home = 2131624015;

    public static final int icon_content_description = 2131624016;

    public static final int input_and_total_format = 2131624017;

    /**
     * The four jg_channel_name_p_ fields hold 2131624018 to 2131624021 in the order default, high,
     * low, min. That is alphabetical order, so code that ranks them by number gets that order and
     * not any ranking their suffixes suggest.
     */
    public static final int jg_channel_name_p_default = 2131624018;

    public static final int jg_channel_name_p_high = 2131624019;

    public static final int jg_channel_name_p_low = 2131624020;

    public static final int jg_channel_name_p_min = 2131624021;

    public static final int job_no = 2131624022;

    public static final int location_ing = 2131624023;

    /**
     * login, login_tips_title and logout sit at 2131624024 to 2131624026. Because the
     * character-code ordering holds, a name that is a prefix of another gets the smaller value, as
     * login does here.
     */
    public static final int login = 2131624024;

    public static final int login_tips_title = 2131624025;

    public static final int logout = 2131624026;

    public static final int mail = 2131624027;

    public static final int mail_hint = 2131624028;

    public static final int mail_space = 2131624029;

    public static final int man = 2131624030;

    public static final int manager_approval = 2131624031;

    public static final int manager_archives = 2131624032;

    public static final int mine = 2131624033;

    public static final int mine_copy_send = 2131624034;

    public static final int mine_dispatch = 2131624035;

    public static final int mine_publish = 2131624036;

    /**
     * The 34 mtrl_ fields run from 2131624037 to 2131624070 in one block. The 31 of them from
     * 2131624040 on share the mtrl_picker_ prefix.
     */
    public static final int mtrl_badge_numberless_content_description = 2131624037;

    public static final int mtrl_chip_close_icon_content_description = 2131624038;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131624039;

    /**
     * Sorts before mtrl_picker_announce_current_selection because the digit 1, code 49, is below
     * the letter n, code 110. Digits inside names sort ahead of every lowercase letter.
     */
    public static final int mtrl_picker_a11y_next_month = 2131624040;

    public static final int mtrl_picker_a11y_prev_month = 2131624041;

    public static final int mtrl_picker_announce_current_selection = 2131624042;

    public static final int mtrl_picker_cancel = 2131624043;

    public static final int mtrl_picker_confirm = 2131624044;

    public static final int mtrl_picker_date_header_selected = 2131624045;

    public static final int mtrl_picker_date_header_title = 2131624046;

    public static final int mtrl_picker_date_header_unselected = 2131624047;

    public static final int mtrl_picker_day_of_week_column_header = 2131624048;

    public static final int mtrl_picker_invalid_format = 2131624049;

    public static final int mtrl_picker_invalid_format_example = 2131624050;

    public static final int mtrl_picker_invalid_format_use = 2131624051;

    public static final int mtrl_picker_invalid_range = 2131624052;

    public static final int mtrl_picker_navigate_to_year_description = 2131624053;

    public static final int mtrl_picker_out_of_range = 2131624054;

    public static final int mtrl_picker_range_header_only_end_selected = 2131624055;

    public static final int mtrl_picker_range_header_only_start_selected = 2131624056;

    /**
     * The date_header_ and range_header_ groups each list selected, title and unselected in
     * alphabetical order. The date_header_ ones are at 2131624045 to 2131624047; the range_header_
     * ones are at 2131624057 to 2131624059, after the two only_ fields at 2131624055 and
     * 2131624056.
     */
    public static final int mtrl_picker_range_header_selected = 2131624057;

    public static final int mtrl_picker_range_header_title = 2131624058;

    public static final int mtrl_picker_range_header_unselected = 2131624059;

    public static final int mtrl_picker_save = 2131624060;

    public static final int mtrl_picker_text_input_date_hint = 2131624061;

    /**
     * Follows mtrl_picker_text_input_date_hint at 2131624061 because, after the shared date_
     * prefix, h sorts before r; the two date_range_ hints take 2131624062 and 2131624063.
     */
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131624062;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131624063;

    public static final int mtrl_picker_text_input_day_abbr = 2131624064;

    public static final int mtrl_picker_text_input_month_abbr = 2131624065;

    public static final int mtrl_picker_text_input_year_abbr = 2131624066;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131624067;

    public static final int mtrl_picker_toggle_to_day_selection = 2131624068;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131624069;

    public static final int mtrl_picker_toggle_to_year_selection = 2131624070;

    /**
     * name, name_hint and name_space take three consecutive values starting at 2131624071. gender,
     * mail, orange and position follow the same pattern: a base name, then _hint and _space at the
     * next two values.
     */
    public static final int name = 2131624071;

    public static final int name_hint = 2131624072;

    public static final int name_space = 2131624073;

    public static final int network_error = 2131624074;

    public static final int new_phone_hint = 2131624075;

    public static final int new_phone_num = 2131624076;

    public static final int new_pwd = 2131624077;

    public static final int new_pwd_hint = 2131624078;

    public static final int next_level = 2131624079;

    public static final int nick_name = 2131624080;

    public static final int not_code_tips = 2131624081;

    public static final int not_phone_tips = 2131624082;

    public static final int old_phone_hint = 2131624083;

    public static final int old_phone_num = 2131624084;

    public static final int old_pwd = 2131624085;

    public static final int old_pwd_hint = 2131624086;

    public static final int open_task_detail = 2131624087;

    public static final int open_task_excute_detail = 2131624088;

    public static final int orange = 2131624089;

    public static final int orange_hint = 2131624090;

    public static final int orange_space = 2131624091;

    public static final int password_toggle_content_description = 2131624092;

    /**
     * The four path_password_ fields take 2131624093 to 2131624096. path_password_strike_through
     * comes last because s sorts after e, even though its name is shorter than the two eye_mask_
     * names.
     */
    public static final int path_password_eye = 2131624093;

    public static final int path_password_eye_mask_strike_through = 2131624094;

    public static final int path_password_eye_mask_visible = 2131624095;

    public static final int path_password_strike_through = 2131624096;

    public static final int performance_salary = 2131624097;

    public static final int performance_salary_hint = 2131624098;

    public static final int phone_code_space = 2131624099;

    public static final int phone_hint = 2131624100;

    public static final int phone_num = 2131624101;

    public static final int phone_space = 2131624102;

    public static final int plan_end_time = 2131624103;

    public static final int plan_end_time_format = 2131624104;

    public static final int plan_start_time = 2131624105;

    public static final int plan_start_time_format = 2131624106;

    public static final int position = 2131624107;

    public static final int position_hint = 2131624108;

    public static final int position_space = 2131624109;

    public static final int profit = 2131624110;

    public static final int publish_task = 2131624111;

    public static final int pwd_hint = 2131624112;

    public static final int ques_submited_format = 2131624113;

    public static final int ques_un_submit_format = 2131624114;

    public static final int re_location = 2131624115;

    public static final int receive_pass = 2131624116;

    public static final int receive_un_pass = 2131624117;

    public static final int region = 2131624118;

    public static final int remember_password = 2131624119;

    public static final int reset = 2131624120;

    /**
     * The four revenue_ fields run from 2131624121 to 2131624124. month, three_month and week
     * appear in alphabetical order, not in time order, so data comes first and week last.
     */
    public static final int revenue_data = 2131624121;

    public static final int revenue_month_tip = 2131624122;

    public static final int revenue_three_month_tip = 2131624123;

    public static final int revenue_week_tip = 2131624124;

    public static final int search = 2131624125;

    public static final int search_hint = 2131624126;

    public static final int search_menu_title = 2131624127;

    /**
     * The 13 selector_ fields span 2131624128 to 2131624140. selector_image at 2131624132 comes
     * just before selector_image_num at 2131624133, and the three selector_this_ fields close the
     * block.
     */
    public static final int selector_all_image = 2131624128;

    public static final int selector_cancel = 2131624129;

    public static final int selector_confirm = 2131624130;

    public static final int selector_hint = 2131624131;

    public static final int selector_image = 2131624132;

    public static final int selector_image_num = 2131624133;

    public static final int selector_permissions_hint = 2131624134;

    public static final int selector_preview = 2131624135;

    public static final int selector_select = 2131624136;

    public static final int selector_send = 2131624137;

    public static final int selector_this_month = 2131624138;

    public static final int selector_this_today = 2131624139;

    public static final int selector_this_week = 2131624140;

    public static final int sign_call = 2131624141;

    public static final int sign_right_now = 2131624142;

    public static final int status_bar_notification_info_overflow = 2131624143;

    /**
     * The 18 store_ fields cover 2131624144 to 2131624161 with no break, so store_state minus
     * store_archives is 17.
     */
    public static final int store_archives = 2131624144;

    public static final int store_bank_setting = 2131624145;

    public static final int store_brand = 2131624146;

    public static final int store_category = 2131624147;

    public static final int store_child_orange = 2131624148;

    public static final int store_code = 2131624149;

    public static final int store_contacts = 2131624150;

    public static final int store_detail = 2131624151;

    public static final int store_investor_msg = 2131624152;

    public static final int store_location_setting = 2131624153;

    public static final int store_name = 2131624154;

    public static final int store_open_time = 2131624155;

    public static final int store_orange_post = 2131624156;

    public static final int store_people = 2131624157;

    public static final int store_province_city = 2131624158;

    public static final int store_region = 2131624159;

    public static final int store_search_hint = 2131624160;

    public static final int store_state = 2131624161;

    /**
     * The bare name task, 2131624162, comes before 18 task_ fields that reach 2131624180; together
     * they fill 19 consecutive values.
     */
    public static final int task = 2131624162;

    public static final int task_category = 2131624163;

    public static final int task_complete_all_format = 2131624164;

    public static final int task_content_count_format = 2131624165;

    public static final int task_desc_hint = 2131624166;

    public static final int task_detail = 2131624167;

    public static final int task_end_time = 2131624168;

    public static final int task_excute_format = 2131624169;

    public static final int task_is_over_time = 2131624170;

    public static final int task_is_upload_enclosure = 2131624171;

    public static final int task_is_upload_local = 2131624172;

    public static final int task_mine = 2131624173;

    public static final int task_running = 2131624174;

    public static final int task_space_manager = 2131624175;

    public static final int task_start_time = 2131624176;

    public static final int task_tag = 2131624177;

    public static final int task_title_hint = 2131624178;

    public static final int task_type = 2131624179;

    public static final int task_user_hint = 2131624180;

    public static final int tel_no = 2131624181;

    /**
     * Follows tel_no at 2131624181 because o sorts after e as the second letter.
     */
    public static final int token_invalid = 2131624182;

    public static final int user_avatar = 2131624183;

    public static final int user_detail = 2131624184;

    public static final int waiting = 2131624185;

    public static final int waiting_receive = 2131624186;

    public static final int waiting_task = 2131624187;

    /**
     * Highest value, 2131624188. It is 252 above abc_action_bar_home_description, one less than
     * the field count of 253, which holds only because no number is skipped. It is 15859459 below
     * Integer.MAX_VALUE, so adding one cannot overflow an int.
     */
    public static final int watch_all = 2131624188;
}
