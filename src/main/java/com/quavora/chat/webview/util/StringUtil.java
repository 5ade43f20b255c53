/*
 * Tests whether a string is blank.
 */
package com.quavora.chat.webview.util;

public class StringUtil {
    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isNull(String str) {
        // The exact text null also counts, but not NULL or a padded form.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}
