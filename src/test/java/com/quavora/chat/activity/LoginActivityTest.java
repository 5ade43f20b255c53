/*
 * Tests LoginActivity by filling the user name and password fields, clicking login_btn and idling
 * the main looper. A good login must finish the activity with RESULT_OK, make the user
 * JMessageClient's current user, and store a UserEntry for that name under the IM app key. Each
 * bad input is checked through the text of the latest toast's toast_name view, and the activity
 * must stay open.
 */
package com.quavora.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.ImFixture;
import com.quavora.chat.R;
import com.quavora.chat.database.UserEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Sets up a fresh activity for every submission, so one case's input never carries into the
     * next.
     */
    private static LoginActivity submit(String name, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginStoresUserAndReturnsOk() {
        String name = ImFixture.user("amy");
        LoginActivity activity = submit(name, "pw");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, JMessageClient.getMyInfo().getUserName());
        assertNotNull(UserEntry.getUser(name, ImServer.APP_KEY));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsShowTheirMessage() {
        String name = ImFixture.user("ben");
        // Each row holds the user name, the password and the expected toast text, for a wrong
        // password, an unknown user, an empty name and an empty password. The unknown name gets a
        // time suffix so it is never registered.
        String[][] cases = {{name, "bad", "密码错误"}, {"nobody" + System.nanoTime(), "pw", "用户不存在"},
                {"", "pw", "用户名不能为空"}, {name, "", "密码不能为空"}};
        for (String[] c : cases) {
            LoginActivity activity = submit(c[0], c[1]);
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_name);
            assertEquals(c[2], toast.getText().toString());
            assertEquals(false, activity.isFinishing());
        }
    }
}
