package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *  A Clock object dispatches {@link ClockEventListener#onTick(String)} calls to update time with the specified
 *  time interval.
 */
public class Clock {

    private static final String TAG = "Clock";

    /**
     * Listener for clock ticks.
     */
    public interface ClockEventListener {

        /**
         * Dispatched whenever clock has been ticked.
         */
        void onTick(String name);
    }

    /**
     * Clock name.
     */
    private final String mName;

    /**
     * Time interval at which dispatch clock event - {@link ClockEventListener#onTick(String)}.
     */
    private final long mInterval;

    /**
     * Handler to handle clock with interval specified.
     */
    private final Handler mHandler;

    /**
     * A runnable to dispatch clock event - {@link ClockEventListener#onTick(String)}.
     */
    private final DispatchClockEventRunnable mDispatchClockEventRunnable = new DispatchClockEventRunnable();

    /**
     * Clock event listener list.
     */
    private final List<ClockEventListener> mClockEventListenerList = new ArrayList<>();

    /**
     * Guards against posting the runnable twice, which would double the tick rate.
     */
    private boolean mIsRunning = false;

    /**
     * new Handler() binds to the calling thread's Looper. It must be called on a thread that has
     * one, and ticks run on that thread.
     */
    public Clock(final String name, final long interval) {
        this(name, interval, new Handler());
    }

    @VisibleForTesting
    public Clock(final String name, final long interval, final Handler handler) {
        mName = name;
        mInterval = interval;
        mHandler = handler;
    }

    /**
     * Add a clock event listener.
     *
     * @param clockEventListener a clock event listener
     */
    public void addClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.add(clockEventListener);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Removes all clock event listeners.
     */
    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    /**
     * Removes a clock event listener.
     *
     * @param clockEventListener a clock event listener
     */
    public void removeClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.remove(clockEventListener);
    }

    /**
     * Start a clock.
     *
     * @param delayMillis the delay time to dispatch {@link ClockEventListener#onTick(String)}
     */
    public void start(final long delayMillis) {
        // A start while running is ignored, including its delay.
        if (!mIsRunning) {
            mIsRunning = true;
            mHandler.postDelayed(mDispatchClockEventRunnable, delayMillis);
        } else {
            Log.i(TAG, "Clock is running already!");
        }
    }

    /**
     * Stop a clock.
     */
    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            mHandler.removeCallbacks(mDispatchClockEventRunnable);
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!");
        }
    }

    public class DispatchClockEventRunnable extends SafeRunnable {
        @Override
        public void safeRun() {
            // Listeners run in insertion order. Adding or removing a listener from inside onTick
            // takes effect on the next tick.
            for (final ClockEventListener clockEventListener : new ArrayList<>(mClockEventListenerList)) {
                clockEventListener.onTick(mName);
            }

            // Re-posted after all listeners return, unless one of them stopped the clock, so the
            // time spent in listeners adds to each interval.
            if (mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
