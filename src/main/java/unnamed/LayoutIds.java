/*
 * Holds named int constants that rise with declaration order but skip a few values, so a field's
 * position does not fix its number. Each field is a static final int literal, hence a compile-time
 * constant that javac copies into the classes that read it.
 */
package unnamed;

/**
 * Final and made of static fields only, so values are read by name with no instance.
 */
public final class LayoutIds
{
	
	
	/**
	 * The first value is 2130968576. From here through activity_main, each field is one above the
	 * previous, giving 30 fields that end at 2130968605.
	 */
	public static final int abc_action_bar_title_item = 2130968576;
	public static final int abc_action_bar_up_container = 2130968577;
	public static final int abc_action_bar_view_list_nav_layout = 2130968578;
	public static final int abc_action_menu_item_layout = 2130968579;
	public static final int abc_action_menu_layout = 2130968580;
	public static final int abc_action_mode_bar = 2130968581;
	public static final int abc_action_mode_close_item_material = 2130968582;
	public static final int abc_activity_chooser_view = 2130968583;
	public static final int abc_activity_chooser_view_list_item = 2130968584;
	public static final int abc_alert_dialog_material = 2130968585;
	public static final int abc_dialog_title_material = 2130968586;
	public static final int abc_expanded_menu_layout = 2130968587;
	public static final int abc_list_menu_item_checkbox = 2130968588;
	public static final int abc_list_menu_item_icon = 2130968589;
	public static final int abc_list_menu_item_layout = 2130968590;
	public static final int abc_list_menu_item_radio = 2130968591;
	public static final int abc_popup_menu_item_layout = 2130968592;
	public static final int abc_screen_content_include = 2130968593;
	public static final int abc_screen_simple = 2130968594;
	public static final int abc_screen_simple_overlay_action_mode = 2130968595;
	public static final int abc_screen_toolbar = 2130968596;
	public static final int abc_search_dropdown_item_icons_2line = 2130968597;
	public static final int abc_search_view = 2130968598;
	public static final int abc_select_dialog_material = 2130968599;
	public static final int abc_simple_dropdown_hint = 2130968600;
	public static final int activity_debug = 2130968601;
	public static final int activity_debug_events = 2130968602;
	public static final int activity_debug_logcat = 2130968603;
	public static final int activity_debug_preferences = 2130968604;
	public static final int activity_main = 2130968605;
	/**
	 * The sequence jumps from 2130968605 to 2130968607, and no field in this class holds
	 * 2130968606. Arithmetic based on a field's position from the first field stops matching here.
	 */
	public static final int dialog_choice_button = 2130968607;
	public static final int dialog_error = 2130968608;
	/**
	 * Another jump, from 2130968608 to 2130968612, leaves 2130968609 through 2130968611 held by no
	 * field here. From this line to the end, the values again climb by one.
	 */
	public static final int dialog_options_about = 2130968612;
	public static final int dialog_options_divider = 2130968613;
	public static final int dialog_options_list = 2130968614;
	public static final int dialog_options_list_button = 2130968615;
	public static final int dialog_options_list_choice = 2130968616;
	public static final int dialog_options_list_edit = 2130968617;
	public static final int dialog_options_list_edit_ex = 2130968618;
	public static final int dialog_options_list_seekbar = 2130968619;
	public static final int dialog_options_list_switch = 2130968620;
	public static final int dialog_options_list_text = 2130968621;
	public static final int dialog_options_list_text_center = 2130968622;
	public static final int dialog_options_scroll = 2130968623;
	public static final int dialog_send_msg = 2130968624;
	public static final int notification_media_action = 2130968625;
	public static final int notification_media_cancel_action = 2130968626;
	public static final int notification_template_big_media = 2130968627;
	public static final int notification_template_big_media_narrow = 2130968628;
	public static final int notification_template_lines = 2130968629;
	public static final int notification_template_media = 2130968630;
	public static final int notification_template_part_chronometer = 2130968631;
	public static final int notification_template_part_time = 2130968632;
	public static final int select_dialog_item_material = 2130968633;
	public static final int select_dialog_multichoice_material = 2130968634;
	public static final int select_dialog_singlechoice_material = 2130968635;
	/**
	 * The closing value is 2130968636. The 57 fields spread across the 61 values from 2130968576,
	 * and the four skipped values account for the difference; every value is still strictly
	 * greater than the one before it.
	 */
	public static final int support_simple_spinner_dropdown_item = 2130968636;
	
	
}
