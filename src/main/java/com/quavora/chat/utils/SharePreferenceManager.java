/*
 * Static accessors for the private im_cache preferences file, holding the cached password, avatar
 * paths, registration name and password, and a profile flag. Each call reaches the file through
 * the application instance, so it only works after the application's onCreate, and writes use
 * apply, which returns before the disk write finishes.
 */
package com.quavora.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavora.chat.application.JGApplication;

/**
 * IM 账号相关的本地缓存（密码、头像路径、注册信息）
 */
public class SharePreferenceManager {
    private static final String FILE = "im_cache";

    private static SharedPreferences sp() {
        return JGApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setCachedPsw(String psw) {
        sp().edit().putString("cached_psw", psw).apply();
    }

    public static void setCachedAvatarPath(String path) {
        sp().edit().putString("cached_avatar_path", path).apply();
    }

    public static void setRegisterName(String name) {
        sp().edit().putString("register_name", name).apply();
    }

    public static void setRegistePass(String pass) {
        sp().edit().putString("register_pass", pass).apply();
    }

    public static void setRegisterAvatarPath(String path) {
        sp().edit().putString("register_avatar_path", path).apply();
    }

    public static String getRegisterAvatarPath() {
        // Returns null when no registration avatar path has been stored.
        return sp().getString("register_avatar_path", null);
    }

    public static void setCachedFixProfileFlag(boolean flag) {
        sp().edit().putBoolean("fix_profile_flag", flag).apply();
    }
}
