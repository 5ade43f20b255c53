/*
 * Drives CheckVersionService against the shared server, changing the served app-version.json
 * through LocalApi.version before each check. For an update the service starts DialogContainer;
 * openUpdateDialog waits for that start, builds the activity from the same intent and returns its
 * dialog, keeping controller and container for the button and recreation checks. A check carrying
 * the isUserCheck extra ends in a toast for each outcome instead.
 */
package com.quavora.chat.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavora.chat.R;
import com.quavora.chat.net.LocalApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DialogContainer> controller;
    private DialogContainer container;

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
    }

    private void check(Intent intent) {
        // Creates the service and delivers the intent once with flags 0 and start id 1; the result
        // comes later, so callers poll with LocalApi.await.
        Robolectric.buildService(CheckVersionService.class, intent).create().startCommand(0, 1);
    }

    private Dialog openUpdateDialog(String from, String to) throws Exception {
        // Two empty strings serve the stub unchanged.
        LocalApi.version(from, to);
        check(new Intent(app, CheckVersionService.class));
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent, since getNextStartedActivity consumes
        // it.
        LocalApi.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DialogContainer.class.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume, after which the container's dialog is the latest
        // one shown.
        controller = Robolectric.buildActivity(DialogContainer.class, started[0]).setup();
        container = controller.get();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsDialogAndUpdateStartsDownload() throws Exception {
        Dialog dialog = openUpdateDialog("", "");
        assertEquals("1.1.0", text(dialog, R.id.tv_app_new_version_name));
        assertEquals("1. 新增头像上传\n2. 修复已知问题", text(dialog, R.id.tv_app_new_version_desc).trim());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cancel_btn).getVisibility());

        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is the configured server address plus the apk path from the stubbed
        // version data.
        assertEquals(System.getProperty("chat.server") + "/files/chat-1.1.0.apk", download.getStringExtra("url"));
        assertEquals("chat-1.1.0.apk", download.getStringExtra("name"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent close = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.jiangyunren.chat", close.getAction());
        assertTrue(close.getBooleanExtra("CLOSE", false));
        assertTrue(container.isFinishing());
    }

    @Test
    public void cancelClosesAndForceUpdateHidesCancel() throws Exception {
        openUpdateDialog("", "").findViewById(R.id.dialog_cancel_btn).performClick();
        assertTrue(container.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // Relies on the stub containing exactly this spacing; otherwise replace changes nothing
        // and the cancel button stays visible.
        Dialog forced = openUpdateDialog("\"forceUpdate\": 0", "\"forceUpdate\": 1");
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel_btn).getVisibility());
    }

    @Test
    public void recreatedContainerShowsTheDialogAgainAndClosesWithoutOne() throws Exception {
        Dialog first = openUpdateDialog("", "");
        // The new container must build a fresh dialog rather than reuse the first instance.
        container = controller.recreate().get(); // rotation
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());
        assertEquals("1.1.0", text(again, R.id.tv_app_new_version_name));
        again.findViewById(R.id.dialog_cancel_btn).performClick();
        assertTrue(container.isFinishing());
        controller.pause().stop().destroy();

        // Built without the extras the service supplies, the container has nothing to show and
        // finishes straight away.
        controller = Robolectric.buildActivity(DialogContainer.class).setup();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void userCheckToastsUpToDateServerErrorAndFailedConnection() throws Exception {
        Intent user = new Intent(app, CheckVersionService.class).putExtra("isUserCheck", true);
        // Lowers the served versionCode from 11 to 10, which the service reports as up to date.
        LocalApi.version("\"versionCode\": 11", "\"versionCode\": 10");
        check(user);
        LocalApi.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so the next wait cannot be met by this same text.
        ShadowToast.reset();
        LocalApi.version("", "");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 12;
        check(user);
        LocalApi.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())); // 11 is older than the installed 12

        // Replacing every opening brace corrupts the JSON, taking the unreadable-data branch.
        LocalApi.version("{", "x");
        check(user);
        LocalApi.await(() -> "版本信息读取失败".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the request fails outright; the finally block restarts it on the
        // same port.
        LocalApi.stop();
        try {
            check(user);
            LocalApi.await(() -> "获取版本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            LocalApi.start();
        }
    }
}
