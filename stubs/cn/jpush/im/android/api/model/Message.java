// Stand-in for the IM SDK (not served): a text message, held in one user's conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;

public class Message {
    private final Conversation conversation;
    private final UserInfo fromUser;
    private final String text;

    public Message(Conversation conversation, UserInfo fromUser, String text) {
        this.conversation = conversation;
        this.fromUser = fromUser;
        this.text = text;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The conversation's target: the other user's name, or the group id. */
    public String getTargetID() {
        return conversation.getTargetId();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromAppKey() {
        return fromUser.getAppKey();
    }

    public String getText() {
        return text;
    }
}
