/*
 * Boots the app under Robolectric and prints a text dump of what the launcher screen shows. An
 * ApiServer is started with port 0, and the port read back from getPort goes into the chat.server
 * system property. The launcher activity class comes from the package manager's launch intent; the
 * activity is built, set up, and the main looper is advanced three seconds so posted work runs
 * before the screen is read. After the view tree, the test prints the latest toast and the first
 * service the activity started, then stops the server.
 */
package com.quavora.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: the Application and the launcher activity that
 * the manifest names, then prints what the screen shows. The app's server is the API server
 * stand-in, started here on 127.0.0.1. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0, new File("stubs/apiserver/app-version.json"), new File("target/apiserver"));
        // The property is set before the activity is built, so any read of it during startup finds
        // the local address.
        System.setProperty("chat.server", "http://127.0.0.1:" + server.getPort());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name from the launch intent is loaded and narrowed to an Activity subclass so
        // it can be handed to buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("application: " + context.getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent service = shadowOf(activity).getNextStartedService();
        System.out.println("started: " + (service != null ? service.getComponent().getClassName() : "nothing"));
        server.stop();
    }

    /**
     * Walks the view tree depth first, skipping a view that is not VISIBLE together with its whole
     * subtree. A web view prints its URL and a text view with non-empty text prints that text.
     * Only other ViewGroups are descended into, so empty text views and plain views print nothing.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
