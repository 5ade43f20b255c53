// Stand-in for the IM service (not served, no server here): the in-process service behind
// JMessageClient. It keeps the users and delivers events to the registered receivers'
// onEvent(..) methods, found by the event's type.
package cn.jpush.im.android.server;

import android.content.Context;

import cn.jpush.im.android.api.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {
    private static final ImServer INSTANCE = new ImServer();

    private final List<Object> receivers = new CopyOnWriteArrayList<>();
    private final Map<Long, UserInfo> usersById = new ConcurrentHashMap<>();
    private Context context;
    private UserInfo myInfo;

    public static ImServer get() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(UserInfo myInfo) {
        this.myInfo = myInfo;
    }

    public void addUser(UserInfo user) {
        usersById.put(user.getUserID(), user);
    }

    public UserInfo findUser(long userId) {
        return usersById.get(userId);
    }

    public void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    /** Calls onEvent(E) on every registered receiver that has one for this event's type. */
    public void postEvent(Object event) {
        for (Object receiver : new ArrayList<>(receivers)) {
            for (Method m : receiver.getClass().getMethods()) {
                if (m.getName().equals("onEvent") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(receiver, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }
}
