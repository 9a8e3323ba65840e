package com.iab.omid.library.yahooinc1.walking.async;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single thread
public class TaskQueue implements AsyncStateTask.TaskListener
{
    public final ArrayDeque<AsyncStateTask> b = new ArrayDeque<>();
    public final ThreadPoolExecutor a;
    public AsyncStateTask c = null;

    public TaskQueue() {

        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        // One thread at most, so queued tasks never run concurrently.
        a = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                        queue);

    }

    @Override
    public void a(AsyncStateTask task)
    {
        // Null when the queue is empty, so b() starts the next task.
        c = null;
        c = b.poll();
        if (c != null)
            c.a(a);
    }

    public void b(AsyncStateTask task)
    {

        task.a(this);
        b.add(task);

        // Otherwise the running task's completion in a() starts the next one.
        if (c == null) {
            c = b.poll();
            if (c != null)
                c.a(a);
        }

    }

}
