/*
 * Exercises the network layer against LocalApi's shared server or a throwaway JDK HttpServer,
 * running the main looper through LocalApi.await until a callback or toast appears. Uploads go
 * through ModifyInfoApi, whose callback fills got. The header and error path uses a bare
 * BaseRequest with an IHttpListener. The connection-failure test stops the shared server and must
 * restart it, since later tests reuse the one port fixed in chat.server.
 */
package com.quavora.chat.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.quavora.chat.model.ModifyInfoModel;
import com.quavora.chat.net.apiserve.ModifyInfoApi;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Activity activity;
    /**
     * Code, content and message from the ModifyInfoApi callback, in that order; got[0] stays null
     * until the callback runs, which is what the tests poll on.
     */
    private final String[] got = new String[3];

    @Before
    public void setUp() throws Exception {
        // Only the first call in the JVM starts a server; later calls return at once.
        LocalApi.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private ModifyInfoApi upload(File file) {
        ModifyInfoApi api = new ModifyInfoApi(activity, (code, content, message) -> {
            got[0] = code;
            got[1] = content;
            got[2] = message;
        });
        api.setData(new HashMap<>());
        api.setIconPath(file.getPath());
        api.startRequest();
        return api;
    }

    @Test
    public void avatarUploadIsStoredAndAnswered() throws Exception {
        // 512 bytes cycling 0 to 255 twice (the byte cast wraps 256 to 0), so a truncated or
        // reordered upload shows in the final comparison.
        byte[] jpeg = new byte[512];
        for (int i = 0; i < jpeg.length; i++) jpeg[i] = (byte) i;
        File file = File.createTempFile("user_icon", ".jpg");
        Files.write(file.toPath(), jpeg);
        upload(file);
        LocalApi.await(() -> got[0] != null);

        assertEquals("0", got[0]);
        assertEquals("上传成功", got[2]);
        // content is the URL the server stored the avatar under; reading it back proves the upload
        // arrived byte for byte.
        try (InputStream in = new URL(got[1]).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void requestSendsHeadersAndServerErrorShowsReason() throws Exception {
        Headers[] seen = new Headers[1];
        // Port 0 lets the OS pick a free port; the handler records the request headers and answers
        // 500 with no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the net header asserted below reads WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IHttpListener<ModifyInfoModel> listener = new IHttpListener<>(activity);
        BaseRequest<ModifyInfoModel> request = new BaseRequest<ModifyInfoModel>("http://127.0.0.1:" + server.getAddress().getPort() + "/x") {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("b", "2");
                params.put("a", "1");
                return params;
            }

            @Override
            public CacheMode getCacheMode() {
                // NetOnly keeps any cached answer out, so the 500 reaches the listener.
                return CacheMode.NetOnly;
            }

            @Override
            public HttpMethods getHttpMethod() {
                return HttpMethods.Get;
            }
        };
        request.setHttpListener(listener);
        request.startApi();
        // Waiting for the error toast also means the handler has already filled seen[0] on the
        // server thread.
        LocalApi.await(() -> "服务器出错了".equals(ShadowToast.getTextOfLatestToast()));
        server.stop(0);

        assertEquals("android", seen[0].getFirst("os"));
        assertEquals("1.0.0", seen[0].getFirst("vn"));
        assertEquals("WIFI", seen[0].getFirst("net"));
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", seen[0].getFirst("sig")); // md5("a=1&b=2")
        assertEquals("服务器出错了", listener.getError());
        assertFalse(listener.isSucceed());
    }

    @Test
    public void failedConnectionShowsReasonAndNoAnswer() throws Exception {
        LocalApi.stop();
        try {
            upload(File.createTempFile("user_icon", ".jpg"));
            LocalApi.await(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            // On a failed connection only the toast appears; the upload callback never fires.
            assertNull(got[0]);
        } finally {
            // Restarts on the same static port, so chat.server, which is read once, stays valid
            // for later tests.
            LocalApi.start();
        }
    }
}
