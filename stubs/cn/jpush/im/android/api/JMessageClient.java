// Stand-in for the IM SDK's client (not served): every call goes to the in-process ImServer;
// callbacks come on the main thread, with ImServer's codes (0 is success).
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.android.server.ImServer;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.List;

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

    public static void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        reply(callback, ImServer.get().register(userName, password, info.getNickname(), info.getAvatar()));
    }

    public static void login(String userName, String password, BasicCallback callback) {
        reply(callback, ImServer.get().login(userName, password));
    }

    public static void logout() {
        ImServer.get().logout();
    }

    /**
     * The field argument is ignored here and only the nickname goes to ImServer, whereas the SDK
     * updates whichever field is named.
     */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        reply(callback, ImServer.get().updateNickname(info));
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        reply(callback, ImServer.get().updateAvatar(avatar));
    }

    /** The logged-in user's conversations, the latest first. */
    public static List<Conversation> getConversationList() {
        return ImServer.get().conversations();
    }

    /** The logged-in user's existing conversation with this user, or null. */
    public static Conversation getSingleConversation(String userName) {
        return ImServer.get().conversation(ConversationType.single, userName, false);
    }

    /**
     * appKey is ignored in this stub, so any app key gives the same conversation; the SDK looks
     * the user up under the given app key.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return getSingleConversation(userName);
    }

    /** The logged-in user's existing conversation in this group, or null. */
    public static Conversation getGroupConversation(long groupId) {
        return ImServer.get().conversation(ConversationType.group, String.valueOf(groupId), false);
    }

    public static void sendMessage(Message message, BasicCallback callback) {
        reply(callback, ImServer.get().send(message));
    }

    public static void createGroup(String name, String desc, CreateGroupCallback callback) {
        createGroup(name, desc, false, callback);
    }

    public static void createPublicGroup(String name, String desc, CreateGroupCallback callback) {
        createGroup(name, desc, true, callback);
    }

    private static void createGroup(String name, String desc, boolean isPublic, final CreateGroupCallback callback) {
        final GroupInfo group = ImServer.get().createGroup(name, desc, isPublic);
        final int code = group == null ? ImServer.NOT_LOGGED_IN : ImServer.OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, ImServer.describe(code), group == null ? 0 : group.getGroupID());
            }
        });
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        reply(callback, ImServer.get().addGroupMembers(groupId, userNames));
    }

    public static void adminDissolveGroup(long groupId, BasicCallback callback) {
        reply(callback, ImServer.get().dissolveGroup(groupId));
    }

    /**
     * The reason is dropped in this stub; the SDK sends it along with the join request.
     */
    public static void applyJoinGroup(long groupId, String reason, BasicCallback callback) {
        reply(callback, ImServer.get().applyJoinGroup(groupId));
    }

    private static void reply(final BasicCallback callback, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, ImServer.describe(code));
            }
        });
    }
}
