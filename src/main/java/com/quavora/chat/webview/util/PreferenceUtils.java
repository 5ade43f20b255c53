/*
 * Static get, put and remove on one private preferences file opened through the application
 * instance; writes use apply, so they return before reaching disk, but later reads in this process
 * already see them.
 */
package com.quavora.chat.webview.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavora.chat.application.JGApplication;

/**
 * 本机保存的键值（登录 token 等），文件为 PreferenceKeys.PERFERENCE
 */
public class PreferenceUtils {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PreferenceKeys.PERFERENCE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences(JGApplication.getInstance()).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences(JGApplication.getInstance()).edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences(JGApplication.getInstance()).edit().remove(key).apply();
    }

    /**
     * 清空全部
     */
    public static void reset(Context context) {
        preferences(context).edit().clear().apply();
    }
}
