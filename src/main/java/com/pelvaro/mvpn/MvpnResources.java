/*
 * Holds a table of integer identifiers as constants in one nested Ids class. Other code refers to
 * these values by name. Each value is distinct, and the values rise in the order the constants are
 * listed. The first group uses uppercase names and the rest use lowercase names.
 */
package com.pelvaro.mvpn;

/**
 * final, with only a static nested class, so it exists purely as a namespace for the constants.
 */
public final class MvpnResources {

  /**
   * Every field is a static final int set by a constant expression. Java inlines such values into
   * the classes that use them, so changing a value here has no effect on other classes until they
   * are recompiled.
   */
  public static final class Ids {
    /**
     * Uppercase entries start here, from 0x7f120000 up to 0x7f12002e, with a gap between
     * 0x7f120019 and 0x7f120029.
     */
    public static final int CONFIG_SDK_MISSING_PROVIDER = 0x7f120000;

    public static final int CONFIG_SDK_UNABLE_TO_GET_XMS_POLICIES = 0x7f120001;

    public static final int MVPN_APPINFO_BUNDLE_EXCEPTION = 0x7f120011;

    public static final int MVPN_CONTEXT_NOT_AN_ACTIVITY = 0x7f120012;

    public static final int MVPN_GENERIC_EXCEPTION = 0x7f120013;

    public static final int MVPN_LOGIN_ACTIVITY_FINISHING_EXCEPTION = 0x7f120014;

    public static final int MVPN_LOGIN_REQUIRED_EXCEPTION = 0x7f120015;

    public static final int MVPN_MISSING_ARGUMENTS = 0x7f120016;

    public static final int MVPN_MISSING_PROVIDER = 0x7f120017;

    public static final int MVPN_NO_NETWORK_CONNECTION = 0x7f120018;

    public static final int MVPN_UNABLE_TO_START_MITM_PROXY_SERVICE = 0x7f120019;

    public static final int TUNNEL_ALREADY_RUNNING = 0x7f120029;

    public static final int TUNNEL_APP_LOCKED = 0x7f12002a;

    public static final int TUNNEL_NOT_STARTED = 0x7f12002b;

    public static final int TUNNEL_START_FAILED = 0x7f12002c;

    public static final int TUNNEL_START_FAILED_INVALID_SESSION = 0x7f12002d;

    public static final int TUNNEL_START_IS_NOT_REQUIRED = 0x7f12002e;

    /**
     * Lowercase entries start here and continue the rising order from 0x7f120032.
     */
    public static final int abc_action_bar_home_description = 0x7f120032;

    public static final int abc_action_bar_up_description = 0x7f120033;

    public static final int abc_action_menu_overflow_description = 0x7f120034;

    public static final int abc_action_mode_done = 0x7f120035;

    public static final int abc_activity_chooser_view_see_all = 0x7f120036;

    public static final int abc_activitychooserview_choose_application = 0x7f120037;

    public static final int abc_capital_off = 0x7f120038;

    public static final int abc_capital_on = 0x7f120039;

    public static final int abc_menu_alt_shortcut_label = 0x7f12003a;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f12003b;

    public static final int abc_menu_delete_shortcut_label = 0x7f12003c;

    public static final int abc_menu_enter_shortcut_label = 0x7f12003d;

    public static final int abc_menu_function_shortcut_label = 0x7f12003e;

    public static final int abc_menu_meta_shortcut_label = 0x7f12003f;

    public static final int abc_menu_shift_shortcut_label = 0x7f120040;

    public static final int abc_menu_space_shortcut_label = 0x7f120041;

    public static final int abc_menu_sym_shortcut_label = 0x7f120042;

    public static final int abc_prepend_shortcut_label = 0x7f120043;

    public static final int abc_search_hint = 0x7f120044;

    public static final int abc_searchview_description_clear = 0x7f120045;

    public static final int abc_searchview_description_query = 0x7f120046;

    public static final int abc_searchview_description_search = 0x7f120047;

    public static final int abc_searchview_description_submit = 0x7f120048;

    public static final int abc_searchview_description_voice = 0x7f120049;

    public static final int abc_shareactionprovider_share_with = 0x7f12004a;

