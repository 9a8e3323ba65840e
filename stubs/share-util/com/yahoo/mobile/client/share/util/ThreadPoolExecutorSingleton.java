// Stand-in for the shared utility library's process-wide background thread pool.
package com.yahoo.mobile.client.share.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolExecutorSingleton extends ThreadPoolExecutor {
    private static volatile ThreadPoolExecutorSingleton instance;

    private ThreadPoolExecutorSingleton() {
        super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutorSingleton getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolExecutorSingleton.class) {
                if (instance == null) instance = new ThreadPoolExecutorSingleton();
            }
        }
        return instance;
    }
}
