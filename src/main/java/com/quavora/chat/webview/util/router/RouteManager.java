/*
 * Lazily creates one shared RouteManager; initRouter gives the shared Router a context and maps a
 * two-parameter webview route pattern to WebViewCommonActivity.
 */
package com.quavora.chat.webview.util.router;

import android.content.Context;

import com.quavora.chat.webview.WebViewCommonActivity;

public class RouteManager {
    private static RouteManager routeManager;
    public static RouteManager getIntance(){
        if (null==routeManager)
            return routeManager=new RouteManager();
        else
            return routeManager;
    }

    public void initRouter(Context context) {
        Router.sharedRouter().setContext(context);
        Router.sharedRouter().map("webview/common/:url/:title", WebViewCommonActivity.class);
    }
}
