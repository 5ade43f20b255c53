/*
 * Looks up this app's own package with flags 0; on NameNotFoundException it prints the trace and
 * returns null, so callers must handle a null result.
 */
package com.quavora.chat.webview.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 本应用的包信息（版本号、版本名）
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
