/*
 * Mutable holder for one download: source URL, file name and target file, the notification and its
 * id used to show it, and the progress, size counters and status updated while bytes arrive.
 */
package com.quavora.chat.serve;

import android.app.Notification;

import java.io.File;

/**
 * 一个下载任务：地址、文件名、通知和进度
 */
public class DownloadTask {
    private String name;
    private String url;
    private int notifyID;
    private Notification notification;
    /**
     * Progress is a percentage; totalSize and currentSize have setters only, so they are written
     * but not read through this class.
     */
    private int progress;
    private long totalSize;
    private long currentSize;
    /**
     * Starts at 0, which is none of the three listed states, until a setter runs.
     */
    private int downloadStatus;// 1 下载中，2 成功，3 失败
    private File file;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getNotifyID() { return notifyID; }
    public void setNotifyID(int notifyID) { this.notifyID = notifyID; }
    public Notification getNotification() { return notification; }
    public void setNotification(Notification notification) { this.notification = notification; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
}
