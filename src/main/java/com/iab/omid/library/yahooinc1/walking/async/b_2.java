package com.iab.omid.library.yahooinc1.walking.async;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b_2 extends AsyncTask<Object, Void, String>
{
    protected final b_3 b;
    public a_2 a;

    public b_2(b_3 dataProvider)
    {
        this.b = dataProvider;
    }

    public void a(a_2 listener)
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
    public interface b_3
    {
        JSONObject a();
        void a(JSONObject jsonObject);
    }

    // Notified when a task has finished
    public interface a_2
    {
        void a(b_2 task);
    }

}
