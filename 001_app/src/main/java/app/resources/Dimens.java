/*
 * Holds a fixed table of named int constants, with no methods and no state beyond these values,
 * and each name gets a different number. Most fields are set by a literal initializer and so are
 * compile-time constants. The twelve blank finals are given their numbers in the static block at
 * the end. Taken together, the numbers rise in the same order as the names sort alphabetically.
 */
package app.resources;

/**
 * Being final, the class cannot be extended; every member is static, so callers read values
 * through the class name without creating an instance.
 */
public final class Dimens {

    /**
     * A literal initializer makes this a constant variable, so a reference to it elsewhere
     * compiles to the number 2131165190 itself. Editing the value here reaches other classes only
     * once they are recompiled.
     */
    public static final int abc_action_bar_content_inset_material = 2131165190;

    public static final int abc_action_bar_content_inset_with_nav = 2131165191;

    public static final int abc_action_bar_default_height_material = 2131165192;

    public static final int abc_action_bar_default_padding_end_material = 2131165193;

    public static final int abc_action_bar_default_padding_start_material = 2131165194;

    public static final int abc_action_bar_elevation_material = 2131165195;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165196;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165197;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165198;

    /**
     * Left blank here and assigned in the static block, so it is not a compile-time constant.
     * Callers load 2131165199 from this class at run time, which triggers its initialization
     * first, and it cannot serve as a switch case label.
     */
    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    /**
     * Starts at 2131165201 because the two stacked fields above take 2131165199 and 2131165200 in
     * the static block, which keeps the combined sequence consecutive.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165201;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165202;

    public static final int abc_action_button_min_height_material = 2131165203;

    public static final int abc_action_button_min_width_material = 2131165204;

    public static final int abc_action_button_min_width_overflow_material = 2131165205;

    public static final int abc_alert_dialog_button_bar_height = 2131165206;

    public static final int abc_alert_dialog_button_dimen = 2131165207;

    public static final int abc_button_inset_horizontal_material = 2131165208;

    public static final int abc_button_inset_vertical_material = 2131165209;

    public static final int abc_button_padding_horizontal_material = 2131165210;

    public static final int abc_button_padding_vertical_material = 2131165211;

    /**
     * This blank-final pair gets 2131165212 and 2131165213, filling the gap between
     * abc_button_padding_vertical_material at 2131165211 and abc_control_corner_material at
     * 2131165214.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_control_corner_material = 2131165214;

    public static final int abc_control_inset_material = 2131165215;

    public static final int abc_control_padding_material = 2131165216;

    public static final int abc_dialog_corner_radius_material = 2131165217;

    public static final int abc_dialog_fixed_height_major = 2131165218;

    public static final int abc_dialog_fixed_height_minor = 2131165219;

    public static final int abc_dialog_fixed_width_major = 2131165220;

    public static final int abc_dialog_fixed_width_minor = 2131165221;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165222;

    public static final int abc_dialog_list_padding_top_no_title = 2131165223;

    public static final int abc_dialog_min_width_major = 2131165224;

    public static final int abc_dialog_min_width_minor = 2131165225;

    public static final int abc_dialog_padding_material = 2131165226;

    public static final int abc_dialog_padding_top_material = 2131165227;

    public static final int abc_dialog_title_divider_material = 2131165228;

    public static final int abc_disabled_alpha_material_dark = 2131165229;

    public static final int abc_disabled_alpha_material_light = 2131165230;

    /**
     * Also assigned in the static block, as 2131165231 and 2131165232, directly after
     * abc_disabled_alpha_material_light at 2131165230.
     */
    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_dropdownitem_text_padding_right = 2131165233;

    public static final int abc_edit_text_inset_bottom_material = 2131165234;

    public static final int abc_edit_text_inset_horizontal_material = 2131165235;

    public static final int abc_edit_text_inset_top_material = 2131165236;

    public static final int abc_floating_window_z = 2131165237;

    public static final int abc_list_item_height_large_material = 2131165238;

    public static final int abc_list_item_height_material = 2131165239;

    public static final int abc_list_item_height_small_material = 2131165240;

    public static final int abc_list_item_padding_horizontal_material = 2131165241;

    public static final int abc_panel_menu_list_width = 2131165242;

    public static final int abc_progress_bar_height_material = 2131165243;

    /**
     * As blank finals, these cannot take part in constant expressions. An expression combining
     * them with other fields is worked out at run time rather than folded by the compiler.
     */
    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    public static final int abc_seekbar_track_background_height_material = 2131165246;

    public static final int abc_seekbar_track_progress_height_material = 2131165247;

    public static final int abc_select_dialog_padding_start_material = 2131165248;

    public static final int abc_switch_padding = 2131165249;

