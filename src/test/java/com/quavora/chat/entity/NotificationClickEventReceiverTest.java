/*
 * Posts NotificationClickEvents through the IM service and checks that the app's receiver opens
 * ChatActivity for the clicked message's conversation. For a single chat, the intent must carry
 * the sender as targetId and conv_title plus the app key. For a group chat, it must carry the
 * group id and the group's name as title. Each click must also leave the conversation with no
 * unread messages.
 */
package com.quavora.chat.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.ImFixture;
import com.quavora.chat.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The receiver is the one JGApplication.onCreate made. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickEventReceiverTest {

    /**
     * Shared by both tests: posts a click on the conversation's latest message and reads the
     * activity the application started. It then checks that the click cleared the unread count.
     */
    private static Intent click(Conversation conv) {
        ImServer.get().postEvent(new NotificationClickEvent(conv.getLatestMessage()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, conv.getUnReadMsgCnt());
        return intent;
    }

    @Test
    public void singleMessageOpensItsChat() {
        String me = ImFixture.user("ian"), other = ImFixture.user("jo");
        ImFixture.login(other);
        ImFixture.send(Conversation.createSingleConversation(me, ImServer.APP_KEY), "hi");
        ImFixture.login(me);
        Conversation conv = JMessageClient.getSingleConversation(other);
        // The message arrived unread, so the zero checked after the click shows the click cleared
        // it.
        assertEquals(1, conv.getUnReadMsgCnt());

        Intent intent = click(conv);
        assertEquals(other, intent.getStringExtra("targetId"));
        assertEquals(ImServer.APP_KEY, intent.getStringExtra("targetAppKey"));
        assertEquals(other, intent.getStringExtra("conv_title"));

        // Even for a newly logged-in user with no conversation with the sender, a click on the
        // same message still opens a chat addressed to the sender.
        ImFixture.login(ImFixture.user("new")); // no conversation with the sender here
        ImServer.get().postEvent(new NotificationClickEvent(conv.getLatestMessage()));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(other, open.getStringExtra("targetId"));
    }

    @Test
    public void groupMessageOpensItsChat() {
        String me = ImFixture.user("kim"), other = ImFixture.user("lee");
        ImFixture.login(other);
        long groupId = ImServer.get().createGroup("家人", "", false).getGroupID();
        ImServer.get().addGroupMembers(groupId, Collections.singletonList(me));
        ImFixture.send(Conversation.createGroupConversation(groupId), "吃饭");
        ImFixture.login(me);

        Intent intent = click(JMessageClient.getGroupConversation(groupId));
        // The group id is read with a default of 0, so a missing extra would fail the comparison
        // instead of matching.
        assertEquals(groupId, intent.getLongExtra("groupId", 0));
        assertEquals("家人", intent.getStringExtra("conv_title"));
    }
}
