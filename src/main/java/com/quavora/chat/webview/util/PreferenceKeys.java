/*
 * Holds the SharedPreferences file name and key strings, kept in one place so that writers and
 * readers use identical keys.
 */
package com.quavora.chat.webview.util;

/**
 *  Perference 的Key
 */
public final class PreferenceKeys {
    public static final String PERFERENCE = "perference.db";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ID = "user_id";
    public static final String LOGIN_JSON = "login_json";
    public static final String SPLASH_PIC = "splash_pic";
    public static final String USER_LOCATION = "user_location";
    /**
     * The stored key is spelled "frist_enter". Changing the value would make previously saved
     * entries unreadable.
     */
    public static final String FIRST_ENTER = "frist_enter";
    public static final String SEARCH_HISTORY = "search_history";
    /**
     * The value ends with a space, and lookups must match it exactly.
     */
    public static final String CLIENT_TYPE = "client_type ";
    public static final String USER_EMAIL  ="user_email";
    public static final String TELEPHONE  ="telephone";
}
