package com.quavora.chat.webview;

import static com.quavora.chat.webview.Bridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.server.ImServer;

import com.quavora.chat.*;
import com.quavora.chat.activity.*;
import com.quavora.chat.net.LocalApi;
import com.quavora.chat.serve.CheckVersionService;
import com.quavora.chat.utils.SharePreferenceManager;
import com.quavora.chat.webview.util.PreferenceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewHomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebViewHomeActivity> controller;
    private WebViewHomeActivity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
        open(new Intent());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(WebViewHomeActivity.class, intent).setup();
        activity = controller.get();
        web = web(activity, R.id.webContainer);
    }

    private void call(String method, Object... args) throws Exception {
        js(web, "common", method, args);
        idle();
    }

    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchCoverUpdateCheckAndBack() throws Exception {
        assertEquals("https://www.app-home.example:8080/home.ejs#/login", page(web));
        View cover = activity.findViewById(R.id.web_cover_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", null); // 页面还没开始加载
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(web).getWebViewClient().onPageFinished(web, page(web));
        idle();
        assertEquals(View.GONE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CheckVersionService.class.getName(), cls(shadowOf(app).getNextStartedService()));

        open(new Intent().putExtra("url", "http://127.0.0.1/home.ejs#/home"));
        assertEquals("http://127.0.0.1/home.ejs#/home", page(web));
        shadowOf(web).pushEntryToHistory(page(web));
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/home.ejs#/detail");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("http://127.0.0.1/home.ejs#/home", web.getUrl());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序！", toast());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        call("openLogin");
        assertEquals("https://www.app-home.example:8080/home.ejs#/login", page(web));
    }

    @Test
    public void tokensSavedReadAndRemoved() throws Exception {
        ImFixture.login(ImFixture.user("tok"));
        call("saveTokenToMobile", "u'1", "138", "tk", "a@b.c", "web", "{}");
        call("getTokenFromMobile");
        assertEquals("javascript:getTokenFromMobileBack('u\\u00271','138','tk','a@b.c','web','\\u007b\\u007d')", page(web));
        call("removeTokenFromMobile");
        call("getTokenFromMobile");
        assertEquals("javascript:getTokenFromMobileBack('','','','','','')", page(web));
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void accountFromPage() throws Exception {
        String me = "acc" + System.nanoTime();
        File avatar = file("a.png", "png");
        call("registerIM", me, "pw", avatar.getPath(), "阿明");
        assertEquals("IM注册成功", toast());
        assertEquals(avatar.getPath(), SharePreferenceManager.getRegisterAvatarPath());
        call("registerIM", me, "pw", "", "");
        assertEquals(activity.getString(R.string.im_user_exists), toast());

        call("loginIM", me, "pw");
        assertEquals(me, JMessageClient.getMyInfo().getUserName());
        call("updateNickName", "小明");
        assertEquals("小明", JMessageClient.getMyInfo().getNickname());
        call("updateAvatar", avatar.getPath());
        LocalApi.await(() -> avatar.equals(JMessageClient.getMyInfo().getAvatarFile()));

        call("gotoLogin");
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(activity).getNextStartedActivityForResult().intent));
        call("gotoConversationList");
        assertEquals(MainActivity.class.getName(), cls(started()));
    }

    @Test
    public void groupsAndChatsFromPage() throws Exception {
        String other = ImFixture.user("oth");
        ImFixture.login(ImFixture.user("grp"));
        call("createGroup", "小组", "说明");
        assertEquals("创建成功", toast());
        long group = Long.parseLong(page(web).replaceAll("\\D", ""));
        call("addGroupMembers", group, other);
        assertEquals("添加成功", toast());
        call("adminDissolveGroup", group);
        assertEquals("解散成功", toast());
        call("adminDissolveGroup", group);
        assertEquals("解散失败", toast());
        call("createPublicGroup", "公开组", "说明");
        String open = page(web).replaceAll("\\D", "");

        call("openChat", other);
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), cls(chat));
        assertEquals(other, chat.getStringExtra("targetId"));

        // 未登录时先用保存的 user_id 登录
        String saved = "sav" + System.nanoTime();
        ImServer.get().register(saved, "YOUR_IM_PASSWORD", null, null);
        JMessageClient.logout();
        PreferenceUtils.putString("user_id", saved);
        call("openGroupChat", open);
        call("applyJoinGroup", Long.parseLong(open), "想加入");
        assertEquals("申请成功", toast());
        assertEquals(saved, JMessageClient.getMyInfo().getUserName());
        assertEquals(Long.parseLong(open), started().getLongExtra("groupId", 0));
    }

    @Test
    public void headPhotoAsksThenCropsAndUploads() throws Exception {
        sdcard();
        call("takeHeadPhoto");
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(perms);
        activity.onRequestPermissionsResult(121, perms, new int[perms.length]);
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("notes.txt", "x")));
        assertEquals("请选择图片或照片", toast());
        call("takeHeadPhoto");
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("me.jpg", "jpg")));
        cropped(activity);
        LocalApi.await(() -> page(web).startsWith("javascript:completeHeadPhoto('http://127.0.0.1:"));
        assertEquals("上传成功", toast());

        call("takeHeadPhoto");
        activity = shotAcrossRecreation(controller);
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void photoWithoutCardFailsUpload() throws Exception {
        shadowOf(app).grantPermissions(PHOTO_PERMS);
        call("takePhoto");
        // 相册选图不裁剪：卡未挂载时保存不到，上传收不到文件
        tapItem(0);
        answer(activity, Intent.ACTION_PICK, picked(file("me.jpg", "jpg")));
        LocalApi.await(() -> "javascript:completeHeadPhoto()".equals(page(web)));
        assertEquals("没有收到文件", toast());
    }

    @Test
    public void shareRoutingAndNavigation() throws Exception {
        call("shareAction", "标题", "描述", "http://127.0.0.1/p", "");
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("微信", board.getAdapter().getItem(0));
        shadowOf(board).performItemClick(0);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("描述\nhttp://127.0.0.1/p", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", toast());

        call("gotoAction", "webview/common/http%3A%2F%2F127.0.0.1%2Fa/详情");
        Intent common = started();
        assertEquals(WebViewCommonActivity.class.getName(), cls(common));
        assertEquals("http%3A%2F%2F127.0.0.1%2Fa", common.getStringExtra("url"));
        assertEquals("详情", common.getStringExtra("title"));
        call("gotoAction", "webview/unknown/x/y");
        assertNull(started());

        call("callAction", "10010");
        assertEquals(Uri.parse("tel:10010"), started().getData());
        call("creatOrderProgress");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        call("closeActivity");
        assertTrue(activity.isFinishing());
        call("openMain");
        assertEquals(WebViewHomeActivity.class.getName(), cls(started()));
    }

    @Test
    public void callNumberDialsThatNumber() throws Exception {
        call("callNumber", "95588");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] perm = {Manifest.permission.CALL_PHONE};
        assertArrayEquals(perm, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(WebViewHomeActivity.REQUEST_CALL_PERMISSION, perm, new int[]{-1});
        assertEquals("请允许拨号权限后再试", toast());
        shadowOf(app).grantPermissions(perm);
        activity.onRequestPermissionsResult(WebViewHomeActivity.REQUEST_CALL_PERMISSION, perm, new int[]{0});
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:95588"), dial.getData());
    }

    @Test
    public void downFileRefusesEscapeThenOpensFile() throws Exception {
        sdcard();
        call("downFile", System.getProperty("chat.server") + "/files/x.pdf", "../x.pdf");
        assertNull(ShadowDialog.getLatestDialog());
        call("downFile", System.getProperty("chat.server") + "/files/none.pdf", "none.pdf");
        Dialog failed = ShadowDialog.getLatestDialog();
        LocalApi.await(() -> !failed.isShowing());
        assertEquals("none.pdf 下载失败", toast());
        Files.write(new File("target/test-api/guide.pdf").toPath(), "%PDF-1.4".getBytes());
        call("downFile", System.getProperty("chat.server") + "/files/guide.pdf", "guide.pdf");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] view = new Intent[1];
        LocalApi.await(() -> (view[0] = started()) != null);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        File got = new File(Environment.getExternalStorageDirectory(), "guide.pdf");
        assertEquals(Uri.fromFile(got), view[0].getData());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(got.toPath())));
    }

    @Test
    public void pushVersionAndInstallData() throws Exception {
        call("stopPush");
        assertTrue(JPushInterface.isPushStopped(activity));
        call("openPush");
        assertFalse(JPushInterface.isPushStopped(activity));
        call("checkVersion");
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("isUserCheck", false));
        LocalApi.await(() -> ReflectionHelpers.getField(activity, "versionInfo") != null);
        call("getVersionName");
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) version.findViewById(R.id.version_info)).getText().toString().contains("新增头像上传"));

        call("openinstall");
        assertEquals("javascript:openinstallFallback(\"\",\"\")", page(web));
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("chat://open?channelCode=c7&bindData=b1")));
        idle();
        assertEquals("javascript:openinstallFallback(\"c7\",\"b1\")", page(web));
    }
}
