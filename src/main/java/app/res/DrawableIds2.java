/*
 * Declares 104 named int constants that other code reads as fixed identifiers; the class has no
 * methods and no mutable state. Every value is a literal between 2131492864 and 2131492968, no two
 * fields share one, and the values rise in the same order as the field names sorted by character
 * code. Each field is a static final int with a literal initializer, so it is a compile-time
 * constant: javac copies the number into each class that uses it, and reading it does not
 * initialize this class.
 */
package app.res;

/**
 * Final, so no subclass can add or shadow fields. No constructor is declared, so Java supplies a
 * public no-argument one, but an instance holds nothing because every member is static.
 */
public final class DrawableIds2 {

    /**
     * Lowest value in the class. The next fields each add one, so bg_login_bg is 2131492865 and
     * bg_sign is 2131492866, and up to bg_splash a field's zero-based position is its value minus
     * 2131492864.
     */
    public static final int bg_home_head = 2131492864;

    public static final int bg_login_bg = 2131492865;

    public static final int bg_sign = 2131492866;

    public static final int bg_splash = 2131492867;

    /**
     * No field here holds 2131492868, the number between bg_splash and ic_reload. From here on a
     * field's position is its value minus 2131492865, so ic_reload is at 4 and icon_app_name at 5.
     */
    public static final int ic_reload = 2131492869;

    /**
     * Starts a run of 97 icon_ fields, 2131492870 through 2131492966. They sort after ic_reload
     * because the underscore in ic_ has a lower character code than the letter o.
     */
    public static final int icon_app_name = 2131492870;

    public static final int icon_approval_mine = 2131492871;

    public static final int icon_archives = 2131492872;

    public static final int icon_back = 2131492873;

    public static final int icon_back_white = 2131492874;

    public static final int icon_bank_account = 2131492875;

    public static final int icon_black_close = 2131492876;

    public static final int icon_black_down_arrow = 2131492877;

    public static final int icon_calendar_gou = 2131492878;

    public static final int icon_calendar_wrong = 2131492879;

    public static final int icon_camera_pic = 2131492880;

    public static final int icon_category_task = 2131492881;

    public static final int icon_clock = 2131492882;

    public static final int icon_compare_hotel = 2131492883;

    public static final int icon_compass = 2131492884;

    public static final int icon_constant = 2131492885;

    public static final int icon_data_center = 2131492886;

    public static final int icon_default_avatar = 2131492887;

    public static final int icon_default_avatar_white = 2131492888;

    public static final int icon_defualt_notice = 2131492889;

    public static final int icon_dispatch_result = 2131492890;

    public static final int icon_duplicate_ech = 2131492891;

    public static final int icon_duplicate_people = 2131492892;

    public static final int icon_edit_task = 2131492893;

    public static final int icon_empty_view = 2131492894;

    public static final int icon_enclosure = 2131492895;

    public static final int icon_excel = 2131492896;

    public static final int icon_excute_people = 2131492897;

    /**
     * icon_excute_people gets the lower value because c sorts before e as the third letter. A
     * field inserted in sorted order can keep the one-step run only if every later literal moves
     * up by one, and classes compiled against the old numbers keep the old ones until recompiled.
     */
    public static final int icon_execute_ech = 2131492898;

    public static final int icon_filer = 2131492899;

    public static final int icon_help_center = 2131492900;

    public static final int icon_hot_thing = 2131492901;

    public static final int icon_image_add = 2131492902;

    public static final int icon_img_close = 2131492903;

    public static final int icon_investor = 2131492904;

    public static final int icon_jpg = 2131492905;

    public static final int icon_left_arrow_small = 2131492906;

    public static final int icon_location_sign = 2131492907;

    /**
     * The seven icon_login_ fields run from 2131492908 to 2131492914. Each plain name is followed
     * at once by its _white variant, except icon_login_logo_white, which has no plain partner in
     * this class.
     */
    public static final int icon_login_account = 2131492908;

    public static final int icon_login_account_white = 2131492909;

    public static final int icon_login_logo_white = 2131492910;

    public static final int icon_login_phone = 2131492911;

    public static final int icon_login_phone_white = 2131492912;

    public static final int icon_login_pwd = 2131492913;

    public static final int icon_login_pwd_white = 2131492914;

    public static final int icon_logo_gold = 2131492915;

    public static final int icon_logout = 2131492916;

    public static final int icon_main_laucher = 2131492917;

    public static final int icon_mine_publish = 2131492918;

    public static final int icon_msg = 2131492919;

    public static final int icon_msg_system = 2131492920;

    public static final int icon_my_publish = 2131492921;

    public static final int icon_my_task_btn = 2131492922;

    public static final int icon_next_level = 2131492923;

    public static final int icon_notice = 2131492924;

    public static final int icon_notice_defualt = 2131492925;

    public static final int icon_online_sale = 2131492926;

    public static final int icon_org_tree = 2131492927;

    public static final int icon_over_time = 2131492928;

    public static final int icon_password = 2131492929;

    public static final int icon_pdf = 2131492930;

    public static final int icon_phone = 2131492931;

    public static final int icon_phone_small = 2131492932;

    public static final int icon_real_complete_time = 2131492933;

    public static final int icon_red_notify = 2131492934;

    public static final int icon_relocation = 2131492935;

    public static final int icon_right_arrow = 2131492936;

    public static final int icon_right_arrow_small = 2131492937;

    public static final int icon_right_black_arrow = 2131492938;

    public static final int icon_right_white_arrow = 2131492939;

    public static final int icon_sale_house = 2131492940;

    public static final int icon_search = 2131492941;

    public static final int icon_send_stop = 2131492942;

    public static final int icon_setting = 2131492943;

    public static final int icon_setting_brown = 2131492944;

    public static final int icon_setting_white = 2131492945;

    public static final int icon_sign = 2131492946;

    public static final int icon_sound_record = 2131492947;

    public static final int icon_splash_desc = 2131492948;

    public static final int icon_store_archif = 2131492949;

    public static final int icon_store_constacts = 2131492950;

    public static final int icon_store_location = 2131492951;

    public static final int icon_store_orange = 2131492952;

    /**
     * The icon_task_ fields take nine consecutive values, 2131492953 to 2131492961. A switch that
     * lists them compiles only while the values stay distinct, because Java rejects duplicate case
     * labels.
     */
    public static final int icon_task_activity = 2131492953;

    public static final int icon_task_complete_body = 2131492954;

    public static final int icon_task_ding = 2131492955;

    public static final int icon_task_main_btn = 2131492956;

    public static final int icon_task_mine = 2131492957;

    public static final int icon_task_pass_result = 2131492958;

    public static final int icon_task_result = 2131492959;

    public static final int icon_task_running = 2131492960;

    public static final int icon_task_un_pass_result = 2131492961;

    public static final int icon_update = 2131492962;

    public static final int icon_waitting_task = 2131492963;

    public static final int icon_white_more = 2131492964;

    public static final int icon_word = 2131492965;

    public static final int icon_work_name = 2131492966;

    public static final int img_hot_default = 2131492967;

    /**
     * Highest value, 2131492968. It is 130968 below the first value in StringIds, so the two
     * classes' ranges do not overlap and a number from one never equals a field of the other.
     */
    public static final int pic_gradient_arrow_down = 2131492968;
}
