/*
 * Drives ChatActivity with Robolectric against the in-process IM service, for a single chat and
 * for a group chat. Users come from ImFixture, so each test makes fresh names and switches the
 * logged-in user by logging in. The activity is opened with an Intent carrying either targetId and
 * targetAppKey, or groupId and conv_title. Messages are typed into chat_input and sent with
 * chat_send. They are checked both as list adapter items, formatted as sender, colon and text, and
 * in the conversation JMessageClient stores.
 */
package com.quavora.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.ImFixture;
import com.quavora.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static ChatActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The main looper is idled after the click so that work posted by the send has run before the
     * caller asserts.
     */
    private static void type(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_input)).setText(text);
        activity.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(ChatActivity activity) {
        return activity.findViewById(R.id.chat_list);
    }

    @Test
    public void singleChatCreatesMissingConversationAndSendsText() {
        String me = ImFixture.user("cat"), other = ImFixture.user("dan");
        ImFixture.login(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetId", other).putExtra("targetAppKey", ImServer.APP_KEY);
        ChatActivity activity = open(intent);
        assertEquals(other, ((TextView) activity.findViewById(R.id.chat_title)).getText().toString());
        // Opening the chat left a conversation with the other user, which is looked up here to
        // count the stored messages.
        Conversation conv = JMessageClient.getSingleConversation(other, ImServer.APP_KEY);

        // Input of spaces only sends nothing: neither the conversation nor the list gains an
        // entry.
        type(activity, "  ");
        assertEquals(0, conv.getAllMessage().size());
        assertEquals(0, list(activity).getAdapter().getCount());

        // The second send succeeds: the list shows the sender's name before the text, and the
        // input field is cleared afterwards.
        type(activity, "你好");
        assertEquals(me + ": 你好", list(activity).getAdapter().getItem(0));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
        // Logging in as the receiver shows the message arrived unread in their single conversation
        // with the sender.
        ImFixture.login(other);
        Conversation theirs = JMessageClient.getSingleConversation(me);
        assertEquals("你好", theirs.getLatestMessage().getText());
        assertEquals(1, theirs.getUnReadMsgCnt());
    }

    @Test
    public void groupChatShowsGivenTitleAndItsMessages() {
        String owner = ImFixture.user("eve"), member = ImFixture.user("fay");
        ImFixture.login(owner);
        long groupId = ImServer.get().createGroup("team", "", false).getGroupID();
        ImServer.get().addGroupMembers(groupId, java.util.Collections.singletonList(member));
        // The owner sends before the member logs in, so the message must already be in the list
        // when the activity opens.
        ImFixture.send(Conversation.createGroupConversation(groupId), "开会");
        ImFixture.login(member);

        ChatActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("groupId", groupId).putExtra("conv_title", "项目组"));
        assertEquals("项目组", ((TextView) activity.findViewById(R.id.chat_title)).getText().toString());
        assertEquals(owner + ": 开会", list(activity).getAdapter().getItem(0));
        type(activity, "收到");
        // The member's reply joins the owner's message, making two messages in the group
        // conversation.
        assertEquals(2, JMessageClient.getGroupConversation(groupId).getAllMessage().size());
    }
}
