/*
 * Holds named int constants listed by name rather than by value, so neighbouring fields often have
 * unrelated numbers. The 146 fields fall between 2131558400 and 2131558556, a span of 157 values,
 * so at least 11 numbers in that span belong to no field here. Fields sharing a name prefix tend
 * to share a tight block of values, even though name order spreads their lines apart. Each field
 * is a static final int literal, so javac inlines the number into any class that reads it.
 */
package unnamed;

/**
 * Final and made only of static fields. Because neither line order nor position follows the
 * values, going from a value back to a name needs a search over the fields or a separate map.
 */
public final class ViewIds
{
	
	
	/**
	 * Lines follow the character-code order of the names, in which digits and capital letters sort
	 * ahead of lowercase ones. So action0, at 2131558544, comes before action_bar at 2131558466.
	 */
	public static final int action0 = 2131558544;
	public static final int action_bar = 2131558466;
	/**
	 * This is the lowest value in the class, 2131558400.
	 */
	public static final int action_bar_activity_content = 2131558400;
	public static final int action_bar_container = 2131558465;
	public static final int action_bar_root = 2131558461;
	public static final int action_bar_spinner = 2131558401;
	public static final int action_bar_subtitle = 2131558438;
	public static final int action_bar_title = 2131558437;
	public static final int action_context_bar = 2131558467;
	public static final int action_divider = 2131558548;
	public static final int action_menu_divider = 2131558402;
	public static final int action_menu_presenter = 2131558403;
	public static final int action_mode_bar = 2131558463;
	public static final int action_mode_bar_stub = 2131558462;
	public static final int action_mode_close_button = 2131558439;
	public static final int activity_chooser_view_content = 2131558440;
	public static final int adjust_height = 2131558422;
	public static final int adjust_width = 2131558423;
	public static final int alertTitle = 2131558450;
	public static final int always = 2131558424;
	public static final int beginning = 2131558419;
	public static final int buttonPanel = 2131558456;
	public static final int cancel_action = 2131558545;
	public static final int checkbox = 2131558458;
	public static final int chronometer = 2131558551;
	public static final int collapseActionView = 2131558425;
	public static final int contentPanel = 2131558451;
	public static final int custom = 2131558455;
	public static final int customPanel = 2131558454;
	/**
	 * Apart from debugOptionsItem, the debug fields share the unbroken block 2131558481 to
	 * 2131558495: 15 fields for 15 values, with debugPreferences at the bottom and
	 * debugPreferencesClearUpdate at the top.
	 */
	public static final int debugEventLogs = 2131558485;
	public static final int debugEventScroll = 2131558484;
	public static final int debugEventShowNew = 2131558486;
	public static final int debugEvents = 2131558483;
	public static final int debugLogCatClear = 2131558491;
	public static final int debugLogCatSaver = 2131558489;
	public static final int debugLogCatScroll = 2131558487;
	public static final int debugLogCatShowNew = 2131558490;
	public static final int debugLogCatText = 2131558488;
	/**
	 * debugLogcat comes after debugLogCatText because a capital C sorts ahead of a lowercase c.
	 */
	public static final int debugLogcat = 2131558482;
	/**
	 * debugOptionsItem sits at 2131558538, outside the debug block and inside the dialogOptions
	 * block. It fills the one number between dialogOptionsItemSwitch (2131558537) and
	 * dialogOptionsItemTextView (2131558539).
	 */
	public static final int debugOptionsItem = 2131558538;
	public static final int debugPreferences = 2131558481;
	public static final int debugPreferencesClear = 2131558494;
	public static final int debugPreferencesClearUpdate = 2131558495;
	public static final int debugPreferencesOffDebug = 2131558493;
	public static final int debugPreferencesText = 2131558492;
	public static final int decor_content_parent = 2131558464;
	public static final int default_activity_button = 2131558443;
	public static final int dialog = 2131558429;
	/**
	 * The 20 dialogOptions fields occupy 2131558521 through 2131558541, except 2131558538, which
	 * is the value held by debugOptionsItem.
	 */
	public static final int dialogOptionsAboutSend = 2131558522;
	public static final int dialogOptionsAboutVersion = 2131558521;
	public static final int dialogOptionsItemButton = 2131558524;
	public static final int dialogOptionsItemEditEdit = 2131558527;
	public static final int dialogOptionsItemEditText = 2131558526;
	public static final int dialogOptionsItemExEditEdit = 2131558529;
	public static final int dialogOptionsItemExEditText = 2131558528;
	public static final int dialogOptionsItemExEditTextEx = 2131558530;
	public static final int dialogOptionsItemRadio = 2131558525;
	public static final int dialogOptionsItemSwitch = 2131558537;
	public static final int dialogOptionsItemTextView = 2131558539;
	public static final int dialogOptionsLinearLayout = 2131558541;
	public static final int dialogOptionsListView = 2131558523;
	public static final int dialogOptionsSeekbar = 2131558532;
	public static final int dialogOptionsSeekbarDesc = 2131558533;
	public static final int dialogOptionsSeekbarTextView = 2131558531;
	public static final int dialogOptionsSeekbarTextViewCenter = 2131558535;
	public static final int dialogOptionsSeekbarTextViewEnd = 2131558536;
	public static final int dialogOptionsSeekbarTextViewStart = 2131558534;
	public static final int dialogOptionsTextCenterTextView = 2131558540;
	/**
	 * The two dialogSendMsg fields take 2131558542 and 2131558543, right after the dialogOptions
	 * block ends.
	 */
	public static final int dialogSendMsgIncludeCheckBox = 2131558543;
	public static final int dialogSendMsgText = 2131558542;
	public static final int disableHome = 2131558412;
	public static final int dropdown = 2131558430;
	public static final int edit_query = 2131558468;
	public static final int end = 2131558420;
	/**
	 * end_padder holds the highest value in the class, 2131558556.
	 */
	public static final int end_padder = 2131558556;
	/**
	 * errorTextView and errorSendErrors hold the adjacent values 2131558508 and 2131558509, though
	 * name order lists them the other way round.
	 */
	public static final int errorSendErrors = 2131558509;
	public static final int errorTextView = 2131558508;
	public static final int expand_activities_button = 2131558441;
	public static final int expanded_menu = 2131558457;
	public static final int home = 2131558404;
	public static final int homeAsUp = 2131558413;
	public static final int icon = 2131558445;
	public static final int ifRoom = 2131558426;
	public static final int image = 2131558442;
	public static final int info = 2131558555;
	public static final int line1 = 2131558549;
	public static final int line3 = 2131558553;
	public static final int listMode = 2131558409;
	public static final int list_item = 2131558444;
	/**
	 * The 11 main fields fill 2131558496 to 2131558506 with no gap, with mainRootLayout lowest and
	 * mainWaitText highest.
	 */
	public static final int mainCaptureLayout = 2131558497;
	public static final int mainCtrlLayout = 2131558498;
	public static final int mainEffects = 2131558500;
	public static final int mainErrorText = 2131558505;
	public static final int mainIpText = 2131558504;
	public static final int mainOptions = 2131558501;
	public static final int mainRootLayout = 2131558496;
	public static final int mainStart = 2131558499;
	public static final int mainStatText = 2131558503;
	public static final int mainSwitch = 2131558502;
	public static final int mainWaitText = 2131558506;
	public static final int media_actions = 2131558547;
	public static final int middle = 2131558421;
	public static final int multiply = 2131558432;
	public static final int never = 2131558427;
	public static final int none = 2131558414;
	public static final int normal = 2131558410;
	public static final int parentPanel = 2131558447;
	public static final int progress_circular = 2131558405;
	public static final int progress_horizontal = 2131558406;
	public static final int radio = 2131558460;
	public static final int screen = 2131558433;
	public static final int scrollView = 2131558452;
	public static final int scrollView2 = 2131558520;
	/**
	 * The ten search_ fields hold 2131558469 to 2131558479, except 2131558477, which belongs to
	 * submit_area. edit_query (2131558468) and select_dialog_listview (2131558480) sit on either
	 * side of that range.
	 */
	public static final int search_badge = 2131558470;
	public static final int search_bar = 2131558469;
	public static final int search_button = 2131558471;
	public static final int search_close_btn = 2131558476;
	public static final int search_edit_frame = 2131558472;
	public static final int search_go_btn = 2131558478;
	public static final int search_mag_icon = 2131558473;
	public static final int search_plate = 2131558474;
	public static final int search_src_text = 2131558475;
	public static final int search_voice_btn = 2131558479;
	public static final int select_dialog_listview = 2131558480;
	public static final int shortcut = 2131558459;
	public static final int showCustom = 2131558415;
	public static final int showHome = 2131558416;
	public static final int showTitle = 2131558417;
	public static final int split_action_bar = 2131558407;
	public static final int src_atop = 2131558434;
	public static final int src_in = 2131558435;
	public static final int src_over = 2131558436;
	public static final int status_bar_latest_event_content = 2131558546;
	public static final int submit_area = 2131558477;
	public static final int tabMode = 2131558411;
	/**
	 * The values 2131558544 through 2131558556 run, in numeric order, across action0,
	 * cancel_action, status_bar_latest_event_content, media_actions, action_divider, line1, time,
	 * chronometer, text2, line3, text, info and end_padder.
	 */
	public static final int text = 2131558554;
	public static final int text2 = 2131558552;
	public static final int textSpacerNoButtons = 2131558453;
	public static final int time = 2131558550;
	public static final int title = 2131558446;
	public static final int title_template = 2131558449;
	public static final int topPanel = 2131558448;
	public static final int up = 2131558408;
	public static final int useLogo = 2131558418;
	public static final int withText = 2131558428;
	/**
	 * wrap_content, last by name, holds 2131558431, so the final line does not carry the largest
	 * value.
	 */
	public static final int wrap_content = 2131558431;
	
	
}
