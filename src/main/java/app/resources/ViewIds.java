/*
 * Holds named int identifiers as public static final fields, all distinct and between 2131230724
 * and 2131231570, a range that overlaps neither DrawableIds nor StringIds. Most fields are
 * initialized inline and so are compile-time constants. The btn_, iv_, rv_ and tv_ blank finals,
 * and a few others, receive their values in the static block at the end, which runs once when the
 * class is first initialized. Inline values rise strictly in declaration order.
 */
package app.resources;

/**
 * Final and made only of static ints, so callers use ViewIds.name directly and no instance carries
 * state.
 */
public final class ViewIds {
    /**
     * FILL and STROKE, the only uppercase names, come first and hold the two lowest values,
     * 2131230724 and 2131230728.
     */
    public static final int FILL = 2131230724;
    public static final int STROKE = 2131230728;
    public static final int accessibility_action_clickable_span = 2131230732;
    /**
     * These suffixes are ordered as text, not numbers, and values follow that text order. _0 is
     * 2131230733, _1 is 2131230734, _10 through _19 take 2131230735 to 2131230744, and _2 is
     * 2131230745, so _n equals _0 plus n only for _0 and _1.
     */
    public static final int accessibility_custom_action_0 = 2131230733;
    public static final int accessibility_custom_action_1 = 2131230734;
    public static final int accessibility_custom_action_10 = 2131230735;
    public static final int accessibility_custom_action_11 = 2131230736;
    public static final int accessibility_custom_action_12 = 2131230737;
    public static final int accessibility_custom_action_13 = 2131230738;
    public static final int accessibility_custom_action_14 = 2131230739;
    public static final int accessibility_custom_action_15 = 2131230740;
    public static final int accessibility_custom_action_16 = 2131230741;
    public static final int accessibility_custom_action_17 = 2131230742;
    public static final int accessibility_custom_action_18 = 2131230743;
    public static final int accessibility_custom_action_19 = 2131230744;
    public static final int accessibility_custom_action_2 = 2131230745;
    public static final int accessibility_custom_action_20 = 2131230746;
    public static final int accessibility_custom_action_21 = 2131230747;
    public static final int accessibility_custom_action_22 = 2131230748;
    public static final int accessibility_custom_action_23 = 2131230749;
    public static final int accessibility_custom_action_24 = 2131230750;
    public static final int accessibility_custom_action_25 = 2131230751;
    public static final int accessibility_custom_action_26 = 2131230752;
    public static final int accessibility_custom_action_27 = 2131230753;
    public static final int accessibility_custom_action_28 = 2131230754;
    public static final int accessibility_custom_action_29 = 2131230755;
    public static final int accessibility_custom_action_3 = 2131230756;
    public static final int accessibility_custom_action_30 = 2131230757;
    public static final int accessibility_custom_action_31 = 2131230758;
    public static final int accessibility_custom_action_4 = 2131230759;
    public static final int accessibility_custom_action_5 = 2131230760;
    public static final int accessibility_custom_action_6 = 2131230761;
    public static final int accessibility_custom_action_7 = 2131230762;
    public static final int accessibility_custom_action_8 = 2131230763;
    public static final int accessibility_custom_action_9 = 2131230764;
    /**
     * action_bar starts a consecutive run that lasts to action_text at 2131230781; actions then
     * skips to 2131230783.
     */
    public static final int action_bar = 2131230765;
    public static final int action_bar_activity_content = 2131230766;
    public static final int action_bar_container = 2131230767;
    public static final int action_bar_root = 2131230768;
    public static final int action_bar_spinner = 2131230769;
    public static final int action_bar_subtitle = 2131230770;
    public static final int action_bar_title = 2131230771;
    public static final int action_container = 2131230772;
    public static final int action_context_bar = 2131230773;
    public static final int action_divider = 2131230774;
    public static final int action_image = 2131230775;
    public static final int action_menu_divider = 2131230776;
    public static final int action_menu_presenter = 2131230777;
    public static final int action_mode_bar = 2131230778;
    public static final int action_mode_bar_stub = 2131230779;
    public static final int action_mode_close_button = 2131230780;
    public static final int action_text = 2131230781;
    public static final int actions = 2131230783;
    public static final int activity_chooser_view_content = 2131230784;
    public static final int add = 2131230785;
    public static final int alertTitle = 2131230788;
    public static final int async = 2131230792;
    public static final int blocking = 2131230803;
    /**
     * btn_back through btn_preview are blank finals set in the static block to values from
     * 2131230809 to 2131230816. They are declared before brows, yet brows holds the smaller
     * 2131230807, so declaration order does not always match value order for these assigned
     * fields.
     */
    public static final int btn_back;
    public static final int btn_confirm;
    public static final int btn_folder;
    public static final int btn_preview;
    public static final int brows = 2131230807;
    public static final int buttonPanel = 2131230818;
    public static final int center = 2131230820;
    public static final int centerCrop = 2131230821;
    public static final int centerInside = 2131230822;
    public static final int checkbox = 2131230826;
    public static final int checked = 2131230827;
    public static final int chronometer = 2131230830;
    public static final int circle = 2131230831;
    public static final int clickRemove = 2131230833;
    public static final int content = 2131230839;
    public static final int contentPanel = 2131230840;
    public static final int custom = 2131230843;
    public static final int customPanel = 2131230844;
    public static final int decor_content_parent = 2131230847;
    public static final int default_activity_button = 2131230848;
    public static final int dialog_button = 2131230854;
    public static final int edit = 2131230859;
    public static final int edit_query = 2131230860;
    public static final int empty_img = 2131230887;
    public static final int empty_tip_txt = 2131230888;
    public static final int emptytxt = 2131230889;
    public static final int expand_activities_button = 2131230899;
    public static final int expanded_menu = 2131230900;
    public static final int fitBottomStart = 2131230908;
    public static final int fitCenter = 2131230909;
    public static final int fitEnd = 2131230910;
    public static final int fitStart = 2131230911;
    public static final int fitXY = 2131230913;
    public static final int fl_folder = 2131230924;
    public static final int flingRemove = 2131230941;
    public static final int focusCrop = 2131230943;
    public static final int forever = 2131230944;
    public static final int gradient_header_hint_text = 2131230948;
    public static final int gradient_header_view = 2131230949;
    public static final int gradient_txt = 2131230950;
    public static final int group_divider = 2131230951;
    public static final int header_content = 2131230952;
    public static final int home = 2131230954;
    public static final int icon = 2131230958;
    public static final int icon_group = 2131230959;
    public static final int image = 2131230961;
    public static final int info = 2131230966;
    public static final int italic = 2131230967;
    public static final int item_click_type = 2131230968;
    public static final int item_data = 2131230969;
    public static final int item_label_name = 2131230970;
    public static final int item_position = 2131230971;
    public static final int item_sub_data = 2131230972;
    public static final int item_touch_helper_previous_elevation = 2131230973;
    /**
     * The five iv_ fields are blank finals. Their static-block values (2131230980 to 2131231010)
     * fall in the gap between item_touch_helper_previous_elevation at 2131230973 and line1 at
     * 2131231020, so none of them collides with an inline value.
     */
    public static final int iv_camera;
    public static final int iv_gif;
    public static final int iv_image;
    public static final int iv_masking;
    public static final int iv_select;
    /**
     * line1 and line3 hold the consecutive values 2131231020 and 2131231021, so the digit in the
     * name is not an offset.
     */
    public static final int line1 = 2131231020;
    public static final int line3 = 2131231021;
    public static final int listMode = 2131231022;
    public static final int list_item = 2131231023;
    /**
     * Blank final assigned 2131231084, between list_item (2131231023) and message (2131231087).
     * Like the other blank finals, it is read at run time rather than inlined and cannot label a
     * switch case.
     */
    public static final int masking;
    public static final int message = 2131231087;
    public static final int multiply = 2131231117;
    public static final int none = 2131231121;
    public static final int normal = 2131231122;
    public static final int notification_background = 2131231123;
    public static final int notification_main_column = 2131231124;
    public static final int notification_main_column_container = 2131231125;
    public static final int off = 2131231127;
    public static final int on = 2131231128;
    public static final int onDown = 2131231129;
    public static final int onLongPress = 2131231130;
    public static final int onMove = 2131231131;
    public static final int parentPanel = 2131231135;
    public static final int pb_progress = 2131231139;
    /**
     * process_img is assigned 2131231146, directly below progress_circular at 2131231147.
     */
    public static final int process_img;
    public static final int progress_circular = 2131231147;
    public static final int progress_horizontal = 2131231148;
    public static final int pull_to_load_footer_content = 2131231151;
    public static final int pull_to_load_footer_hint_textview = 2131231152;
    public static final int pull_to_load_footer_progressbar = 2131231153;
    public static final int radio = 2131231187;
    public static final int rect = 2131231189;
    public static final int right_icon = 2131231195;
    public static final int right_side = 2131231196;
    /**
     * rl_bottom_bar, rv_folder and rv_image are assigned 2131231199, 2131231203 and 2131231204 in
     * the static block, all inside the gap between right_side (2131231196) and screen
     * (2131231211).
     */
    public static final int rl_bottom_bar;
    public static final int rv_folder;
    public static final int rv_image;
    public static final int screen = 2131231211;
    public static final int scrollIndicatorDown = 2131231213;
    public static final int scrollIndicatorUp = 2131231214;
    public static final int scrollView = 2131231215;
    /**
     * search_badge through select_dialog_listview form an unbroken run from 2131231220 to
     * 2131231230.
     */
    public static final int search_badge = 2131231220;
    public static final int search_bar = 2131231221;
    public static final int search_button = 2131231222;
    public static final int search_close_btn = 2131231223;
    public static final int search_edit_frame = 2131231224;
    public static final int search_go_btn = 2131231225;
    public static final int search_mag_icon = 2131231226;
    public static final int search_plate = 2131231227;
    public static final int search_src_text = 2131231228;
    public static final int search_voice_btn = 2131231229;
    public static final int select_dialog_listview = 2131231230;
    public static final int shortcut = 2131231232;
    public static final int spacer = 2131231243;
    public static final int split_action_bar = 2131231244;
    public static final int src_atop = 2131231245;
    public static final int src_in = 2131231246;
    public static final int src_over = 2131231247;
    public static final int submenuarrow = 2131231250;
    public static final int submit_area = 2131231251;
    public static final int tabMode = 2131231255;
    /**
     * tag_accessibility_actions through tag_unhandled_key_listeners form a consecutive run,
     * 2131231259 to 2131231266.
     */
    public static final int tag_accessibility_actions = 2131231259;
    public static final int tag_accessibility_clickable_spans = 2131231260;
    public static final int tag_accessibility_heading = 2131231261;
    public static final int tag_accessibility_pane_title = 2131231262;
    public static final int tag_screen_reader_focusable = 2131231263;
    public static final int tag_transition_group = 2131231264;
    public static final int tag_unhandled_key_event_manager = 2131231265;
    public static final int tag_unhandled_key_listeners = 2131231266;
    public static final int text = 2131231271;
    public static final int text2 = 2131231272;
    public static final int textSpacerNoButtons = 2131231274;
    public static final int textSpacerNoTitle = 2131231275;
    public static final int time = 2131231282;
    public static final int title = 2131231283;
    public static final int titleDividerNoCustom = 2131231284;
    /**
     * title_bar is assigned 2131231285, which fills the one-value slot between
     * titleDividerNoCustom (2131231284) and title_template (2131231286).
     */
    public static final int title_bar;
    public static final int title_template = 2131231286;
    public static final int toast_tv = 2131231287;
    public static final int topPanel = 2131231289;
    public static final int tv_cancel = 2131231331;
    /**
     * tv_confirm is a blank final set to 2131231342, between the inline tv_cancel (2131231331) and
     * tv_content (2131231345).
     */
    public static final int tv_confirm;
    public static final int tv_content = 2131231345;
    public static final int tv_currentPos = 2131231349;
    /**
     * tv_folder_name through tv_time are all blank finals. Their assigned values, 2131231371 to
     * 2131231519, lie between tv_currentPos (2131231349) and tv_title (2131231528), the nearest
     * inline fields.
     */
    public static final int tv_folder_name;
    public static final int tv_folder_size;
    public static final int tv_indicator;
    public static final int tv_preview;
    public static final int tv_select;
    public static final int tv_time;
    public static final int tv_title = 2131231528;
    public static final int unchecked = 2131231548;
    public static final int uniform = 2131231549;
    public static final int up = 2131231551;
    /**
     * vp_image is assigned 2131231559, just below wrap_content (2131231570), which holds the
     * largest value in the class.
     */
    public static final int vp_image;
    public static final int wrap_content = 2131231570;

    static {
        // Runs once at class initialization and gives each of the 23 blank finals its only value.
        // Java rejects compilation if any of them is left unassigned or assigned twice, so turning
        // one into an inline constant means deleting its line here. The assignments appear in the
        // same order as the field declarations.
        btn_back = 2131230809;
        btn_confirm = 2131230810;
        btn_folder = 2131230813;
        btn_preview = 2131230816;
        iv_camera = 2131230980;
        iv_gif = 2131230989;
        iv_image = 2131230991;
        iv_masking = 2131230994;
        iv_select = 2131231010;
        masking = 2131231084;
        process_img = 2131231146;
        rl_bottom_bar = 2131231199;
        rv_folder = 2131231203;
        rv_image = 2131231204;
        title_bar = 2131231285;
        tv_confirm = 2131231342;
        tv_folder_name = 2131231371;
        tv_folder_size = 2131231372;
        tv_indicator = 2131231385;
        tv_preview = 2131231446;
        tv_select = 2131231477;
        tv_time = 2131231519;
        vp_image = 2131231559;
    }
}
