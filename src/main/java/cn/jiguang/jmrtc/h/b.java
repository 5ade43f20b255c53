/*
 * Static wrapper around one private SharedPreferences file holding the video profile; a(Context)
 * must run before the getter or setter.
 */
package cn.jiguang.jmrtc.h;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置：视频清晰度存在 SharedPreferences 里，默认 360P（30）。
 */
public final class b {
    private static final String NAME = "jmrtc_settings";
    private static final String KEY_VIDEO_PROFILE = "video_profile";
    private static SharedPreferences preferences;

    public static void a(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void a(int profile) {
        // apply writes to disk asynchronously, but a() sees the new value at once.
        preferences.edit().putInt(KEY_VIDEO_PROFILE, profile).apply();
    }

    public static int a() {
        return preferences.getInt(KEY_VIDEO_PROFILE, 30);
    }
}
