package com.quavora.chat.webview;

import static com.quavora.chat.webview.Bridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.R;
import com.quavora.chat.net.LocalApi;
import com.quavora.chat.utils.SharePreferenceManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewCommonActivityTest {
    private ActivityController<WebViewCommonActivity> controller;
    private WebViewCommonActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
        controller = Robolectric.buildActivity(WebViewCommonActivity.class, new Intent()
                .putExtra("url", "page%2Fdetail").putExtra("title", "详情")).setup();
        activity = controller.get();
        web = web(activity, R.id.webContainer);
    }

    private void call(String bridge, String method, Object... args) throws Exception {
        js(web, bridge, method, args);
        idle();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolBar_title)).getText().toString();
    }

    @Test
    public void titleProgressErrorReloadAndAppBridge() throws Exception {
        assertEquals("详情", title());
        assertEquals(System.getProperty("chat.server") + "/page/detail", page(web));
        ProgressBar bar = activity.findViewById(R.id.web_progressbar);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page(web));
        shadowOf(web).getWebViewClient().onPageFinished(web, page(web));
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        activity.findViewById(R.id.reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        call("app", "runappjs", "page/next", "");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), cls(next));
        assertEquals(System.getProperty("chat.server") + "/page/next", next.getStringExtra("url"));
    }

    @Test
    public void pageTitlesPushedAndBackRestoresFirst() throws Exception {
        call("common", "ServiceSetTitle", "订单");
        call("common", "ServiceSetTitle", "支付");
        assertEquals("支付", title());
        shadowOf(web).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertEquals("订单", title());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertEquals("详情", title()); // ChangeWebViewTitle 经 EventBus 送回
    }

    @Test
    public void commonBridgeKeepsTokenAndDrivesIm() throws Exception {
        call("common", "saveTokenToMobile", "u'1", "138", "tk", "a@b.c");
        call("common", "getTokenFromMobile");
        assertEquals("javascript:getTokenFromMobileBack('u\\u00271','138','tk','a@b.c')", page(web));

        String me = "web" + System.nanoTime();
        call("common", "register", me, "pw", "/sdcard/me.png", "阿明");
        assertEquals("IM注册成功", toast());
        assertEquals("/sdcard/me.png", SharePreferenceManager.getRegisterAvatarPath());
        call("common", "login", me, "bad");
        assertTrue(toast().startsWith("IM登陆失败"));
        call("common", "login", me, "pw");
        assertEquals("IM登陆成功", toast());
        assertEquals(me, JMessageClient.getMyInfo().getUserName());

        ImServer.get().register("heping", "pw", null, null);
        call("common", "openChat"); // 还没有和 heping 的会话
        assertEquals("heping", shadowOf(activity).getNextStartedActivity().getStringExtra("targetId"));
    }

    @Test
    public void shareBoardSharesTheLatestPageAndOrderProgressShows() throws Exception {
        call("common", "shareAction", "一", "描述", "http://127.0.0.1/1", "");
        call("common", "shareAction", "二", "描述", "http://127.0.0.1/2", "");
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(board).performItemClick(0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("描述\nhttp://127.0.0.1/2", send.getStringExtra(Intent.EXTRA_TEXT));
        call("common", "creatOrderProgress");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void headPhotoIsCroppedSavedAndUploaded() throws Exception {
        sdcard();
        call("common", "takeHeadPhoto");
        assertEquals(121, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMS);
        activity.onRequestPermissionsResult(121, PHOTO_PERMS, new int[3]);
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("me.png", "png")));
        cropped(activity);
        LocalApi.await(() -> page(web).startsWith("javascript:completeHeadPhoto('http\\u003a\\u002f\\u002f127"));

        call("common", "takeHeadPhoto"); // 已授权：直接弹出选择
        activity = shotAcrossRecreation(controller);
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
