/*
 * Hides the soft keyboard for the focused view of an Activity; a non-Activity context or no
 * focused view does nothing, since the hide call needs that view's window token.
 */
package com.quavora.chat.webview.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {
    /**
     * 隐藏软键盘
     */
    public static void hideInputWindow(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
