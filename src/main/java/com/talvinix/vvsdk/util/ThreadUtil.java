package com.talvinix.vvsdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work runs on a cached thread pool; UI work is always posted to the main looper, even when the
 * caller already is on the main thread.
 */
public class ThreadUtil {
    private static final ExecutorService workers = Executors.newCachedThreadPool();

    public static void runOnWorkThread(Runnable task) {
        workers.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void execute(Runnable task) {
        runOnUiThread(task);
    }
}
