/*
 * Holds int constants for view and tag IDs, with values that climb in the order the names sort by
 * character code, so a number inside a name says nothing about its value. The values are
 * compile-time constants that the compiler copies into each class that reads them, so a change
 * here only reaches those classes once they are rebuilt. Each value must equal the ID the resource
 * table gives the same name, or a lookup by it returns another view or tag, or none.
 */
package com.pelvatix.ads.adchoices;

public final class IdResources {
	/**
	 * This entry sits just below the custom actions because "action_" sorts before "custom_".
	 */
	public static final int accessibility_action_clickable_span = 0x7f0a0009;
	/**
	 * The 32 custom actions, 0 to 31, fill 0x7f0a000a to 0x7f0a0029 (0x29 − 0x0a + 1 = 32), but in
	 * string order: 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, then 4 to 9. So no ID equals a base
	 * plus the action number: action_10 is 0x7f0a000c, not 0x7f0a0014.
	 */
	public static final int accessibility_custom_action_0 = 0x7f0a000a;
	public static final int accessibility_custom_action_1 = 0x7f0a000b;
	public static final int accessibility_custom_action_10 = 0x7f0a000c;
	public static final int accessibility_custom_action_11 = 0x7f0a000d;
	public static final int accessibility_custom_action_12 = 0x7f0a000e;
	public static final int accessibility_custom_action_13 = 0x7f0a000f;
	public static final int accessibility_custom_action_14 = 0x7f0a0010;
	public static final int accessibility_custom_action_15 = 0x7f0a0011;
	public static final int accessibility_custom_action_16 = 0x7f0a0012;
	public static final int accessibility_custom_action_17 = 0x7f0a0013;
	public static final int accessibility_custom_action_18 = 0x7f0a0014;
	public static final int accessibility_custom_action_19 = 0x7f0a0015;
	/**
	 * action_2 (0x7f0a0016) is larger than action_19 (0x7f0a0015), because '2' sorts after '1'
	 * whatever follows it.
	 */
	public static final int accessibility_custom_action_2 = 0x7f0a0016;
	public static final int accessibility_custom_action_20 = 0x7f0a0017;
	public static final int accessibility_custom_action_21 = 0x7f0a0018;
	public static final int accessibility_custom_action_22 = 0x7f0a0019;
	public static final int accessibility_custom_action_23 = 0x7f0a001a;
	public static final int accessibility_custom_action_24 = 0x7f0a001b;
	public static final int accessibility_custom_action_25 = 0x7f0a001c;
	public static final int accessibility_custom_action_26 = 0x7f0a001d;
	public static final int accessibility_custom_action_27 = 0x7f0a001e;
	public static final int accessibility_custom_action_28 = 0x7f0a001f;
	public static final int accessibility_custom_action_29 = 0x7f0a0020;
	public static final int accessibility_custom_action_3 = 0x7f0a0021;
	public static final int accessibility_custom_action_30 = 0x7f0a0022;
	public static final int accessibility_custom_action_31 = 0x7f0a0023;
	/**
	 * action_4 (0x7f0a0024) comes after action_31 (0x7f0a0023) for the same reason.
	 */
	public static final int accessibility_custom_action_4 = 0x7f0a0024;
	public static final int accessibility_custom_action_5 = 0x7f0a0025;
	public static final int accessibility_custom_action_6 = 0x7f0a0026;
	public static final int accessibility_custom_action_7 = 0x7f0a0027;
	public static final int accessibility_custom_action_8 = 0x7f0a0028;
	public static final int accessibility_custom_action_9 = 0x7f0a0029;
	/**
	 * action0 sorts ahead of action_bar because '0' has a lower character code than '_'. From here
	 * through activity_chooser_view_content the 20 values run with no gap, from 0x7f0a002a to
	 * 0x7f0a003d.
	 */
	public static final int action0 = 0x7f0a002a;
	public static final int action_bar = 0x7f0a002b;
	public static final int action_bar_activity_content = 0x7f0a002c;
	public static final int action_bar_container = 0x7f0a002d;
	public static final int action_bar_root = 0x7f0a002e;
	public static final int action_bar_spinner = 0x7f0a002f;
	public static final int action_bar_subtitle = 0x7f0a0030;
	public static final int action_bar_title = 0x7f0a0031;
	public static final int action_container = 0x7f0a0032;
	public static final int action_context_bar = 0x7f0a0033;
	public static final int action_divider = 0x7f0a0034;
	public static final int action_image = 0x7f0a0035;
	public static final int action_menu_divider = 0x7f0a0036;
	public static final int action_menu_presenter = 0x7f0a0037;
	public static final int action_mode_bar = 0x7f0a0038;
	public static final int action_mode_bar_stub = 0x7f0a0039;
	public static final int action_mode_close_button = 0x7f0a003a;
	public static final int action_text = 0x7f0a003b;
	public static final int actions = 0x7f0a003c;
	public static final int activity_chooser_view_content = 0x7f0a003d;
	/**
	 * From this point the values have gaps: add is six above 0x7f0a003d, so a neighbour's ID can't
	 * be found by adding one.
	 */
	public static final int add = 0x7f0a0043;
	public static final int alertTitle = 0x7f0a0047;
	public static final int async = 0x7f0a004b;
	public static final int blocking = 0x7f0a0050;
	public static final int bottom = 0x7f0a0051;
	public static final int browser_actions_header_text = 0x7f0a0055;
	public static final int browser_actions_menu_item_icon = 0x7f0a0056;
	public static final int browser_actions_menu_item_text = 0x7f0a0057;
	public static final int browser_actions_menu_items = 0x7f0a0058;
	public static final int browser_actions_menu_view = 0x7f0a0059;
	public static final int buttonPanel = 0x7f0a0062;
	public static final int cancel_action = 0x7f0a0063;
	public static final int checkbox = 0x7f0a006b;
	public static final int checked = 0x7f0a006c;
	public static final int chronometer = 0x7f0a006d;
	public static final int content = 0x7f0a0089;
	public static final int contentPanel = 0x7f0a008a;
	public static final int custom = 0x7f0a008c;
	public static final int customPanel = 0x7f0a008d;
	public static final int decor_content_parent = 0x7f0a0090;
	public static final int default_activity_button = 0x7f0a0091;
	public static final int dialog_button = 0x7f0a0094;
	public static final int edit_query = 0x7f0a0097;
	public static final int end = 0x7f0a009a;
	public static final int end_padder = 0x7f0a009d;
	public static final int expand_activities_button = 0x7f0a00b6;
	public static final int expanded_menu = 0x7f0a00b7;
	public static final int forever = 0x7f0a00c0;
	public static final int group_divider = 0x7f0a00c4;
	public static final int home = 0x7f0a00c9;
	public static final int icon = 0x7f0a00cd;
	public static final int icon_group = 0x7f0a00ce;
	public static final int image = 0x7f0a00d2;
	public static final int info = 0x7f0a00d7;
	public static final int italic = 0x7f0a00df;
	public static final int left = 0x7f0a00e3;
	/**
	 * line1 and line3 take adjacent values, 0x7f0a00e6 and 0x7f0a00e7; the digit in each name is
	 * not an offset.
	 */
	public static final int line1 = 0x7f0a00e6;
	public static final int line3 = 0x7f0a00e7;
	/**
	 * listMode (0x7f0a00e9) comes before list_item (0x7f0a00ea) because 'M' (0x4d) is below '_'
	 * (0x5f). Upper and lower case are not folded together, or this pair would be reversed.
	 */
	public static final int listMode = 0x7f0a00e9;
	public static final int list_item = 0x7f0a00ea;
	public static final int media_actions = 0x7f0a00ee;
	public static final int message = 0x7f0a00ef;
	public static final int multiply = 0x7f0a00f5;
	public static final int none = 0x7f0a00fa;
	public static final int normal = 0x7f0a00fb;
	public static final int notification_background = 0x7f0a00ff;
	public static final int notification_main_column = 0x7f0a0100;
	public static final int notification_main_column_container = 0x7f0a0101;
	public static final int off = 0x7f0a0102;
	public static final int on = 0x7f0a0105;
	public static final int parentPanel = 0x7f0a010b;
	public static final int progress_circular = 0x7f0a0112;
	public static final int progress_horizontal = 0x7f0a0113;
	public static final int radio = 0x7f0a0116;
	public static final int right = 0x7f0a011d;
	public static final int right_icon = 0x7f0a011e;
	public static final int right_side = 0x7f0a011f;
	public static final int screen = 0x7f0a0120;
	/**
	 * The three scroll entries follow the same character-code rule: 'I' is below 'V', so both
	 * scrollIndicator IDs precede scrollView.
	 */
	public static final int scrollIndicatorDown = 0x7f0a0121;
	public static final int scrollIndicatorUp = 0x7f0a0122;
	public static final int scrollView = 0x7f0a0123;
	public static final int search_badge = 0x7f0a0124;
	public static final int search_bar = 0x7f0a0125;
	public static final int search_button = 0x7f0a0126;
	public static final int search_close_btn = 0x7f0a0127;
	public static final int search_edit_frame = 0x7f0a0128;
	public static final int search_go_btn = 0x7f0a0129;
	public static final int search_mag_icon = 0x7f0a012a;
	public static final int search_plate = 0x7f0a012b;
	public static final int search_src_text = 0x7f0a012c;
	public static final int search_voice_btn = 0x7f0a012d;
	public static final int select_dialog_listview = 0x7f0a012e;
	public static final int shortcut = 0x7f0a0130;
	public static final int spacer = 0x7f0a0145;
	public static final int split_action_bar = 0x7f0a0148;
	public static final int src_atop = 0x7f0a0149;
	public static final int src_in = 0x7f0a014a;
	public static final int src_over = 0x7f0a014b;
	public static final int start = 0x7f0a014d;
	public static final int status_bar_latest_event_content = 0x7f0a014e;
	public static final int submenuarrow = 0x7f0a0150;
	public static final int submit_area = 0x7f0a0151;
	public static final int tabMode = 0x7f0a0155;
	/**
	 * The tag_ entries form one unbroken block of 13, from 0x7f0a0156 to 0x7f0a0162.
	 */
	public static final int tag_accessibility_actions = 0x7f0a0156;
	public static final int tag_accessibility_clickable_spans = 0x7f0a0157;
	public static final int tag_accessibility_heading = 0x7f0a0158;
	public static final int tag_accessibility_pane_title = 0x7f0a0159;
	public static final int tag_on_apply_window_listener = 0x7f0a015a;
	public static final int tag_on_receive_content_listener = 0x7f0a015b;
	public static final int tag_on_receive_content_mime_types = 0x7f0a015c;
	public static final int tag_screen_reader_focusable = 0x7f0a015d;
	public static final int tag_state_description = 0x7f0a015e;
	public static final int tag_transition_group = 0x7f0a015f;
	public static final int tag_unhandled_key_event_manager = 0x7f0a0160;
	public static final int tag_unhandled_key_listeners = 0x7f0a0161;
	public static final int tag_window_insets_animation_callback = 0x7f0a0162;
	public static final int text = 0x7f0a0163;
	public static final int text2 = 0x7f0a0165;
	/**
	 * textSpacerNoButtons follows text2 (0x7f0a0165) because '2' is below 'S'.
	 */
	public static final int textSpacerNoButtons = 0x7f0a0166;
	public static final int textSpacerNoTitle = 0x7f0a0167;
	public static final int time = 0x7f0a016c;
	public static final int title = 0x7f0a0170;
	public static final int titleDividerNoCustom = 0x7f0a0171;
	public static final int title_template = 0x7f0a0175;
	public static final int top = 0x7f0a0177;
	public static final int topPanel = 0x7f0a0178;
	public static final int unchecked = 0x7f0a017b;
	public static final int uniform = 0x7f0a017c;
	public static final int up = 0x7f0a017e;
	/**
	 * The three vas_vast_ IDs are consecutive, 0x7f0a0181 to 0x7f0a0183.
	 */
	public static final int vas_vast_adchoices_button = 0x7f0a0181;
	public static final int vas_vast_video_control_buttons = 0x7f0a0182;
	public static final int vas_vast_video_view = 0x7f0a0183;
	/**
	 * At 0x7f0a018c this is the highest value in the class.
	 */
	public static final int wrap_content = 0x7f0a018c;
}
