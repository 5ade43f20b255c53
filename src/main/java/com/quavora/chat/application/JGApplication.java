package com.quavora.chat.application;

import android.app.Application;

public class JGApplication extends Application {
    private static JGApplication instance;

    public static JGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