    public static final int abc_text_size_body_1_material = 2131165250;

    public static final int abc_text_size_body_2_material = 2131165251;

    public static final int abc_text_size_button_material = 2131165252;

    public static final int abc_text_size_caption_material = 2131165253;

    public static final int abc_text_size_display_1_material = 2131165254;

    public static final int abc_text_size_display_2_material = 2131165255;

    public static final int abc_text_size_display_3_material = 2131165256;

    public static final int abc_text_size_display_4_material = 2131165257;

    public static final int abc_text_size_headline_material = 2131165258;

    public static final int abc_text_size_large_material = 2131165259;

    public static final int abc_text_size_medium_material = 2131165260;

    public static final int abc_text_size_menu_header_material = 2131165261;

    public static final int abc_text_size_menu_material = 2131165262;

    public static final int abc_text_size_small_material = 2131165263;

    public static final int abc_text_size_subhead_material = 2131165264;

    public static final int abc_text_size_subtitle_material_toolbar = 2131165265;

    public static final int abc_text_size_title_material = 2131165266;

    /**
     * Ends the unbroken run from 2131165190 to 2131165267 formed by inline and static-block values
     * together. The next field resumes at 2131165292 and keeps ascending with the names.
     */
    public static final int abc_text_size_title_material_toolbar = 2131165267;

    public static final int compat_button_inset_horizontal_material = 2131165292;

    public static final int compat_button_inset_vertical_material = 2131165293;

    public static final int compat_button_padding_horizontal_material = 2131165294;

    public static final int compat_button_padding_vertical_material = 2131165295;

    public static final int compat_control_corner_material = 2131165296;

    public static final int compat_notification_large_icon_max_height = 2131165297;

    public static final int compat_notification_large_icon_max_width = 2131165298;

    public static final int disabled_alpha_material_dark = 2131165299;

    public static final int disabled_alpha_material_light = 2131165300;

    public static final int highlight_alpha_material_colored = 2131165306;

    public static final int highlight_alpha_material_dark = 2131165307;

    public static final int highlight_alpha_material_light = 2131165308;

    public static final int hint_alpha_material_dark = 2131165309;

    public static final int hint_alpha_material_light = 2131165310;

    public static final int hint_pressed_alpha_material_dark = 2131165311;

    public static final int hint_pressed_alpha_material_light = 2131165312;

    public static final int notification_action_icon_size = 2131165335;

    public static final int notification_action_text_size = 2131165336;

    public static final int notification_big_circle_margin = 2131165337;

    public static final int notification_content_margin_start = 2131165338;

    public static final int notification_large_icon_height = 2131165339;

    public static final int notification_large_icon_width = 2131165340;

    public static final int notification_main_column_padding_top = 2131165341;

    public static final int notification_media_narrow_margin = 2131165342;

    public static final int notification_right_icon_size = 2131165343;

    public static final int notification_right_side_padding_top = 2131165344;

    public static final int notification_small_icon_background_padding = 2131165345;

    public static final int notification_small_icon_size_as_large = 2131165346;

    public static final int notification_subtext_size = 2131165347;

    public static final int notification_top_pad = 2131165348;

    public static final int notification_top_pad_large_text = 2131165349;

    /**
     * In the tooltip group, inline values 2131165361–2131165363 and 2131165366 interleave with
     * static-block values 2131165364, 2131165365, 2131165367 and 2131165368. The group covers
     * 2131165361 to 2131165368 with no repeats.
     */
    public static final int tooltip_corner_radius = 2131165361;

    public static final int tooltip_horizontal_padding = 2131165362;

    public static final int tooltip_margin = 2131165363;

    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_vertical_padding = 2131165366;

    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is initialized, before any of these fields can be read.
        // Definite-assignment rules require each blank final above to be assigned exactly once
        // here. A new blank final without a line here, or a second assignment, fails to compile.
        abc_action_bar_stacked_max_height = 2131165199;
        abc_action_bar_stacked_tab_max_width = 2131165200;
        abc_cascading_menus_min_smallest_width = 2131165212;
        abc_config_prefDialogWidth = 2131165213;
        abc_dropdownitem_icon_width = 2131165231;
        abc_dropdownitem_text_padding_left = 2131165232;
        abc_search_view_preferred_height = 2131165244;
        abc_search_view_preferred_width = 2131165245;
        tooltip_precise_anchor_extra_offset = 2131165364;
        tooltip_precise_anchor_threshold = 2131165365;
        tooltip_y_offset_non_touch = 2131165367;
        // Assignments follow the ascending order of the declarations. Changing a number in this
        // block reaches callers without recompiling them, unlike the literal-initialized fields.
        tooltip_y_offset_touch = 2131165368;
    }
}
