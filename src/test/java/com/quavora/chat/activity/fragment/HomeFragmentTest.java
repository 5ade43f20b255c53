package com.quavora.chat.activity.fragment;

import static com.quavora.chat.webview.Bridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quavora.chat.*;
import com.quavora.chat.activity.MainActivity;
import com.quavora.chat.net.LocalApi;
import com.quavora.chat.webview.WebViewCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Test
    public void homeTabOfMainActivityRunsItsBridge() throws Exception {
        LocalApi.start();
        sdcard();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView web = web(activity, R.id.notice_content_layout);
        assertEquals("http://www.app-home.example:8080/home.ejs#/home", page(web));

        js(web, "common", "saveTokenToMobile", "u1", "138", "tk", "a@b.c");
        js(web, "common", "getTokenFromMobile");
        idle();
        assertEquals("javascript:getTokenFromMobileBack('u1','138','tk','a@b.c')", page(web));
        js(web, "common", "gotoAction", "webview/common/page/标题");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), cls(route));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMS);
        js(web, "common", "takeHeadPhoto");
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("me.jpeg", "jpeg")));
        cropped(activity);
        LocalApi.await(() -> page(web).startsWith("javascript:completeHeadPhoto('http://127.0.0.1:"));
    }
}
