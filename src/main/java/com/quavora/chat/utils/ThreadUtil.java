/*
 * Runs each task on its own new, unpooled thread and returns at once.
 */
package com.quavora.chat.utils;

/**
 * 在后台线程执行任务
 */
public class ThreadUtil {
    public static void runInThread(Runnable task) {
        new Thread(task).start();
    }
}
