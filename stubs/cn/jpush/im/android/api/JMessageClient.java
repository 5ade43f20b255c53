// Stand-in for the IM SDK's client (not served): every call goes to the in-process ImServer.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.server.ImServer;

public class JMessageClient {
    public static void init(Context context) {
        ImServer.get().setContext(context.getApplicationContext());
    }

    public static void registerEventReceiver(Object receiver) {
        ImServer.get().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImServer.get().unregister(receiver);
    }

    public static UserInfo getMyInfo() {
        return ImServer.get().getMyInfo();
    }
}
