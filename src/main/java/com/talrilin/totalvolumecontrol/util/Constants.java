package com.talrilin.totalvolumecontrol.util;

/**
 * Global Constants to be used within the app
 * <p/>
 */
public class Constants {

    // Activity Bundle Tags
    public static final String BUNDLE_COLORPRIM = "colorPrim";
    public static final String BUNDLE_COLORACCENT = "colorAccent";
    public static final String BUNDLE_IS_SERVICE_ACTIVE = "is_bound";
    public static final String BUNDLE_LAST_DIALOG_VISIBLE = "last_dialog_visible";
    public static final String BUNDLE_ISPREMIUM = "isPremium";
    public static final String BUNDLE_ISSUPPORTER = "isSupporter";
    public static final String BUNDLE_ERROR_CODE = "type";
    public static final String BUNDLE_ERROR_MSG = "msg";

    // Activity Preference Tags

    //Track levels for Mediam player before mute
    public static final String PREFS_MEDIA_DEF = "media_def";
    //Track levels for Ringtone before mute
    public static final String PREFS_RINGER_DEF = "ringer_def";
    //Track levels for notifications before mute
    public static final String PREFS_NOTIF_DEF = "notif_def";
    //Track levels for alarm before mute
    public static final String PREFS_ALARM_DEF = "alarm_def";
    //Track levels for incoming calls before mute
    public static final String PREFS_CALL_DEF = "call_def";

    /**
     * Holds the JSON object of unlocked feature ids written by UnlockerUtils. Changing this key
     * makes existing unlocks unreadable.
     */
    public static final String PREFS_FEATURE_LIST = "feature_list";
    public static final String PREFS_FEATURE_INTRO_1 = "intro_1";


    public static final String BCAST_VERIFY = "user_status";

    public static final String PREFS_IS_MEDIA_MUTED = "is_media_muted";
    public static final String PREFS_IS_RINGER_MUTED = "is_ringer_muted";
    public static final String PREFS_IS_CALL_MUTED = "is_call_muted";
    public static final String PREFS_IS_NOTIF_MUTED = "is_notif_muted";
    public static final String PREFS_IS_ALARM_MUTED = "is_alarm_muted";

    public static final String PREFS_IS_FIRST_RUN = "is_first_run";
    public static final String PREFS_GESTURE = "is_gesture_ok";

    public static final String PREFS_AUTOCLOSE = "is_autoclose_ok";
    /**
     * Integer credit balance that unlocks are paid from. It is read with a default of 0. Renaming
     * this key resets every stored balance.
     */
    public static final String PREFS_CREDITS = "user_coin_balance";
    public static final String PREFS_SUPPORTER = "is_supporter";
    public static final String PREFS_GLASS_MODE = "glass_mode";

}
