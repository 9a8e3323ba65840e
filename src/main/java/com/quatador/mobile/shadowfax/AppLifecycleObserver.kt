/*
 * Starts a registration-ID check each time the app process comes to the foreground. register
 * attaches the observer to the process lifecycle. When called from another thread, it posts that
 * work to the main looper, because lifecycle observers must be added on the main thread. onStart
 * then runs the check with isPushTokenChanged set to false.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

class AppLifecycleObserver(private val appContext: Context, private var shadowfaxNotificationManager: ShadowfaxNotificationManager) :
    LifecycleObserver {

    /**
     * Looked up from ProcessLifecycleOwner on every access rather than stored.
     */
    internal val lifeCycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    fun register() {
        try {
            // The observer is added on the main thread
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                runInMainThread(Handler(Looper.getMainLooper()))
            } else {
                lifeCycle.addObserver(this)
            }
        } catch (e: Throwable) {
            EventLogger.getInstance()
                .logTelemetryEvent("shfx_app_lifecycle_observer_register_failure",
                    "shfx_app_lifecycle_observer_register_failure", 0L, 0, null)
        }
    }

    @VisibleForTesting
    fun runInMainThread(mainLoopHandler: Handler) {
        mainLoopHandler.post { addObserverOnMainThread(this) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // With false, only endpoints whose cached timestamp is more than a week old get
        // re-registered.
        CheckAndRefreshRegistrationIdTask().execute(appContext, shadowfaxNotificationManager, false)
    }

    companion object {
        private fun addObserverOnMainThread(observer: AppLifecycleObserver) {
            observer.lifeCycle.addObserver(observer)
        }
    }


}