    public static final int abc_shareactionprovider_share_with_application = 0x7f12004b;

    public static final int abc_toolbar_collapse_description = 0x7f12004c;

    /**
     * The values jump from 0x7f12004c to 0x7f120124 here, so the sequence is not contiguous.
     */
    public static final int app_name = 0x7f120124;

    public static final int appbar_scrolling_view_behavior = 0x7f120126;

    public static final int bottom_sheet_behavior = 0x7f120163;

    public static final int character_counter_content_description = 0x7f1201fe;

    public static final int character_counter_overflowed_content_description = 0x7f1201ff;

    public static final int character_counter_pattern = 0x7f120200;

    public static final int chip_text = 0x7f12020f;

    public static final int clear_text_end_icon_content_description = 0x7f120219;

    public static final int copy_toast_msg = 0x7f1202ed;

    public static final int error_icon_content_description = 0x7f1205e3;

    public static final int exposed_dropdown_menu_content_description = 0x7f120659;

    public static final int fab_transformation_scrim_behavior = 0x7f120663;

    public static final int fab_transformation_sheet_behavior = 0x7f120664;

    public static final int fallback_menu_item_copy_link = 0x7f120666;

    public static final int fallback_menu_item_open_in_browser = 0x7f120667;

    public static final int fallback_menu_item_share_link = 0x7f120668;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f120734;

    public static final int icon_content_description = 0x7f120751;

    public static final int item_view_role_description = 0x7f1207aa;

    public static final int material_slider_range_end = 0x7f120808;

    public static final int material_slider_range_start = 0x7f120809;

    /**
     * The mtrl_ run from here to mtrl_picker_toggle_to_year_selection is contiguous, 0x7f12089f
     * through 0x7f1208c1.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f12089f;

    public static final int mtrl_chip_close_icon_content_description = 0x7f1208a0;

    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1208a1;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1208a2;

    public static final int mtrl_picker_a11y_next_month = 0x7f1208a3;

    public static final int mtrl_picker_a11y_prev_month = 0x7f1208a4;

    public static final int mtrl_picker_announce_current_selection = 0x7f1208a5;

    public static final int mtrl_picker_cancel = 0x7f1208a6;

    public static final int mtrl_picker_confirm = 0x7f1208a7;

    public static final int mtrl_picker_date_header_selected = 0x7f1208a8;

    public static final int mtrl_picker_date_header_title = 0x7f1208a9;

    public static final int mtrl_picker_date_header_unselected = 0x7f1208aa;

    public static final int mtrl_picker_day_of_week_column_header = 0x7f1208ab;

    public static final int mtrl_picker_invalid_format = 0x7f1208ac;

    public static final int mtrl_picker_invalid_format_example = 0x7f1208ad;

    public static final int mtrl_picker_invalid_format_use = 0x7f1208ae;

    public static final int mtrl_picker_invalid_range = 0x7f1208af;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f1208b0;

    public static final int mtrl_picker_out_of_range = 0x7f1208b1;

    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1208b2;

    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1208b3;

    public static final int mtrl_picker_range_header_selected = 0x7f1208b4;

    public static final int mtrl_picker_range_header_title = 0x7f1208b5;

    public static final int mtrl_picker_range_header_unselected = 0x7f1208b6;

    public static final int mtrl_picker_save = 0x7f1208b7;

    public static final int mtrl_picker_text_input_date_hint = 0x7f1208b8;

    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1208b9;

    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1208ba;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f1208bb;

    public static final int mtrl_picker_text_input_month_abbr = 0x7f1208bc;

    public static final int mtrl_picker_text_input_year_abbr = 0x7f1208bd;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1208be;

    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1208bf;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1208c0;

    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1208c1;

    public static final int password_toggle_content_description = 0x7f120a81;

    public static final int path_password_eye = 0x7f120a83;

    public static final int path_password_eye_mask_strike_through = 0x7f120a84;

    public static final int path_password_eye_mask_visible = 0x7f120a85;

    public static final int path_password_strike_through = 0x7f120a86;

    public static final int search_menu_title = 0x7f120b8b;

    /**
     * The last and highest value in the table.
     */
    public static final int status_bar_notification_info_overflow = 0x7f120d94;
  }
}
