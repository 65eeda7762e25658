/*
 * Holds a second table of named int constants, kept in a range well apart from Dimens so that no
 * number appears in both. Forty-six fields are blank finals numbered in the closing static block;
 * the rest use literal initializers that javac copies into the classes that read them. Together
 * they ascend with the alphabetical order of the names. Values 2131230720 to 2131230813 run
 * without gaps, followed by 2131231039–2131231050 and 2131231082–2131231083.
 */
package app.resources;

/**
 * Only static constants and one static initializer, so the class is used purely through its name.
 */
public final class Drawables {

    /**
     * Gets 2131230720 in the static block, the lowest number in this class, so the inline field
     * below at 2131230721 follows it directly.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    public static final int abc_action_bar_item_background_material = 2131230721;

    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    /**
     * Sits at 2131230725, between the check pair assigned 2131230723 and 2131230724 in the static
     * block and abc_btn_colored_material at 2131230727. Inline and static values alternate within
     * one sorted sequence.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230725;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230726;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230731;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230732;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230733;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230734;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = 2131230738;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230742;

    public static final int abc_ic_clear_material = 2131230743;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = 2131230745;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material = 2131230748;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material = 2131230752;

    public static final int abc_ic_star_black_16dp = 2131230753;

    public static final int abc_ic_star_black_36dp = 2131230754;

    public static final int abc_ic_star_black_48dp = 2131230755;

    public static final int abc_ic_star_half_black_16dp = 2131230756;

    public static final int abc_ic_star_half_black_36dp = 2131230757;

    public static final int abc_ic_star_half_black_48dp = 2131230758;

    public static final int abc_ic_voice_search_api_material = 2131230759;

    public static final int abc_item_background_holo_dark = 2131230760;

    public static final int abc_item_background_holo_light = 2131230761;

    public static final int abc_list_divider_material = 2131230762;

    /**
     * The only blank final among the list drawables; its static value 2131230763 fits between
     * abc_list_divider_material at 2131230762 and abc_list_focused_holo at 2131230764.
     */
    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = 2131230764;

    public static final int abc_list_longpressed_holo = 2131230765;

    public static final int abc_list_pressed_holo_dark = 2131230766;

    public static final int abc_list_pressed_holo_light = 2131230767;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230768;

    public static final int abc_list_selector_background_transition_holo_light = 2131230769;

    public static final int abc_list_selector_disabled_holo_dark = 2131230770;

    public static final int abc_list_selector_disabled_holo_light = 2131230771;

    public static final int abc_list_selector_holo_dark = 2131230772;

    public static final int abc_list_selector_holo_light = 2131230773;

    /**
     * From here to abc_ratingbar_small_material, five consecutive blank finals take 2131230774
     * through 2131230778 in the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230779;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230780;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230781;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230782;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230783;

    /**
     * Eight blank finals from here through abc_tab_indicator_material take 2131230784 to
     * 2131230791. Code that switches on one of these numbers must compare with if-else, because
     * only the literal-initialized fields can be case labels.
     */
    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230792;

    /**
     * Begins a run of twelve blank finals, numbered 2131230793 to 2131230804, that ends with
     * abc_textfield_search_material.
     */
    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_text_select_handle_middle_mtrl_light;

    public static final int abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * Inline at 2131230805, the last of the abc_ names. The btn_ names after it continue
     * consecutively to 2131230813, where the first block of numbers ends.
     */
    public static final int abc_vector_test = 2131230805;

    public static final int btn_checkbox_checked_mtrl = 2131230806;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230807;

    public static final int btn_checkbox_unchecked_mtrl = 2131230808;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230809;

    public static final int btn_radio_off_mtrl = 2131230810;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230811;

    public static final int btn_radio_on_mtrl = 2131230812;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230813;

    /**
     * Numbering resumes at 2131231039 for the notification names, all inline. They run
     * consecutively to notify_panel_notification_icon_bg at 2131231050.
     */
    public static final int notification_action_background = 2131231039;

