// Stand-in for the IM SDK (not served): one user's conversation with another user or a group.
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.server.ImServer;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    public Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    /** The logged-in user's conversation with this user, made if missing; null if the user is unknown. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImServer.get().conversation(ConversationType.single, userName, true);
    }

    /** The logged-in user's conversation in this group, made if missing; null if the group is unknown. */
    public static Conversation createGroupConversation(long groupId) {
        return ImServer.get().conversation(ConversationType.group, String.valueOf(groupId), true);
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /** A UserInfo for a single conversation, a GroupInfo for a group one. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTargetAppKey() {
        return type == ConversationType.single ? ((UserInfo) targetInfo).getAppKey() : ImServer.APP_KEY;
    }

    /** The other user's nickname (or name), or the group's name. */
    public String getTitle() {
        if (type == ConversationType.group) return ((GroupInfo) targetInfo).getGroupName();
        UserInfo user = (UserInfo) targetInfo;
        return TextUtils.isEmpty(user.getNickname()) ? user.getUserName() : user.getNickname();
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A text message from the logged-in user, to be sent with JMessageClient.sendMessage. */
    public Message createSendTextMessage(String text) {
        return new Message(this, ImServer.get().getMyInfo(), text);
    }

    public synchronized void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) unreadCount++;
    }
}
