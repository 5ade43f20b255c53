/*
 * Robolectric tests for three widget helpers: a toast, a title bar and a progress layout. Each
 * test starts a bare Activity with Robolectric.setupActivity, drives the widget through its public
 * calls, then finds child views by resource id and checks their text, their visibility or the
 * activity's state.
 */
package com.quavora.chat.webview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.chat.R;
import com.quavora.chat.webview.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void toastShowsItsTextInToastLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ToastUtils.showToast(activity, "已保存");
        // ShadowToast records toasts only when they are shown, so this is null if showToast never
        // calls show(), and the next line then fails with a NullPointerException rather than an
        // assertion error.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.toast_name)).getText().toString());
    }

    @Test
    public void titleBarShowsTitleAndBackFinishes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The assertions only look up title-bar ids, so the layout passed here does not affect
        // them.
        TitleBarHelper helper = new TitleBarHelper(activity, R.layout.toast_layout);
        // The helper's view must be set as content first, or activity.findViewById below finds
        // nothing and returns null.
        activity.setContentView(helper.getContentView());
        helper.setTitle("设置");
        assertEquals("设置", ((TextView) activity.findViewById(R.id.toolBar_title)).getText().toString());
        activity.findViewById(R.id.titleBar_leftButton).performClick();
        // isFinishing is true only after finish() has been called, so this shows that the left
        // button's click handler finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressLayoutMovesBetweenLoadingFailedAndSucceeded() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressLayout layout = new ProgressLayout(activity);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must increment the count.
        final int[] retries = {0};
        layout.setTryRefresh(new ProgressLayout.TryRefresh() {
            @Override
            public void toTryRefresh() {
                retries[0]++;
            }
        });
        layout.loadingStart();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loadding_view).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.loadding_faild).getVisibility());

        layout.loadingFaild("网络错误");
        assertEquals(View.GONE, layout.findViewById(R.id.loadding_view).getVisibility());
        assertEquals("网络错误", ((TextView) layout.findViewById(R.id.loading_tx)).getText().toString());
        // The refresh button shown on failure must call the TryRefresh listener exactly once per
        // click; the count goes from 0 to 1.
        layout.findViewById(R.id.refresh_bt).performClick();
        assertEquals(1, retries[0]);

        layout.loadingSucceed();
        // On success the layout hides itself as a whole, not just its loading and failure views.
        assertEquals(View.GONE, layout.getVisibility());
    }
}
