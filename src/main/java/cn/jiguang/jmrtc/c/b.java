/*
 * Thin wrappers over android.util.Log at info, debug, warn and error levels; each prepends one
 * fixed prefix to the tag.
 */
package cn.jiguang.jmrtc.c;

import android.util.Log;

/**
 * 日志：b 信息，d 调试，f 警告，g 错误。
 */
public final class b {
    private static final String PREFIX = "JMRtc-";

    public static void b(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
