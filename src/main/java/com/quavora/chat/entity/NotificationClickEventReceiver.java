/*
 * Opens the chat screen when the user taps a notification from the JMessage client. The
 * constructor registers the instance with JMessageClient, and clicks then arrive in onEvent.
 * onEvent finds the single or group conversation for the message target and puts the target ids
 * into an intent. When that conversation exists locally, it also adds the title and clears the
 * unread count. It then starts ChatActivity.
 */
package com.quavora.chat.entity;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.quavora.chat.activity.ChatActivity;

/**
 * 消息通知点击广播接收器
 *
 */
public class NotificationClickEventReceiver {

	private Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
		// Click events reach onEvent only after this registration.
		JMessageClient.registerEventReceiver(this);
	}

	/**
	 * 点击极光自带通知栏后会产生此事件
	 *
	 * @param event
	 */
	public void onEvent(NotificationClickEvent event) {

		if (event != null) {
			Message message = event.getMessage();
			if (message != null) {
				String id = message.getTargetID();
				String appKey = message.getFromAppKey();
				ConversationType type = message.getTargetType();
				Intent notificationIntent = new Intent(mContext, ChatActivity.class);
				Conversation conv;
				if (type == ConversationType.single) {
					conv = JMessageClient.getSingleConversation(id, appKey);
					// A single chat is identified by user id plus app key, so both go into the
					// intent.
					notificationIntent.putExtra("targetId", id);
					notificationIntent.putExtra("targetAppKey", appKey);
				} else {
					// Group target ids are numeric, and a non-numeric id makes parseLong throw
					// NumberFormatException.
					conv = JMessageClient.getGroupConversation(Long.parseLong(id));
					notificationIntent.putExtra("groupId", Long.parseLong(id));
				}
				if (conv != null) { // 会话已在本地删除时由聊天页重新创建
					notificationIntent.putExtra("conv_title", conv.getTitle());
					conv.resetUnreadCount();
				}
				//跳转聊天界面
				notificationIntent.putExtra("fromGroup", false);
				// NEW_TASK is required to start an activity from a non-Activity context. CLEAR_TOP
				// reuses an existing ChatActivity in the task and finishes the activities above
				// it. fromGroup is false for both target kinds.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				mContext.startActivity(notificationIntent);
			}
		}
	}
}
