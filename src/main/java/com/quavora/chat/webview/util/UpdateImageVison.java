/*
 * Resolves an image Uri to a file path: file Uris give their path directly, external storage
 * documents are joined onto the storage root, other document Uris are looked up by id in the
 * MediaStore images table, and plain content Uris are queried for the DATA column.
 */
package com.quavora.chat.webview.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册返回的 Uri 换成文件路径（4.4 起相册可能返回文档 Uri）
 */
public class UpdateImageVison {
    public static String getPath(boolean isKitKat, Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // 文档 id 形如 "primary:DCIM/a.jpg" 或 "image:123"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For example primary:DCIM/a.jpg becomes the external storage directory plus
                // /DCIM/a.jpg; the part before the colon is not checked.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[]{split[1]};
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        // query can return null, for example when no provider answers the Uri, and that gives no
        // path.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
