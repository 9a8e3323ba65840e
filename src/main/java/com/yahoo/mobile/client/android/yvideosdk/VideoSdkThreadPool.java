/*
 * Runs SDK background work on one cached thread pool, which reuses idle threads and adds new ones
 * on demand; Dagger injects the instance, and callers pass Runnables to execute.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Background threads for the video SDK's work. */
@Singleton
public class VideoSdkThreadPool {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Inject
    public VideoSdkThreadPool() {
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
