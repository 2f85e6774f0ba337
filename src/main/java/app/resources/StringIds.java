/*
 * Holds named int identifiers as public static final fields, all between 2131623936 and 2131624182
 * and increasing strictly in declaration order. Fields with inline values are compile-time
 * constants. The selector_ fields without initializers are assigned in the static block, so they
 * get values only at class initialization and are not inlined into callers.
 */
package app.resources;

public final class StringIds {
    /**
     * The first 27 fields run consecutively from 2131623936 to abc_toolbar_collapse_description at
     * 2131623962; the fields after them skip values.
     */
    public static final int abc_action_bar_home_description = 2131623936;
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
    public static final int app_name = 2131623968;
    public static final int cancel = 2131623981;
    public static final int confirm = 2131623997;
    public static final int network_error = 2131624074;
    public static final int search_menu_title = 2131624127;
    /**
     * The selector_ fields share the consecutive range 2131624128 to 2131624140. Two of them,
     * selector_image (2131624132) and selector_select (2131624136), are inline constants while the
     * rest are blank finals, so a change to either kind must not reuse a value taken by the other.
     */
    public static final int selector_all_image;
    public static final int selector_cancel;
    public static final int selector_confirm;
    public static final int selector_hint;
    public static final int selector_image = 2131624132;
    public static final int selector_image_num;
    public static final int selector_permissions_hint;
    public static final int selector_preview;
    public static final int selector_select = 2131624136;
    public static final int selector_send;
    public static final int selector_this_month;
    public static final int selector_this_today;
    public static final int selector_this_week;
    public static final int status_bar_notification_info_overflow = 2131624143;
    public static final int token_invalid = 2131624182;

    static {
        // Each blank final here must be assigned exactly once for the class to compile. The
        // assignments follow the fields' declaration order, matching their rising values.
        selector_all_image = 2131624128;
        selector_cancel = 2131624129;
        selector_confirm = 2131624130;
        selector_hint = 2131624131;
        selector_image_num = 2131624133;
        selector_permissions_hint = 2131624134;
        selector_preview = 2131624135;
        selector_send = 2131624137;
        selector_this_month = 2131624138;
        selector_this_today = 2131624139;
        selector_this_week = 2131624140;
    }
}
