/*
 * Downloads a URL to a file on a new thread per call and reports back on the main looper:
 * onDownloading for each change in whole percentage, then one of onDownloadSuccess or
 * onDownloadFailed. The shared instance holds only a main-thread Handler, so concurrent downloads
 * run independently.
 */
package com.quavora.chat.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在后台线程把 url 存到 saveDir/fileName，进度（百分比）和结果在主线程回调
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 is raised as an IOException, so it ends in
                    // onDownloadFailed like a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                    }
                    // getContentLength returns -1 when the server sends no length; progress then
                    // stays 0 throughout, but the file is still written.
                    long total = conn.getContentLength();
                    final File file = new File(saveDir, fileName);
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len, last = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        // Integer percent computed in long so large files don't overflow, e.g.
                        // 8192 of 20000 bytes gives 819200 / 20000 = 40.
                        final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // Posting only on a change limits callbacks to at most 101 per download
                        // instead of one per 8 KB read.
                        if (progress != last) {
                            last = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0-100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