    public static final int notification_bg = 2131231040;

    public static final int notification_bg_low = 2131231041;

    public static final int notification_bg_low_normal = 2131231042;

    public static final int notification_bg_low_pressed = 2131231043;

    public static final int notification_bg_normal = 2131231044;

    public static final int notification_bg_normal_pressed = 2131231045;

    public static final int notification_icon_background = 2131231046;

    public static final int notification_template_icon_bg = 2131231047;

    public static final int notification_template_icon_low_bg = 2131231048;

    public static final int notification_tile_bg = 2131231049;

    public static final int notify_panel_notification_icon_bg = 2131231050;

    /**
     * This tooltip pair holds 2131231082 and 2131231083, the highest values in the class, both as
     * compile-time constants.
     */
    public static final int tooltip_frame_dark = 2131231082;

    public static final int tooltip_frame_light = 2131231083;

    static {
        // Executes once at class initialization and must assign each of the 46 blank finals
        // exactly once, or the class will not compile. Its lines keep the ascending order of the
        // declarations.
        abc_ab_share_pack_mtrl_alpha = 2131230720;
        abc_btn_borderless_material = 2131230722;
        abc_btn_check_material = 2131230723;
        abc_btn_check_material_anim = 2131230724;
        abc_btn_colored_material = 2131230727;
        abc_btn_default_mtrl_shape = 2131230728;
        abc_btn_radio_material = 2131230729;
        abc_btn_radio_material_anim = 2131230730;
        abc_cab_background_internal_bg = 2131230735;
        abc_cab_background_top_material = 2131230736;
        abc_cab_background_top_mtrl_alpha = 2131230737;
        abc_dialog_material_background = 2131230739;
        abc_edit_text_material = 2131230740;
        abc_ic_ab_back_material = 2131230741;
        abc_ic_commit_search_api_mtrl_alpha = 2131230744;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230746;
        abc_ic_menu_cut_mtrl_alpha = 2131230747;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230749;
        abc_ic_menu_selectall_mtrl_alpha = 2131230750;
        abc_ic_menu_share_mtrl_alpha = 2131230751;
        abc_list_divider_mtrl_alpha = 2131230763;
        abc_menu_hardkey_panel_mtrl_mult = 2131230774;
        abc_popup_background_mtrl_mult = 2131230775;
        abc_ratingbar_indicator_material = 2131230776;
        abc_ratingbar_material = 2131230777;
        abc_ratingbar_small_material = 2131230778;
        abc_seekbar_thumb_material = 2131230784;
        abc_seekbar_tick_mark_material = 2131230785;
        abc_seekbar_track_material = 2131230786;
        abc_spinner_mtrl_am_alpha = 2131230787;
        abc_spinner_textfield_background_material = 2131230788;
        abc_switch_thumb_material = 2131230789;
        abc_switch_track_mtrl_alpha = 2131230790;
        abc_tab_indicator_material = 2131230791;
        abc_text_cursor_material = 2131230793;
        abc_text_select_handle_left_mtrl_dark = 2131230794;
        abc_text_select_handle_left_mtrl_light = 2131230795;
        abc_text_select_handle_middle_mtrl_dark = 2131230796;
        abc_text_select_handle_middle_mtrl_light = 2131230797;
        abc_text_select_handle_right_mtrl_dark = 2131230798;
        abc_text_select_handle_right_mtrl_light = 2131230799;
        abc_textfield_activated_mtrl_alpha = 2131230800;
        abc_textfield_default_mtrl_alpha = 2131230801;
        abc_textfield_search_activated_mtrl_alpha = 2131230802;
        abc_textfield_search_default_mtrl_alpha = 2131230803;
        // Its value 2131230804 is the highest given in this block. Every static value lies between
        // 2131230720 and 2131230804, so none of the notification or tooltip numbers are set here.
        abc_textfield_search_material = 2131230804;
    }
}
