/*
 * Builds a version notice dialog that cannot be cancelled. It has a single confirm button that
 * reports to the caller's listener, and the caller must dismiss it and show it.
 */
package com.quavora.chat.webview.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavora.chat.R;
import com.quavora.chat.model.VersionInfoModel;

/**
 * 通知对话框
 */
public class CommonDialogUtil {

    /**
     * versionInfoModel must not be null, because its version name and remarks are read directly.
     */
    public static Dialog getCommonDialog(Activity context, VersionInfoModel versionInfoModel, final DialogInterface.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.app_update_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_dialog_layout, null);
        view.findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the confirm button as which = 1. The dialog is not dismissed here.
                onClickListener.onClick(dialog, 1);
            }
        });

        ((TextView)view.findViewById(R.id.version_name)).setText("V" + versionInfoModel.getVersionName());
        ((TextView)view.findViewById(R.id.version_info)).setText(Html.fromHtml(Html.fromHtml(versionInfoModel.getRemarks()).toString()));

        dialog.setContentView(view);
        // Back presses and outside touches cannot close it, so the listener decides what closing
        // means.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the screen width, truncated. For example, a 1080-pixel-wide screen gives
        // 864.
        attributes.width = (int) (0.8 * displayMetrics.widthPixels);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }
}
