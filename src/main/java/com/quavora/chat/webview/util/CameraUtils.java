/*
 * Platform version checks that compare SDK_INT with the Froyo, Gingerbread and KitKat codes, plus
 * a builder for the system crop intent.
 */
package com.quavora.chat.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class CameraUtils {

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 裁剪图片：1:1 裁成 300x300，结果的 Bitmap 放在返回 Intent 的 "data" 里
     */
    public static Intent startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks the crop activity to send the Bitmap back inside the result Intent
        // rather than writing it to a file.
        intent.putExtra("return-data", true);
        return intent;
    }
}
