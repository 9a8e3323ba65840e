package com.iab.omid.library.yahooinc1.walking.async;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single thread
public class TaskQueue implements AsyncStateTask.TaskListener
{
    public final ArrayDeque<AsyncStateTask> pendingTasks = new ArrayDeque<>();
    public final ThreadPoolExecutor executor;
    public AsyncStateTask currentTask = null;

    public TaskQueue() {

        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        // One thread at most, so queued tasks never run concurrently.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                        queue);

    }

    @Override
    public void onTaskCompleted(AsyncStateTask task)
    {
        // Null when the queue is empty, so submitTask() starts the next task.
        currentTask = null;
        currentTask = pendingTasks.poll();
        if (currentTask != null)
            currentTask.start(executor);
    }

    public void submitTask(AsyncStateTask task)
    {

        task.setListener(this);
        pendingTasks.add(task);

        // Otherwise the running task's completion in onTaskCompleted() starts the next one.
        if (currentTask == null) {
            currentTask = pendingTasks.poll();
            if (currentTask != null)
                currentTask.start(executor);
        }

    }

}
