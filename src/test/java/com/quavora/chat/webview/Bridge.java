package com.quavora.chat.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.*;

import com.quavora.chat.webview.util.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.*;

/** Calls into a page's bridge as the page does, and picture-picking plumbing. */
public class Bridge {
    public static final String[] PHOTO_PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Calls the @JavascriptInterface method of the object registered on the WebView as name, as the page does: on a
     * bridge thread of its own (with a Looper). The page and the dialogs belong to the main thread all the same.
     */
    public static void js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                String page = page(web);
                Throwable[] thrown = new Throwable[1];
                Thread thread = new Thread(() -> {
                    Looper.prepare();
                    try {
                        m.invoke(bridge, args);
                    } catch (Exception e) {
                        thrown[0] = e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                if (thrown[0] != null) throw new AssertionError(method, thrown[0]);
                assertEquals(method + " loads the page off the main thread", page, page(web));
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    Handler owner = ReflectionHelpers.getField(dialog, "mHandler");
                    assertSame(method + " shows a dialog off the main thread", Looper.getMainLooper(), owner.getLooper());
                }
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

    /** Shoots with the camera (the second item) while the screen is recreated, as when the system reclaims it; the new screen. */
    public static <T extends Activity> T shotAcrossRecreation(ActivityController<T> controller) {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        tapItem(1);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        T activity = controller.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return activity;
    }

    /** Android asks the media scanner for a content Uri when a file Uri is handed to the camera; this one keeps the file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
