/*
 * Builds paths for the app's folders and writes, finds and reads image and text files. Most image
 * paths are chosen at call time: the external storage root when it is mounted, or else the app's
 * internal files directory. The two roots are captured once, when the class loads. Save helpers
 * compress a Bitmap to JPEG under these folders, and lookups return "" when a file is absent.
 */
package com.quavora.chat.webview.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.quavora.chat.application.JGApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Used both as a subfolder of the external root and, through getStorageTempDirectory, of the
     * internal root.
     */
    public final static String IMAGE_TEMP_DIRECTORY = "/" + "chatapp" + "/temp/";
    private static final String APP_DIR_NAME = "chatapp";
    private static final String FOLDER_NAME = "/" + APP_DIR_NAME + "/imagecache";
    private static final String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Read in a static initializer, so JGApplication.getInstance() must already be set when
     * FileUtils is first used.
     */
    private static final String mDataRootPath = JGApplication.getInstance().getFilesDir().getPath();

    public static String getLogCrashTxtPath() {
        return  Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ APP_DIR_NAME + File.separator+"crashlog";
    }

    public static String getDefaultDownloadCacheDir() {
        return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator + "download";
    }

    public static String getSkinCacheDir() {
        return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator + "skin";
    }

    public static String getDefaultCacheDir() {
        return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator + "cache";
    }

    public static String getResourceDir() {
        // Named after the package name rather than APP_DIR_NAME.
        return Environment.getExternalStorageDirectory() + File.separator + JGApplication.getInstance().getPackageName() + File.separator + "resource";
    }

    public static String getCacheFilePath() {
        // Yields the same path as getDefaultCacheDir.
        return Environment.getExternalStorageDirectory() + File.separator + APP_DIR_NAME + File.separator + "cache";
    }

    public static String saveTempBitmap(Bitmap bitmap, String fileName) {

        String path = "";
        // Returns "" when the bitmap is null or the name is null or empty, and writes nothing.
        if ((bitmap == null) || (fileName == null) || (fileName.length() == 0)) {
            Log.i("tag", "saveTempBitmap(), illegal param, bitmap = " + bitmap + "filename = " + fileName);
            return path;
        }

        // The folder is created and its permissions are changed before the file is opened. A
        // failure there is only logged, and opening the file may then throw.
        FileUtils.createFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_TEMP_DIRECTORY);
        File bitmapFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_TEMP_DIRECTORY, fileName);
        FileOutputStream bitmapWriter = null;
        try {
            bitmapWriter = new FileOutputStream(bitmapFile);
            // JPEG quality is 75. The path is filled in only when compress reports success, so any
            // failure or exception returns "".
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bitmapWriter)) {
                Log.d("TAG", "Save picture successfully! file name = " + IMAGE_TEMP_DIRECTORY + fileName);
                bitmapWriter.flush();
                bitmapWriter.close();
                path = Environment.getExternalStorageDirectory() + IMAGE_TEMP_DIRECTORY + fileName;
            } else {
                // 置空
                path = "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmapWriter != null) {
                try {
                    bitmapWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * dirName is used as a file name inside getStorageDirectory(). An existing file is overwritten
     * at JPEG quality 100. A null bitmap is ignored, and IO errors reach the caller.
     */
    public static void savaBitmap(String dirName ,Bitmap bitmap) throws IOException {
        if (bitmap == null) return;
        String filePath = getStorageDirectory();
        File pathFile = new File(filePath);
        if (!pathFile.exists()) pathFile.mkdirs();
        pathFile = new File(filePath + File.separator + dirName);
        pathFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(pathFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }


    /**
     * Returns the full path only if the file already exists there, and "" otherwise, so callers
     * test for an empty string.
     */
    public static String getFilePath(String dirName) {
        String filePath = getStorageDirectory();
        File pathFile = new File(filePath + File.separator + dirName);
        if (pathFile.exists()) {
            return filePath + File.separator + dirName;
        } else {
            return "";
        }
    }

    public static String getTempFilePath(String dirName) {
        String filePath = getStorageTempDirectory();
        File pathFile = new File(filePath + File.separator + dirName);
        if (pathFile.exists()) {
            return filePath + File.separator + dirName;
        } else {
            return "";
        }
    }

    /**
     * Works like savaBitmap but returns the written path. It returns null for a null bitmap.
     */
    public static String savaBitmapWithPath(String dirName ,Bitmap bitmap) throws IOException {
        if (bitmap == null) return null;
        String filePath = getStorageDirectory();
        File pathFile = new File(filePath);
        if (!pathFile.exists()) pathFile.mkdirs();
        pathFile = new File(filePath + File.separator + dirName);
        pathFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(pathFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return pathFile.getPath();
    }


    public static String getCacheFilePath(Context context,String filename){
        String cachePath = null;
        File fileDir = getExternalCacheDir(context);
        File cacheDir =  context.getCacheDir();
        // External cache is used when storage is mounted or not removable and getExternalCacheDir
        // gave a directory. Otherwise the internal cache is used. For example, on unmounted
        // removable storage, "a.jpg" resolves under context.getCacheDir().
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable()) {
            cachePath = fileDir != null ? fileDir.getPath() : cacheDir.getPath();
        } else {
            cachePath = cacheDir.getPath();
        }
        return cachePath + "/" + filename;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        final File dir;
        // When CameraUtils.hasFroyo() is true, the platform's directory is used, which can be null
        // if external storage is unavailable. Otherwise the path is built by hand.
        if (CameraUtils.hasFroyo()) {
            dir = context.getExternalCacheDir();
        } else {
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return dir;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (CameraUtils.hasGingerbread()) {
            /** 外部存储是否可移动 */
            return Environment.isExternalStorageRemovable();
        }
        // When CameraUtils.hasGingerbread() is false, storage is treated as removable.
        return true;
    }

    /**
     * 获取图片缓存目录
     */
    public static String getStorageDirectory() {
        // Checked on every call, so the same name can resolve to a different root as storage is
        // mounted or unmounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? mSdRootPath + FOLDER_NAME
                : mDataRootPath + FOLDER_NAME;
    }

    public static String getStorageTempDirectory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? mSdRootPath + IMAGE_TEMP_DIRECTORY
                : mDataRootPath + IMAGE_TEMP_DIRECTORY;
    }

    /**
     * Returns true only when the chmod command exits with status 0. A failed mkdirs is not
     * checked, and any exception is logged and returns false.
     */
    public static boolean createFolder(String destPath) {
        boolean createResult = false;
        Log.d("tag", "+ createWholePermissionFolder()");
        try {
            File folder = new File(destPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // folder is concatenated through File.toString(), which gives its path.
            String cmd = "chmod 777 " + folder;
            java.lang.Process p = Runtime.getRuntime().exec(cmd);
            int status = p.waitFor();
            if (status == 0) {
                createResult = true;
                Log.d("tag", "Modify folder permission success!");
            } else {
                createResult = false;
                Log.i("tag", "Modify folder permission fail!");
            }
        } catch (Exception e) {
            Log.i("tag", "Modify folder permission exception!: " + e.toString());
        }
        Log.d("tag", "- createWholePermissionFolder()");

        return createResult;
    }

    public static boolean hasSdcard() {
        // True only when the state is exactly MEDIA_MOUNTED. Read-only mounts count as false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String readFileData(String path) {
        FileInputStream fin = null;
        String res = null;
        try {
            fin = new FileInputStream(path);
            // The buffer is sized from available(), which for a local file is its remaining
            // length, and filled with a single read.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null if the file cannot be opened or read. Bytes are decoded as UTF-8.
        return res;
    }


}
