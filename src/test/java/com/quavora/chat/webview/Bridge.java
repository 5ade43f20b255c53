package com.quavora.chat.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.*;

import com.quavora.chat.webview.util.FileUtils;

import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.*;

/** Calls into a page's bridge as the page does, and picture-picking plumbing. */
public class Bridge {
    public static final String[] PHOTO_PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Calls the @JavascriptInterface method of the object registered on the WebView as name. */
    public static void js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        fail("no bridge method " + method);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WebView web(Activity activity, int containerId) {
        return (WebView) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    public static String page(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A mounted card at the root FileUtils took when first loaded (kept for the JVM). */
    public static void sdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.getStorageTempDirectory()).getParent().getParent());
    }

    public static File file(String name, String content) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    /** Answers the activity started for a result, an action one. */
    public static void answer(Activity activity, String action, Intent result) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    public static void cropped(Activity activity) {
        answer(activity, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    public static void tapItem(int item) {
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static Intent picked(File f) {
        return new Intent().setData(Uri.fromFile(f));
    }
}
