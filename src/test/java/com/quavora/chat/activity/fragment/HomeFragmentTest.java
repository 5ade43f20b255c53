package com.quavora.chat.activity.fragment;

import static com.quavora.chat.webview.Bridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.*;
import com.quavora.chat.activity.*;
import com.quavora.chat.net.LocalApi;
import com.quavora.chat.utils.SharePreferenceManager;
import com.quavora.chat.webview.WebViewCommonActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
        sdcard();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = web(activity, R.id.notice_content_layout);
    }

    @Test
    public void homeTabOfMainActivityRunsItsBridge() throws Exception {
        assertEquals("https://www.app-home.example:8080/home.ejs#/home", page(web));

        js(web, "common", "saveTokenToMobile", "u'1", "138", "tk", "a@b.c");
        js(web, "common", "getTokenFromMobile");
        idle();
        assertEquals("javascript:getTokenFromMobileBack('u\\u00271','138','tk','a@b.c')", page(web));
        js(web, "common", "gotoAction", "webview/common/page/标题");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), cls(route));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMS);
        js(web, "common", "takeHeadPhoto");
        idle();
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("me.jpeg", "jpeg")));
        cropped(activity);
        LocalApi.await(() -> page(web).startsWith("javascript:completeHeadPhoto('http://127.0.0.1:"));
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMS);
        js(web, "common", "takeHeadPhoto");
        idle();
        activity = shotAcrossRecreation(controller);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size()); // restored, not added again
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareBoardSharesTheLatestPage() throws Exception {
        js(web, "common", "shareAction", "一", "描述", "http://127.0.0.1/1", "");
        js(web, "common", "shareAction", "二", "描述", "http://127.0.0.1/2", "");
        idle();
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(board).performItemClick(0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("描述\nhttp://127.0.0.1/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void registerKeepsAvatarAndChatOpensWithoutAConversation() throws Exception {
        String me = ImFixture.user("hf");
        js(web, "common", "register", me + "x", "pw", "/sdcard/me.png", "阿明");
        idle();
        assertEquals("/sdcard/me.png", SharePreferenceManager.getRegisterAvatarPath());

        ImServer.get().register("example_user", "pw", null, null);
        ImFixture.login(me);
        js(web, "common", "openChat");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), cls(chat));
        assertEquals("example_user", chat.getStringExtra("targetId"));
    }
}
