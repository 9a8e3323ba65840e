package com.dratemex.mobile.client.android.player.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.safePostDelayed

/**
 * Clock adds tick events to any given callbacks with given interval.
 * Each clock instance needs to have a name and tick interval (in milli seconds) at construction time.
 * To use this clock, we need to add the event listeners and start the clock.
 * Clock can't start itself until start() is invoked.
 *
 * The interval of each tick event is not guaranteed to be "accurate" (not exactly equal to given interval).
 * For example, assuming that we want it to tick each 100 milli seconds,
 * the system can tick at t0, t0 + 98, t0 + 200, t0 + 303 ... etc.
 * Don't expect that each of these to be "exact" multiplication of 100 milli seconds.
 */
@InternalApi
class Clock @VisibleForTesting constructor(
    private val mName: String?,
    private val mInterval: Long,
    private val mHandler: Handler
) {

    /**
     * Ticks are posted on the main looper, so listeners run on the main thread.
     */
    constructor(name: String?, interval: Long) : this(name, interval, Handler(Looper.getMainLooper()))

    companion object {
        private const val TAG = "Clock"
    }

    /**
     * Duplicates are allowed, and a listener added twice ticks twice. Listeners must not add or
     * remove listeners inside onTick, because the tick loop iterates this list directly.
     */
    private val clockEventListeners: MutableList<ClockEventListener> =
        ArrayList<ClockEventListener>()

    private var running = false

    private val tickRunnable = TickRunnable()

    fun interface ClockEventListener {
        fun onTick(name: String?)
    }

    fun isRunning() = running

    fun addClockEventListener(listener: ClockEventListener) {
        clockEventListeners.add(listener)
    }

    fun containClockEventListener(listener: ClockEventListener?): Boolean {
        return clockEventListeners.contains(listener)
    }

    fun removeAllClockEventListeners() {
        clockEventListeners.clear()
    }

    fun removeClockEventListener(listener: ClockEventListener?) {
        clockEventListeners.remove(listener)
    }

    /**
     * startDelay applies only to the first tick; later ticks follow mInterval. Calling start while
     * running has no effect.
     */
    fun start(startDelay: Long) {
       if (!running) {
           running = true
           mHandler.safePostDelayed(tickRunnable, startDelay)
       } else {
           Log.i(TAG, "Clock is running already!")
       }
    }

    fun stop() {
        if (running) {
            running = false
            // This drops the pending tick, so no further onTick happens until start is called
            // again.
            mHandler.removeCallbacks(tickRunnable)
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!")
        }
    }

    private inner class TickRunnable() :
        SafeRunnable() {
        override fun safeRun() {
            for (clockEventListener in clockEventListeners) clockEventListener.onTick(mName)
            // The next tick is scheduled after every listener returns, so the time spent in
            // listeners adds to each interval.
            if (running) mHandler.safePostDelayed(this@TickRunnable, mInterval)
        }
    }
}
