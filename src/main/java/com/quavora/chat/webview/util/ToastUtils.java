/*
 * Shows centred toasts through one custom layout. Every overload ends in showToast(Context, int,
 * String). Overloads without a Context use the application instance, and the duration defaults to
 * short unless a Long variant is called.
 */
package com.quavora.chat.webview.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.chat.R;
import com.quavora.chat.application.JGApplication;

/**
 *  Toast消息提示
 */
public class ToastUtils {
    public static void showToast(int resId) {
        // The application context lets this be called without an Activity.
        showToast(JGApplication.getInstance(), Toast.LENGTH_SHORT, resId);
    }
    public static void showToast(String str) {
        showToast(JGApplication.getInstance(), Toast.LENGTH_SHORT, str);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, Toast.LENGTH_SHORT, resId);
    }

    public static void showToast(Context context, String str) {
        showToast(context, Toast.LENGTH_SHORT, str);
    }

    public static void showLongToast(Context context, int resId) {
        showToast(context, Toast.LENGTH_LONG, resId);
    }

    public static void showLongToast(int resId) {
        showToast(JGApplication.getInstance(), Toast.LENGTH_LONG, resId);
    }

    public static void showLongToast(Context context, String str) {
        showToast(context, Toast.LENGTH_LONG, str);
    }

    public static void showLongToast(String str) {
        showToast(JGApplication.getInstance(), Toast.LENGTH_LONG, str);
    }

    public static void showToast(Context context, int duration, int resId) {
        // Resolves the string resource first, so an unknown resId throws before any toast is
        // created.
        showToast(context, duration, context.getString(resId));
    }

    public static Toast showToastImage(Context context, int resId) {
        // An empty-text toast whose default view, when getView returns one, gets resId as its
        // background. The toast is returned so the caller can cancel it.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View mNextView = toast.getView();
        if (mNextView != null) {
            mNextView.setBackgroundResource(resId);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
    public static void showToast(Context context, int duration, String str) {
        Toast toast = Toast.makeText(context, str, duration);
        // The inflated toast_layout replaces the default view, so the text must be set on its
        // toast_name view. The text given to makeText is not what is shown.
        View view = RelativeLayout.inflate(context,
                R.layout.toast_layout, null);
        TextView mNextView = (TextView) view.findViewById(R.id.toast_name);
        toast.setView(view);
        toast.setDuration(duration);
        mNextView.setText(str);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastOnUiThread(final Activity context, final String text) {
        // A null activity is ignored. Otherwise the toast is posted to that activity's UI thread,
        // so this can be called from background threads.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);

                }
            });
        }
    }
}
