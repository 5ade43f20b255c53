/*
 * Applies the standard settings to a WebView and wipes WebView data. clearWebViewData clears, in
 * order, cookies, web storage, geolocation grants and saved form data. The MSG_ constants are
 * message codes for animation start, stop and error.
 */
package com.quavora.chat.webview.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

/**
 * Web视图工具类
 */
public abstract class WebViewUtil {
    private static final String TAG = WebViewUtil.class.getSimpleName();

    public static final int MSG_START_ANIM = 1;
    public static final int MSG_STOP_ANIM = 2;
    public static final int MSG_ERROR_ANIM = 3;

    /**
     * 设置普通web选项
     */
    public static void setNormalWebSettings(WebView webView) {
        // A null view or null settings returns without changing anything.
        if (webView == null) {
            return;
        }

        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        // JavaScript must be on for the pages' script and any bridge objects to work.
        settings.setJavaScriptEnabled(true);  /** 使能js */
        settings.setTextSize(WebSettings.TextSize.NORMAL);  /** 正常字体尺寸 */

        /** 屏蔽界面缩放控制 */

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        /** 不显示滚动条 */
        webView.getRootView().setVerticalScrollBarEnabled(false);
        webView.getRootView().setHorizontalScrollBarEnabled(false);
    }

    public static void clearWebViewData(Context context) {
        // Each step clears process-wide WebView state, not just one view's. A null context skips
        // only the last step.
        clearWebViewCookie();
        clearWebStorage();
        clearGeolocationPermissons();
        clearWebViewDatabase(context);
    }
    public static void clearWebViewCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
    public static void clearWebStorage() {
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
    }
    public static void clearWebViewDatabase(Context context) {
        if (context != null) {
            WebViewDatabase databaseInst = WebViewDatabase.getInstance(context);
            // Only saved form data is cleared here.
            databaseInst.clearFormData();
        }
    }

    public static void clearGeolocationPermissons() {
        GeolocationPermissions locationPermissions = GeolocationPermissions.getInstance();
        locationPermissions.clearAll();
    }
}
