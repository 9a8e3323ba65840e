/*
 * Base for background tasks that read or write a shared StateProvider. A subclass does its work in
 * doInBackground, and start runs it on the given executor. onPostExecute runs on the main thread
 * and then tells the registered TaskListener, which can use that signal to start the next task.
 */
package com.iab.omid.library.yahooinc1.walking.async;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncStateTask extends AsyncTask<Object, Void, String>
{
    protected final StateProvider stateProvider;
    public TaskListener listener;

    public AsyncStateTask(StateProvider dataProvider)
    {
        this.stateProvider = dataProvider;
    }

    public void setListener(TaskListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(String result)
    {

        // A task started without setListener still completes; the check only skips the
        // notification.
        if (listener != null)
            listener.onTaskCompleted(this);

    }

    public void start(ThreadPoolExecutor executor) {

        executeOnExecutor(executor);

    }

    // Holds the last published state
    public interface StateProvider
    {
        JSONObject getState();
        void setState(JSONObject jsonObject);
    }

    // Notified when a task has finished
    public interface TaskListener
    {
        void onTaskCompleted(AsyncStateTask task);
    }

}
