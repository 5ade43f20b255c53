// Stand-in for the IM SDK (not served): the kind of a conversation.
package cn.jpush.im.android.api.enums;

public enum ConversationType {single, group}
