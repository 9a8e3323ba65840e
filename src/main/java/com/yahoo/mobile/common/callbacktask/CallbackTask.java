package com.yahoo.mobile.common.callbacktask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * A named piece of background work whose {@link Result} goes to a {@link Callback} on the main
 * thread. Anything doInBackground throws becomes a failure result of the task's name.
 */
public abstract class CallbackTask<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String name;

    private final Callback<T> callback;

    public CallbackTask(String name, Callback<T> callback) {
        this.name = name;
        this.callback = callback;
    }

    public abstract Result<T> doInBackground() throws Throwable;

    protected Result<T> resultSuccess(T data) {
        return new Result<>(name, true, data, null);
    }

    protected Result<T> resultFailure(String errorMsg) {
        return Result.createFailureResult(name, errorMsg);
    }

    public String getName() {
        return name;
    }

    /** Runs doInBackground on the AsyncTask pool and posts the result to the callback. */
    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result<T> result;
                try {
                    result = doInBackground();
                } catch (Throwable throwable) {
                    result = Result.createFailureResult(name, throwable);
                }
                final Result<T> delivered = result;
                if (callback != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(delivered);
                        }
                    });
                }
            }
        });
    }
}
