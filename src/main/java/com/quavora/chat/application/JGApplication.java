/*
 * Application entry point: onCreate stores this object in a static field, so getInstance returns
 * null until it runs, then initialises the IM client, the notification click receiver and the
 * router, in that order.
 */
package com.quavora.chat.application;

import android.app.Application;

import cn.jpush.im.android.api.JMessageClient;

import com.quavora.chat.entity.NotificationClickEventReceiver;
import com.quavora.chat.webview.util.router.RouteManager;

public class JGApplication extends Application {
    private static JGApplication instance;

    public static JGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JMessageClient.init(this);
        new NotificationClickEventReceiver(this);
        RouteManager.getIntance().initRouter(this);
    }
}
