/*
 * Shows a toast for an IM status code: known codes map to their own string resources, any other
 * code goes through the generic im_error format with the number filled in, and isLong picks the
 * long or short toast.
 */
package com.quavora.chat.utils;

import android.content.Context;

import com.quavora.chat.R;
import com.quavora.chat.webview.util.ToastUtils;

/**
 * 把 IM 服务返回的错误码转成提示文字
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isLong) {
        int resId;
        switch (status) {
            case 898001: resId = R.string.im_user_exists; break;
            case 898002: resId = R.string.im_user_not_found; break;
            case 898003: resId = R.string.im_wrong_password; break;
            case 898004: resId = R.string.im_not_logged_in; break;
            case 898005: resId = R.string.im_user_name_empty; break;
            case 898006: resId = R.string.im_password_empty; break;
            case 898007: resId = R.string.im_group_not_found; break;
            case 898008: resId = R.string.im_no_permission; break;
            case 898009: resId = R.string.im_file_not_found; break;
            default:
                // An unlisted status becomes the format argument of im_error, so the user still
                // sees the raw code.
                String msg = context.getString(R.string.im_error, status);
                if (isLong) ToastUtils.showLongToast(context, msg); else ToastUtils.showToast(context, msg);
                return;
        }
        if (isLong) ToastUtils.showLongToast(context, resId); else ToastUtils.showToast(context, resId);
    }
}
