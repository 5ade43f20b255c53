/*
 * Builds an auto-cancelling notification whose content is the app's custom layout, so callers fill
 * in its name, progress text and progress bar through contentView.
 */
package com.quavora.chat.serve;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.quavora.chat.R;

public class NotificationUtils extends Notification {
    private Context mContext;

    public NotificationUtils(Context context, int icon, CharSequence tickerText, long when) {
        super(icon, tickerText, when);
        this.mContext = context;
        this.flags = Notification.FLAG_AUTO_CANCEL;

        // 通知栏UI更新
        RemoteViews mRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.view_notification_layout);
        this.contentView = mRemoteView;
    }
}
