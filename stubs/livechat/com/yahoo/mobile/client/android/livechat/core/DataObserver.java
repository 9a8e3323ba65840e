// Stand-in for the livechat library's DataObserver (not served by a registry): delivers updates of one chat-room value.
package com.yahoo.mobile.client.android.livechat.core;

public abstract class DataObserver<T> {

    public interface DataUpdateListener<T> {
        void onDataUpdate(T data);
    }

    private DataUpdateListener<T> listener;
    private boolean started;

    public void setDataUpdateListener(DataUpdateListener<T> listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        started = true;
        T value = currentValue();
        if (value != null) {
            notifyUpdate(value);
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** The value held now, delivered when observing starts. */
    protected abstract T currentValue();

    protected void notifyUpdate(T value) {
        DataUpdateListener<T> l = listener;
        if (started && l != null) {
            l.onDataUpdate(value);
        }
    }
}
