package com.quavora.chat;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.server.ImServer;

/** Users and messages for the IM tests, straight on the in-process IM service (shared by all tests). */
public class ImFixture {
    /** A new user named prefix + a unique number, password "pw". */
    public static String user(String prefix) {
        String name = prefix + System.nanoTime();
        ImServer.get().register(name, "pw", null, null);
        return name;
    }

    public static void login(String name) {
        ImServer.get().login(name, "pw");
    }

    public static void send(Conversation conv, String text) {
        ImServer.get().send(conv.createSendTextMessage(text));
    }
}
