// Stand-in for the IM service (not served, no server here): the in-process service behind
// JMessageClient. It keeps the users, groups and each user's conversations, checks the rules
// (answering its own error codes) and delivers events to the registered receivers'
// onEvent(..) methods, found by the event's type.
package cn.jpush.im.android.server;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {
    public static final String APP_KEY = "im-local";
    // 错误码（本服务自有）
    public static final int OK = 0, USER_EXISTS = 898001, USER_NOT_FOUND = 898002, WRONG_PASSWORD = 898003,
            NOT_LOGGED_IN = 898004, EMPTY_USER_NAME = 898005, EMPTY_PASSWORD = 898006,
            GROUP_NOT_FOUND = 898007, NO_PERMISSION = 898008, FILE_NOT_FOUND = 898009;
    private static final String[] DESC = {"user exists", "user not found", "wrong password", "not logged in",
            "user name empty", "password empty", "group not found", "no permission", "file not found"};
    private static final ImServer INSTANCE = new ImServer();

    private final List<Object> receivers = new CopyOnWriteArrayList<>();
    private final Map<Long, UserInfo> usersById = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> usersByName = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<Long, GroupInfo> groups = new HashMap<>();
    private final Map<String, List<Conversation>> conversations = new HashMap<>();
    private long nextId = 10000;
    private Context context;
    private UserInfo myInfo;

    public static ImServer get() {
        return INSTANCE;
    }

    public static String describe(int code) {
        return code == OK ? "success" : DESC[code - USER_EXISTS];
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

    public synchronized void addUser(UserInfo user) {
        usersById.put(user.getUserID(), user);
        usersByName.put(user.getUserName(), user);
    }

    public UserInfo findUser(long userId) {
        return usersById.get(userId);
    }

    public synchronized UserInfo findUser(String userName) {
        return usersByName.get(userName);
    }

    public synchronized int register(String userName, String password, String nickname, String avatarPath) {
        if (TextUtils.isEmpty(userName)) return EMPTY_USER_NAME;
        if (TextUtils.isEmpty(password)) return EMPTY_PASSWORD;
        if (usersByName.containsKey(userName)) return USER_EXISTS;
        UserInfo user = new UserInfo(nextId++, userName, APP_KEY);
        user.setNickname(nickname);
        if (!TextUtils.isEmpty(avatarPath)) user.setAvatarFile(new File(avatarPath));
        addUser(user);
        passwords.put(userName, password);
        return OK;
    }

    public synchronized int login(String userName, String password) {
        if (TextUtils.isEmpty(userName)) return EMPTY_USER_NAME;
        if (TextUtils.isEmpty(password)) return EMPTY_PASSWORD;
        if (!usersByName.containsKey(userName)) return USER_NOT_FOUND;
        if (!password.equals(passwords.get(userName))) return WRONG_PASSWORD;
        myInfo = usersByName.get(userName);
        return OK;
    }

    public void logout() {
        UserInfo me = myInfo;
        myInfo = null;
        if (me != null) postEvent(new LoginStateChangeEvent(me, LoginStateChangeEvent.Reason.user_logout));
    }

    public synchronized int updateNickname(UserInfo info) {
        if (myInfo == null || info == null || !myInfo.getUserName().equals(info.getUserName())) return NOT_LOGGED_IN;
        myInfo.setNickname(info.getNickname());
        return OK;
    }

    public synchronized int updateAvatar(File avatar) {
        if (myInfo == null) return NOT_LOGGED_IN;
        if (!avatar.isFile()) return FILE_NOT_FOUND;
        myInfo.setAvatarFile(avatar);
        return OK;
    }

    /** The logged-in user's conversations, the latest first. */
    public synchronized List<Conversation> conversations() {
        return myInfo == null ? new ArrayList<Conversation>() : new ArrayList<>(listOf(myInfo.getUserName()));
    }

    /** The logged-in user's conversation with the user or group, made if create is set and the target exists. */
    public synchronized Conversation conversation(ConversationType type, String targetId, boolean create) {
        return myInfo == null ? null : conversation(myInfo.getUserName(), type, targetId, create);
    }

    private Conversation conversation(String owner, ConversationType type, String targetId, boolean create) {
        for (Conversation c : listOf(owner)) {
            if (c.getType() == type && c.getTargetId().equals(targetId)) return c;
        }
        Object target = type == ConversationType.single ? usersByName.get(targetId) : groups.get(Long.parseLong(targetId));
        if (!create || target == null) return null;
        Conversation c = new Conversation(type, targetId, target);
        listOf(owner).add(0, c);
        return c;
    }

    private List<Conversation> listOf(String owner) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) conversations.put(owner, list = new ArrayList<>());
        return list;
    }

    /** Stores a text message in the sender's conversation and in each receiver's, counting it unread there. */
    public synchronized int send(Message message) {
        Conversation conv = message.getConversation();
        String me = myInfo == null ? null : myInfo.getUserName();
        if (me == null || !message.getFromUser().getUserName().equals(me)) return NOT_LOGGED_IN;
        List<String> to = new ArrayList<>();
        if (conv.getType() == ConversationType.single) {
            if (!usersByName.containsKey(conv.getTargetId())) return USER_NOT_FOUND;
            to.add(conv.getTargetId());
        } else {
            GroupInfo group = groups.get(Long.parseLong(conv.getTargetId()));
            if (group == null) return GROUP_NOT_FOUND;
            if (!group.getMemberNames().contains(me)) return NO_PERMISSION;
            to.addAll(group.getMemberNames());
        }
        to.remove(me);
        deliver(me, conv.getType(), conv.getTargetId(), message, false);
        for (String r : to) {
            deliver(r, conv.getType(), conv.getType() == ConversationType.single ? me : conv.getTargetId(), message, true);
        }
        return OK;
    }

    private void deliver(String owner, ConversationType type, String targetId, Message message, boolean unread) {
        Conversation c = conversation(owner, type, targetId, true);
        c.addMessage(new Message(c, message.getFromUser(), message.getText()), unread);
        List<Conversation> list = listOf(owner);
        list.remove(c);
        list.add(0, c);
    }

    public synchronized GroupInfo createGroup(String name, String desc, boolean isPublic) {
        if (myInfo == null) return null;
        GroupInfo group = new GroupInfo(nextId++, name, desc, myInfo.getUserName(), isPublic);
        groups.put(group.getGroupID(), group);
        return group;
    }

    public synchronized int addGroupMembers(long groupId, List<String> userNames) {
        GroupInfo group = groups.get(groupId);
        if (myInfo == null) return NOT_LOGGED_IN;
        if (group == null) return GROUP_NOT_FOUND;
        if (!group.getMemberNames().contains(myInfo.getUserName())) return NO_PERMISSION;
        for (String name : userNames) {
            if (!usersByName.containsKey(name)) return USER_NOT_FOUND;
        }
        for (String name : userNames) {
            if (!group.getMemberNames().contains(name)) group.getMemberNames().add(name);
        }
        return OK;
    }

    public synchronized int dissolveGroup(long groupId) {
        GroupInfo group = groups.get(groupId);
        if (myInfo == null) return NOT_LOGGED_IN;
        if (group == null) return GROUP_NOT_FOUND;
        if (!group.getGroupOwner().equals(myInfo.getUserName())) return NO_PERMISSION;
        groups.remove(groupId);
        return OK;
    }

    /** A public group takes the applicant in at once; a private one refuses. */
    public synchronized int applyJoinGroup(long groupId) {
        GroupInfo group = groups.get(groupId);
        if (myInfo == null) return NOT_LOGGED_IN;
        if (group == null) return GROUP_NOT_FOUND;
        if (!group.isPublic()) return NO_PERMISSION;
        if (!group.getMemberNames().contains(myInfo.getUserName())) group.getMemberNames().add(myInfo.getUserName());
        return OK;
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
