/*
 * Queue that hands Tasks on to a target queue, either one at a time (serial) or all at once
 * (concurrent). runAsync appends to pendingTasks and drains, cleanupTask clears the running slot
 * and drains again, and runSync queues an empty barrier task and waits for it before passing on
 * its own runnable. pendingTasks and currentTask change only under the instance lock.
 */
package com.yahoo.actorkit;

import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public class QueueImpl extends QueueBase {
    /**
     * In serial mode a non-null value stops draining until cleanupTask is called with this same
     * task.
     */
    public Task currentTask;
    public final LinkedList<Task> pendingTasks = new LinkedList<>();

    public QueueImpl(String str, QueueBase queueBase, boolean z) {
        super(str, queueBase, z);
    }

    // Hands pending tasks to the target; a non-concurrent queue runs only one task at a time.
    public final synchronized void drainTasks() {
        Task task;
        if (this.concurrent) {
            while (this.pendingTasks.size() > 0) {
                task = this.pendingTasks.remove();
                // Tasks already done, such as ones cancelled while waiting, are dropped without
                // being handed on.
                if (!task.isDone()) {
                    this.currentTask = task;
                    if (onActive(this.currentTask)) {
                        continue;
                    } else {
                        // If onActive refuses a task, it goes back to the front and draining
                        // stops, so queue order is kept for the next drain.
                        this.currentTask = null;
                        this.pendingTasks.addFirst(task);
                        return;
                    }
                }
            }
        } else while (this.currentTask == null && this.pendingTasks.size() > 0) {
            task = this.pendingTasks.remove();
            if (!task.isDone()) {
                this.currentTask = task;
                if (!onActive(this.currentTask)) {
                    this.currentTask = null;
                    this.pendingTasks.addFirst(task);
                    return;
                }
            }
        }
    }

    @Override // com.yahoo.actorkit.QueueBase
    public void cleanupTask(Runnable runnable) {
        synchronized (this) {
            if (this.currentTask == runnable) {
                this.currentTask = null;
            }
        }
        drainTasks();
    }

    /**
     * Always reports acceptance; with no target the task is recorded as current but is not run.
     */
    public boolean onActive(Task task) {
        if (this.target == null) {
            return true;
        }
        this.target.runAsync(task);
        return true;
    }

    @Override // com.yahoo.actorkit.QueueBase
    public Future<Void> runAfter(Runnable runnable, long delay) {
        Task task;
        if (runnable instanceof Task) {
            task = (Task) runnable;
        } else {
            task = new QueueImpl$DelayedTask(this, runnable);
        }
        // Delayed tasks bypass pendingTasks, so serial ordering does not apply to them; with no
        // target the returned task is never scheduled.
        if (this.target != null) {
            this.target.runAfter(task, delay);
        }
        return task;
    }

    @Override // com.yahoo.actorkit.QueueBase
    public Future<Void> runAsync(Runnable runnable) {
        Task task;
        if (runnable instanceof Task) {
            task = (Task) runnable;
        } else {
            task = new QueueImpl$RunnableTask(this, runnable);
        }
        synchronized (this) {
            this.pendingTasks.add(task);
            drainTasks();
        }
        return task;
    }

    @Override // com.yahoo.actorkit.QueueBase
    public void runSync(Runnable runnable) throws CancellationException {
        // The no-op barrier is handed on only after everything queued before it, so once it is
        // done the earlier tasks have been dispatched and, in serial mode, cleared.
        Task task = new Task(NO_OP);
        synchronized (this) {
            this.pendingTasks.add(task);
            drainTasks();
        }
        if (this.syncFlush) {
            for (QueueBase queueBase = this.target; queueBase != null; queueBase = queueBase.target) {
                queueBase.flush(task);
            }
        }
        // Only cancellation escapes; other exceptions from get are ignored and the loop checks
        // isDone again.
        while (!task.isDone()) {
            try {
                task.get();
            } catch (CancellationException e) {
                throw e;
            } catch (Exception e) {
            }
        }
        if (!wrapRunnable(runnable)) {
            wrapNextRunnable(runnable);
        }
        // Until this call the barrier still holds currentTask, so in serial mode tasks queued
        // meanwhile wait until the synchronous runnable has been passed on.
        cleanupTask(task);
    }

    @Override // com.yahoo.actorkit.QueueBase
    public boolean wrapRunnable(Runnable runnable) {
        return false;
    }
}
