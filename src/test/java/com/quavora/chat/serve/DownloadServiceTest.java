/*
 * Runs DownloadService against files served by the shared server, waiting on its toasts through
 * awaitToast. One test follows a successful apk download to the install intent and the finished
 * notification; the other covers the start-command guards: a missing url, a repeated url while the
 * first is in flight, a failed download, and a sticky restart with no intent.
 */
package com.quavora.chat.serve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavora.chat.R;
import com.quavora.chat.net.Api;
import com.quavora.chat.net.LocalApi;
import com.quavora.chat.webview.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
        // Restores the stub app-version.json, since files under target/test-api outlive the test
        // that rewrote them.
        LocalApi.version("", "");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Intent download(String name) {
        // name is both the file name checked in the cache directory and the text the service puts
        // in its toasts.
        return new Intent(app, DownloadService.class).putExtra("url", Api.getBaseUrl() + "files/" + name).putExtra("name", name);
    }

    private static void awaitToast(String text) throws InterruptedException {
        LocalApi.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadsApkIntoCacheDirShowsProgressAndOffersInstall() throws Exception {
        Robolectric.buildService(DownloadService.class, download("chat-1.1.0.apk")).create().startCommand(0, 1);
        awaitToast("chat-1.1.0.apk 下载完成");

        assertEquals(1, ShadowToast.shownToastCount()); // progress messages handled later do not finish it again
        File apk = new File(FileUtils.getDefaultDownloadCacheDir(), "chat-1.1.0.apk");
        // The server answers chat-1.1.0.apk with the bytes of target/resources.ap_, so the saved
        // file must match it exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The service posts its progress notification under id -1.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
        assertNotNull(n.contentIntent);
        // Inflating the RemoteViews lets the test read the name, bar and percentage as last set.
        View view = n.contentView.apply(app, null);
        assertEquals("chat-1.1.0.apk", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.pb_bar)).getProgress());
        assertEquals("100%", ((TextView) view.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void emptyUrlSameUrlTwiceAndFailedDownloadToast() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class)).create().startCommand(0, 1);
        // Checked without idling the looper, so the missing url is rejected synchronously inside
        // startCommand.
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());

        service.get().onStartCommand(download("missing.apk"), 0, 2); // no looper idling between the two
        // The second start sees the first download of the same url still running and only toasts
        // that it is in progress.
        service.get().onStartCommand(download("missing.apk"), 0, 3);
        assertEquals("missing.apk 正在下载中", ShadowToast.getTextOfLatestToast());
        awaitToast("missing.apk 下载失败");
        // A failed download leaves no partial file in the cache directory.
        assertFalse(new File(FileUtils.getDefaultDownloadCacheDir(), "missing.apk").exists());

        service.get().onStartCommand(null, 0, 4); // the system restarts the sticky service with no intent
        // With no intent to act on, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
