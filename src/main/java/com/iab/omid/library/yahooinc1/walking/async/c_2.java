package com.iab.omid.library.yahooinc1.walking.async;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single thread
public class c_2 implements b_2.a_2
{
    public final ArrayDeque<b_2> b = new ArrayDeque<>();
    public final ThreadPoolExecutor a;
    public b_2 c = null;

    public c_2() {

        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

        // One thread at most, so queued tasks never run concurrently.
        a = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                        queue);

    }

    @Override
    public void a(b_2 task)
    {
        // Null when the queue is empty, so b() starts the next task.
        c = null;
        c = b.poll();
        if (c != null)
            c.a(a);
    }

    public void b(b_2 task)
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
