/*
 * Shows dialogs from code that has no screen of its own: show() stores the provider in a static
 * field and starts this activity in a new task, and onCreate hands the activity to the provider so
 * it can build the dialog on it.
 */
package com.quavora.chat.serve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavora.chat.application.JGApplication;

/**
 * 透明的 Activity：Service 没有界面，要弹的对话框放在这里显示
 */
public class DialogContainer extends Activity {

    public interface DialogContextProvider {
        void getContext(Activity activity);
    }

    private static DialogContextProvider sProvider;

    public static void show(DialogContextProvider provider) {
        sProvider = provider;
        Intent intent = new Intent(JGApplication.getInstance(), DialogContainer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JGApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started with no pending provider, for example after the last one was cleared, the
        // activity closes at once.
        if (sProvider == null) {
            finish();
            return;
        }
        sProvider.getContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 旋转等重建时保留，下次 onCreate 再弹一次
        if (isFinishing()) {
            sProvider = null;
        }
    }
}
