/*
 * Declares int constants, one per name, that the class comment calls Android resource identifiers;
 * the class has no methods, and as every field is final, other code can only read them. Most
 * fields are initialized in their declarations, which makes them compile-time constants that the
 * Java compiler copies into every class that reads them. Six fields are instead assigned in the
 * static block at the end, so readers load those from this class at run time once it is
 * initialized. Changing a literal value therefore needs every reading class recompiled, while
 * changing one of the six does not.
 */
package unnamed;

/**
 * Aggregates Android application resources identifiers.
 */
public final class ResourceIds {
    /**
     * Lines are sorted by name, not by value: the abc_, auth_, common_ and status_bar_ entries
     * hold values from 2131165184 to 2131165228 or from 2131165364 to 2131165370, while every
     * other entry falls between 2131165229 and 2131165363.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165364;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165365;
    public static final int abc_action_bar_up_description = 2131165185;
    public static final int abc_action_menu_overflow_description = 2131165186;
    public static final int abc_action_mode_done = 2131165187;
    public static final int abc_activity_chooser_view_see_all = 2131165188;
    public static final int abc_activitychooserview_choose_application = 2131165189;
    public static final int abc_search_hint = 2131165366;
    public static final int abc_searchview_description_clear = 2131165190;
    public static final int abc_searchview_description_query = 2131165191;
    public static final int abc_searchview_description_search = 2131165192;
    public static final int abc_searchview_description_submit = 2131165193;
    public static final int abc_searchview_description_voice = 2131165194;
    public static final int abc_shareactionprovider_share_with = 2131165195;
    public static final int abc_shareactionprovider_share_with_application = 2131165196;
    public static final int abc_toolbar_collapse_description = 2131165367;
    /**
     * From here the values mostly rise with the names but are not contiguous: about is 2131165229
     * and active_camera is 2131165231, and no field holds 2131165230.
     */
    public static final int about = 2131165229;
    public static final int active_camera = 2131165231;
    public static final int all = 2131165232;
    public static final int all_cameras = 2131165233;
    public static final int antibanding = 2131165234;
    public static final int app_name = 2131165235;
    public static final int aspect_ratio = 2131165236;
    public static final int attach_logs = 2131165237;
    public static final int attention = 2131165238;
    /**
     * Declared without a value; the static block assigns 2131165239, which sits between attention
     * at 2131165238 and audio_effects at 2131165240.
     */
    public static final int audio;
    public static final int audio_effects = 2131165240;
    /**
     * These two keep the name order but take 2131165368 and 2131165369, well outside the values of
     * their neighbours.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131165368;
    public static final int auth_google_play_services_client_google_display_name = 2131165369;
    public static final int back = 2131165242;
    public static final int back_camera = 2131165243;
    public static final int bad_camera = 2131165244;
    public static final int bad_capture = 2131165245;
    public static final int bad_encoder = 2131165246;
    public static final int bitrate = 2131165247;
    public static final int bitrate_for = 2131165248;
    public static final int blue = 2131165249;
    public static final int brightness = 2131165250;
    public static final int brightness_contrast = 2131165251;
    /**
     * Blank final like audio: it is assigned 2131165252 in the static block, so it is not a
     * constant variable and its value is not inlined into reading classes.
     */
    public static final int buffering;
    public static final int camera = 2131165253;
    public static final int camera_effects = 2131165254;
    public static final int cancel = 2131165255;
    public static final int capture_method = 2131165256;
    public static final int cause = 2131165257;
    public static final int change_options = 2131165259;
    public static final int close = 2131165260;
    public static final int code = 2131165261;
    public static final int color_balance = 2131165262;
    public static final int color_effect = 2131165263;
    /**
     * The common_ group runs unbroken from 2131165197 to 2131165228, and only the abc_ entries
     * from 2131165184 to 2131165196 come below it.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131165197;
    public static final int common_android_wear_update_text = 2131165198;
    public static final int common_android_wear_update_title = 2131165199;
    public static final int common_google_play_services_api_unavailable_text = 2131165200;
    public static final int common_google_play_services_enable_button = 2131165201;
    public static final int common_google_play_services_enable_text = 2131165202;
    public static final int common_google_play_services_enable_title = 2131165203;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131165204;
    public static final int common_google_play_services_install_button = 2131165205;
    public static final int common_google_play_services_install_text_phone = 2131165206;
    public static final int common_google_play_services_install_text_tablet = 2131165207;
    public static final int common_google_play_services_install_title = 2131165208;
    public static final int common_google_play_services_invalid_account_text = 2131165209;
    public static final int common_google_play_services_invalid_account_title = 2131165210;
    public static final int common_google_play_services_needs_enabling_title = 2131165211;
    public static final int common_google_play_services_network_error_text = 2131165212;
    public static final int common_google_play_services_network_error_title = 2131165213;
    public static final int common_google_play_services_notification_needs_update_title = 2131165214;
    public static final int common_google_play_services_notification_ticker = 2131165215;
    public static final int common_google_play_services_sign_in_failed_text = 2131165216;
    public static final int common_google_play_services_sign_in_failed_title = 2131165217;
    public static final int common_google_play_services_unknown_issue = 2131165218;
    public static final int common_google_play_services_unsupported_text = 2131165219;
    public static final int common_google_play_services_unsupported_title = 2131165220;
    public static final int common_google_play_services_update_button = 2131165221;
    public static final int common_google_play_services_update_text = 2131165222;
    public static final int common_google_play_services_update_title = 2131165223;
    public static final int common_google_play_services_updating_text = 2131165224;
    public static final int common_google_play_services_updating_title = 2131165225;
    public static final int common_open_on_phone = 2131165226;
    public static final int common_signin_button_text = 2131165227;
    public static final int common_signin_button_text_long = 2131165228;
    /**
     * contrast at 2131165265 follows color_effect at 2131165263, another gap in the run, so
     * neighbouring lines say nothing about each other's values.
     */
    public static final int contrast = 2131165265;
    public static final int data_buffer = 2131165271;
    public static final int effect_echo_canceler = 2131165277;
    public static final int effect_gain_control = 2131165278;
    public static final int effect_noise_suppressor = 2131165279;
    public static final int effects = 2131165280;
    public static final int email = 2131165281;
    public static final int enable_mic = 2131165282;
    public static final int encoder = 2131165284;
    public static final int error = 2131165285;
    public static final int exit = 2131165287;
    public static final int exposure_compensation = 2131165288;
    public static final int fatal_msg = 2131165289;
    public static final int flash_mode = 2131165290;
    public static final int focus_mode = 2131165291;
    public static final int fps = 2131165292;
    public static final int front_camera = 2131165293;
    public static final int glsurface = 2131165294;
    public static final int green = 2131165295;
    public static final int hi = 2131165296;
    public static final int kbit_s = 2131165297;
    public static final int keyframe = 2131165298;
    public static final int keyframe_interval = 2131165299;
    public static final int low = 2131165302;
    public static final int medium = 2131165303;
    public static final int microphone = 2131165304;
    public static final int microphone_mute = 2131165305;
    public static final int monochrome = 2131165306;
    public static final int negative = 2131165307;
    /**
     * Static-block field; its value 2131165308 lies between negative at 2131165307 and no at
     * 2131165311.
     */
    public static final int network_overload;
    public static final int no = 2131165311;
    public static final int ok = 2131165313;
    public static final int options = 2131165315;
    public static final int overload_pasket_loss = 2131165316;
    public static final int please_wait = 2131165317;
    public static final int quality = 2131165320;
    public static final int red = 2131165321;
    public static final int reset = 2131165322;
    public static final int resolution = 2131165323;
    public static final int sampling_rate = 2131165324;
    public static final int saturation = 2131165325;
    public static final int scene_mode = 2131165326;
    /**
     * Static-block field with value 2131165327, one above scene_mode and one below send.
     */
    public static final int sec;
    public static final int send = 2131165328;
    public static final int send_developer = 2131165329;
    public static final int sensitivity = 2131165330;
    public static final int signature = 2131165331;
    public static final int stabilization = 2131165332;
    public static final int start = 2131165333;
    public static final int status = 2131165338;
    /**
     * Holds 2131165370, the largest value in the class.
     */
    public static final int status_bar_notification_info_overflow = 2131165370;
    public static final int stereo = 2131165339;
    public static final int stop = 2131165340;
    /**
     * Static-block field set to 2131165342; streaming, on the next line, holds 2131165343.
     */
    public static final int stream_stopped;
    public static final int streaming = 2131165343;
    public static final int support_email = 2131165344;
    public static final int switch_camera = 2131165346;
    public static final int text = 2131165347;
    public static final int time_stamp = 2131165348;
    public static final int try_again = 2131165351;
    public static final int version = 2131165355;
    /**
     * Last of the six blank finals, set to 2131165356 between version at 2131165355 and
     * video_effects at 2131165357.
     */
    public static final int video;
    public static final int video_effects = 2131165357;
    public static final int waiting = 2131165358;
    public static final int white_balance = 2131165359;
    public static final int yes = 2131165360;
    /**
     * zoom holds 2131165363, the highest value outside the abc_, auth_ and status_bar_ entries.
     */
    public static final int zoom = 2131165363;

    static {
        // Each of the six blank finals must be assigned exactly once here; dropping or repeating
        // an assignment is a compile error, and so is assigning a field that already has an
        // initializer.
        audio = 2131165239;
        buffering = 2131165252;
        network_overload = 2131165308;
        sec = 2131165327;
        stream_stopped = 2131165342;
        video = 2131165356;
    }
}
