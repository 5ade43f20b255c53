/*
 * Reads the framework status_bar_height dimension by name; getIdentifier returns 0 when it is
 * missing, which gives a height of 0.
 */
package com.quavora.chat.webview.util;

import android.content.Context;

public class CommonUtil {
    /**
     * 状态栏高度（像素），取系统的 status_bar_height，没有时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
