/*
 * Tests MainActivity's conversation list and where it routes. In the first test another user sends
 * one message to a fresh user, who then logs in. The list must show one laid-out row with the
 * sender as title, the message text and an unread count of 1, and a tap must start ChatActivity
 * with the sender as targetId and conv_title plus the IM app key. The second test logs out first
 * and expects LoginActivity to be started instead.
 */
package com.quavora.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // 720x1280
    public void listsConversationsAndTapOpensChat() {
        String me = ImFixture.user("gus"), other = ImFixture.user("hal");
        ImFixture.login(other);
        ImFixture.send(Conversation.createSingleConversation(me, ImServer.APP_KEY), "在吗");
        ImFixture.login(me);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.conv_list);
        assertEquals(1, list.getAdapter().getCount());
        // The fixed screen size from @Config gives the views real heights, so the row is actually
        // laid out and getChildAt(0) returns it.
        assertTrue(list.getHeight() > 0 && activity.findViewById(R.id.main_container).getHeight() > 0);
        assertEquals(1, list.getChildCount()); // the row is laid out
        View row = list.getChildAt(0);
        assertEquals(other, text(row, R.id.conv_item_title));
        assertEquals("在吗", text(row, R.id.conv_item_last));
        assertEquals("1", text(row, R.id.conv_item_unread));

        // The click goes through the list's item-click path with the position's item id, as a tap
        // would.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(other, intent.getStringExtra("targetId"));
        assertEquals(ImServer.APP_KEY, intent.getStringExtra("targetAppKey"));
        assertEquals(other, intent.getStringExtra("conv_title"));
    }

    @Test
    public void withNoUserOpensLogin() {
        JMessageClient.logout();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
