/*
 * Runs each started intent's onHandleIntent on a background executor and stops the service once
 * tracked work has drained. Ordinary tasks go to a fixed pool sized by getMaxNumOfThreads and are
 * tracked in operationsQueue. Single-in-pool tasks go to a one-thread executor and are not
 * tracked. Each finished task posts a cleanup on the main-thread handler, which prunes finished
 * futures and schedules stopSelf 30 seconds after the queue empties; any new start cancels that
 * pending stop. Tasks tagged with key_timestamp can be cancelled through ACTION_REMOVE_PROCESSOR.
 */
package com.yahoo.mobile.client.android.newsabu.io.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The parent class for IntentService used in background network.
 */
public abstract class BackgroundIntentService extends Service {

    /**
     * An extra key, the value of which is true if operation executes in the single thread pool,
     * it will not be added to queue. Waiting finish will not be needed too.
     */
    public static final String KEY_SINGLE_IN_POOL = "single_in_pool";
    /**
     * Action to remove a pending operation.
     */
    public static final String ACTION_REMOVE_PROCESSOR =
            "com.yahoo.mobile.client.android.newsabu.action.ACTION_REMOVE_PROCESSOR";
    private static final String TAG = BackgroundIntentService.class.getSimpleName();
    private static final long STOP_SELF_DELAY = TimeUnit.SECONDS.toMillis(30);
    private ExecutorService threadPool;
    private ExecutorService singleThreadPool;
    /**
     * Created in onCreate on the main thread, so the cleanup and stop runnables run there too.
     * operationsQueue is only touched from that thread.
     */
    private Handler handler;
    private List<Future<?>> operationsQueue;
    private boolean redeliver = false;

    /**
     * Maps a key_timestamp extra to its future so remove can cancel it. Entries leave only through
     * remove.
     */
    private Map<String, Future<?>> futureMap = new HashMap<>();

    private final Runnable stopSelfRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "Stopping BackgroundIntentService.");
            stopSelf();
        }
    };

    private final Runnable onCompleteRunnable = new Runnable() {

        @Override
        public void run() {
            List<Future<?>> queueList = operationsQueue;
            // The index steps back after each removal so the element shifted into slot i is still
            // checked.
            for (int i = 0; i < queueList.size(); i++) {
                if (queueList.get(i).isDone() || queueList.get(i).isCancelled()) {
                    queueList.remove(i);
                    i--;
                }
            }
            // The delayed stop is posted after the loop, so a list already empty on entry also
            // posts it.
            if (queueList.isEmpty()) {
                handler.postDelayed(stopSelfRunnable, STOP_SELF_DELAY);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        threadPool = Executors.newFixedThreadPool(getMaxNumOfThreads());
        singleThreadPool = Executors.newSingleThreadExecutor();
        handler = new Handler();
        operationsQueue = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        threadPool.shutdown();
        singleThreadPool.shutdown();
        super.onDestroy();
    }

    public void setRedelivery(boolean enabled) {
        redeliver = enabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent or null action does nothing, but the start mode is still returned.
        if (intent != null && intent.getAction() != null) {

            Log.d(TAG, String.format("Starting BackgroundIntentService with action: %s.",
                    intent.getAction()));
            Log.d(TAG, String.format("Running %d threads.", getMaxNumOfThreads()));
            if (intent.getAction().equals(ACTION_REMOVE_PROCESSOR)) {
                remove(intent.getStringExtra("key_timestamp"),
                        intent.getBooleanExtra("key_interrupt_if_running", false));
            } else {

                // Cancels any pending delayed stop so the service stays alive for this new work.
                handler.removeCallbacks(stopSelfRunnable);

                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The finally block posts the cleanup even when onHandleIntent throws, so
                        // a failing task still lets the queue drain.
                        try {
                            onHandleIntent(intent);
                        } finally {
                            // Removing before posting coalesces several tasks that finish together
                            // into one pending cleanup pass.
                            handler.removeCallbacks(onCompleteRunnable);
                            handler.post(onCompleteRunnable);
                        }
                    }
                };
                final Future<?> future;

                if (intent.getBooleanExtra(KEY_SINGLE_IN_POOL, false)) {
                    future = singleThreadPool.submit(task);
                } else {
                    future = threadPool.submit(task);
                    // Only pool tasks are tracked, so single-in-pool work does not hold off the
                    // delayed stop.
                    operationsQueue.add(future);
                }

                String keyId = intent.getStringExtra("key_timestamp");
                if (keyId != null && !keyId.isEmpty()) {
                    futureMap.put(intent.getStringExtra("key_timestamp"), future);
                }
            }
        }

        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the intent
        // if the process is killed. START_NOT_STICKY does not restart it.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * Cancels the future stored under timeKey unless it has already finished, then forgets it and
     * drops it from the tracking queue. With mayInterruptIfRunning true, a running task's thread
     * is interrupted.
     */
    public void remove(String timeKey, boolean mayInterruptIfRunning) {
        Future<?> future = futureMap.get(timeKey);
        if (future != null) {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(mayInterruptIfRunning);
            }
            futureMap.remove(timeKey);
        }
        operationsQueue.remove(future);
    }

    /**
     * Pool size for ordinary tasks, read once in onCreate; subclasses override it to run tasks in
     * parallel.
     */
    public int getMaxNumOfThreads() {
        return 1;
    }

    public abstract void onHandleIntent(Intent intent);
}
