package com.iab.omid.library.yahooinc1.walking.async;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncStateTask extends AsyncTask<Object, Void, String>
{
    protected final StateProvider b;
    public TaskListener a;

    public AsyncStateTask(StateProvider dataProvider)
    {
        this.b = dataProvider;
    }

    public void a(TaskListener listener)
    {
        a = listener;
    }

    @Override
    public void onPostExecute(String result)
    {

        // Subclasses that override this must call super, or the listener never learns the task
        // finished.
        if (a != null)
            a.a(this);

    }

    public void a(ThreadPoolExecutor executor) {

        // Runs on the given executor instead of AsyncTask's default one.
        executeOnExecutor(executor);

    }

    // Holds the last published state
    public interface StateProvider
    {
        JSONObject a();
        void a(JSONObject jsonObject);
    }

    // Notified when a task has finished
    public interface TaskListener
    {
        void a(AsyncStateTask task);
    }

}
