/*
 * Bottom-anchored two-item list dialog; tapping an item dismisses it and calls sure for the first
 * or cancel for the second, while the cancel button or a back press closes it with no callback at
 * all.
 */
package com.quavora.chat.webview.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.quavora.chat.R;

/**
 * 从底部弹出的二选一对话框（如 相册 / 拍照），第一项回调 sure()，第二项回调 cancel()，另有取消按钮
 */
public class BottomDialog {
    public interface DialogCallBack {
        void sure();

        void cancel();
    }

    public static void showBottomDialog(Context context, String sureText, String cancelText, final DialogCallBack callBack) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{sureText, cancelText}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            callBack.sure();
                        } else {
                            callBack.cancel();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The window is available after create(), so gravity is set between create and show to pin
        // the dialog to the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
