/*
 * One shared Router keeps patterns in insertion order, so open tries them in the order map was
 * called and the first whose segments all match wins; setContext must come before open, since the
 * Intent and startActivity both use that context.
 */
package com.quavora.chat.webview.util.router;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面路由：map 登记 "webview/common/:url/:title" 这样的规则，open 逐段匹配，
 * ":名字" 段的值放进同名的 extra 后打开对应页面；没有匹配的规则时什么都不打开
 */
public class Router {
    private static Router router;
    private Context context;
    private final Map<String, Class<?>> routes = new LinkedHashMap<>();

    public static Router sharedRouter() {
        if (router == null) {
            router = new Router();
        }
        return router;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void map(String pattern, Class<?> activityClass) {
        routes.put(pattern, activityClass);
    }

    public void open(String url) {
        String[] parts = url.split("/");
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            String[] keys = route.getKey().split("/");
            // Segment counts must be equal first: webview/common/:url/:title needs exactly four
            // parts, so a url value containing a slash splits into more and matches nothing.
            boolean match = keys.length == parts.length;
            // A fresh Intent per pattern keeps extras from a pattern that failed partway out of
            // the next one.
            Intent intent = new Intent(context, route.getValue());
            for (int i = 0; match && i < keys.length; i++) {
                if (keys[i].startsWith(":")) {
                    intent.putExtra(keys[i].substring(1), parts[i]);
                } else {
                    match = keys[i].equals(parts[i]);
                }
            }
            if (match) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
    }
}
