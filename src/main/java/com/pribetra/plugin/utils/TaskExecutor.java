/*
 * Runs tasks on one shared static thread pool and reports whether the caller is on the main
 * looper's thread.
 */
package com.pribetra.plugin.utils;

import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private static int corePoolSize = 5;
    private static int maximumPoolSize = 100;
    private static int keepAliveTime = 10000;
    /**
     * The queue holds 10 tasks. While earlier tasks are still running, tasks 1–5 start core
     * threads, tasks 6–15 wait in the queue, and tasks 16 and up start extra threads up to 100 in
     * total. Past that, execute throws RejectedExecutionException.
     */
    private static BlockingQueue workQueue = new ArrayBlockingQueue<Runnable>(corePoolSize * 2);
    private static ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * keepAliveTime is read in seconds here, so idle extra threads stay alive for 10000 seconds.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    public static boolean isMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        } else {
            return false;
        }
    }
}
