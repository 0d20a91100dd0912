/*
 * Holds named int constants whose values form one unbroken ascending run, one value per field in
 * the order the fields are declared. Nothing here computes or stores state at run time: readers
 * refer to a field by name and get its fixed number. Every field is static final and set from an
 * int literal, so each is a compile-time constant. javac therefore copies the number into any
 * class that reads it, and a changed value reaches those classes only when they are compiled
 * again.
 */
package unnamed;

/**
 * Declared final and holding only static fields, so no instance is needed to read a value and the
 * class cannot be subclassed. Being public, each field can be read from any package.
 */
public final class DrawableIds
{
	
	
	/**
	 * The run starts at 2130837504 and rises by exactly one per field, so the field at zero-based
	 * position n holds 2130837504 + n; abc_btn_check_material, at position 2, is 2130837506. Even
	 * the largest value stays well below the int limit of 2147483647.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
	public static final int abc_btn_borderless_material = 2130837505;
	public static final int abc_btn_check_material = 2130837506;
	public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
	public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
	public static final int abc_btn_default_mtrl_shape = 2130837509;
	public static final int abc_btn_radio_material = 2130837510;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
	public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
	public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
	public static final int abc_cab_background_internal_bg = 2130837517;
	public static final int abc_cab_background_top_material = 2130837518;
	public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
	public static final int abc_dialog_material_background_dark = 2130837520;
	public static final int abc_dialog_material_background_light = 2130837521;
	public static final int abc_edit_text_material = 2130837522;
	public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
	public static final int abc_ic_clear_mtrl_alpha = 2130837524;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
	public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
	public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
	public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
	public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
	public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
	public static final int abc_item_background_holo_dark = 2130837535;
	public static final int abc_item_background_holo_light = 2130837536;
	public static final int abc_list_divider_mtrl_alpha = 2130837537;
	public static final int abc_list_focused_holo = 2130837538;
	public static final int abc_list_longpressed_holo = 2130837539;
	public static final int abc_list_pressed_holo_dark = 2130837540;
	public static final int abc_list_pressed_holo_light = 2130837541;
	public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
	public static final int abc_list_selector_background_transition_holo_light = 2130837543;
	public static final int abc_list_selector_disabled_holo_dark = 2130837544;
	public static final int abc_list_selector_disabled_holo_light = 2130837545;
	public static final int abc_list_selector_holo_dark = 2130837546;
	public static final int abc_list_selector_holo_light = 2130837547;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
	public static final int abc_popup_background_mtrl_mult = 2130837549;
	public static final int abc_ratingbar_full_material = 2130837550;
	public static final int abc_spinner_mtrl_am_alpha = 2130837551;
	public static final int abc_spinner_textfield_background_material = 2130837552;
	public static final int abc_switch_thumb_material = 2130837553;
	public static final int abc_switch_track_mtrl_alpha = 2130837554;
	public static final int abc_tab_indicator_material = 2130837555;
	public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
	public static final int abc_text_cursor_mtrl_alpha = 2130837557;
	public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
	public static final int abc_textfield_default_mtrl_alpha = 2130837559;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
	public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
	public static final int abc_textfield_search_material = 2130837562;
	/**
	 * border is at position 59, after the 59 abc_ fields, giving 2130837504 + 59 = 2130837563.
	 */
	public static final int border = 2130837563;
	/**
	 * The common_ fields take the next 26 values, 2130837564 through 2130837589, still one apart
	 * in declaration order.
	 */
	public static final int common_full_open_on_phone = 2130837564;
	public static final int common_ic_googleplayservices = 2130837565;
	public static final int common_signin_btn_icon_dark = 2130837566;
	public static final int common_signin_btn_icon_disabled_dark = 2130837567;
	public static final int common_signin_btn_icon_disabled_focus_dark = 2130837568;
	public static final int common_signin_btn_icon_disabled_focus_light = 2130837569;
	public static final int common_signin_btn_icon_disabled_light = 2130837570;
	public static final int common_signin_btn_icon_focus_dark = 2130837571;
	public static final int common_signin_btn_icon_focus_light = 2130837572;
	public static final int common_signin_btn_icon_light = 2130837573;
	public static final int common_signin_btn_icon_normal_dark = 2130837574;
	public static final int common_signin_btn_icon_normal_light = 2130837575;
	public static final int common_signin_btn_icon_pressed_dark = 2130837576;
	public static final int common_signin_btn_icon_pressed_light = 2130837577;
	public static final int common_signin_btn_text_dark = 2130837578;
	public static final int common_signin_btn_text_disabled_dark = 2130837579;
	public static final int common_signin_btn_text_disabled_focus_dark = 2130837580;
	public static final int common_signin_btn_text_disabled_focus_light = 2130837581;
	public static final int common_signin_btn_text_disabled_light = 2130837582;
	public static final int common_signin_btn_text_focus_dark = 2130837583;
	public static final int common_signin_btn_text_focus_light = 2130837584;
	public static final int common_signin_btn_text_light = 2130837585;
	public static final int common_signin_btn_text_normal_dark = 2130837586;
	public static final int common_signin_btn_text_normal_light = 2130837587;
	public static final int common_signin_btn_text_pressed_dark = 2130837588;
	public static final int common_signin_btn_text_pressed_light = 2130837589;
	/**
	 * font follows the common_ group directly at 2130837590. Inserting a field above it without
	 * renumbering would either duplicate a value or break the one-step pattern.
	 */
	public static final int font = 2130837590;
	/**
	 * The four ic_plusone_ fields hold 2130837591 to 2130837594 in the order listed.
	 */
	public static final int ic_plusone_medium_off_client = 2130837591;
	public static final int ic_plusone_small_off_client = 2130837592;
	public static final int ic_plusone_standard_off_client = 2130837593;
	public static final int ic_plusone_tall_off_client = 2130837594;
	public static final int ic_record = 2130837595;
	public static final int ic_wait = 2130837596;
	/**
	 * The last value, 2130837597, is 93 above the first, which matches 94 fields with no gaps and
	 * no repeats. A new entry appended at the end keeps that pattern only if it takes 2130837598.
	 */
	public static final int notification_template_icon_bg = 2130837597;
	
	
}
