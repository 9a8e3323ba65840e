/*
 * Another multiplexed Runnable whose kind selects one deferred step on target, including the Room
 * auto-close check that shuts an idle delegate database. Kinds 0 through 7 cast target to a fixed
 * type. Any other kind treats target as a MainThreadDisposable and disposes it.
 */
package androidx.room

import android.os.SystemClock
import android.widget.EditText
import com.google.android.material.datepicker.DateSelector
import com.quatador.mobile.analytics.Analytics
import com.quatador.mobile.analytics.OAEventLoggingListener
import com.verizon.ads.support.VideoViewabilityRuleComponent
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.yahoo.mobile.client.android.newsabu.mytab.MyTabFragment
import io.reactivex.rxjava3.android.MainThreadDisposable
import kotlin.jvm.functions.Function0
import org.prebid.mobile.LogUtil
import org.prebid.mobile.rendering.views.webview.mraid.BaseJSInterface

/** Runs one of several posted tasks, chosen by [kind], on [target]. */
class b_2(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val autoCloser = target as AutoCloser
                // All checks and the close run under the AutoCloser lock, so they form one step
                // with respect to any other code holding the same lock.
                synchronized(autoCloser.lock) {
                    // Returns early while less than autoCloseTimeoutInMs has passed since the last
                    // decrement; for example, with a 1000 ms timeout and a decrement 400 ms ago,
                    // nothing closes yet.
                    if (SystemClock.uptimeMillis() - autoCloser.lastDecrementRefCountTimeStamp < autoCloser.autoCloseTimeoutInMs) return
                    // Any outstanding reference keeps the database open.
                    if (autoCloser.refCount != 0) return
                    val onAutoCloseCallback = autoCloser.onAutoCloseCallback
                        ?: throw IllegalStateException("onAutoCloseCallback is null but it should have been set before use. Please file a bug against Room at: https://issuetracker.google.com/issues/new?component=413107&template=1096568")
                    // The callback runs before the delegate is closed. delegateDatabase is cleared
                    // afterwards, even when it was already closed or null.
                    onAutoCloseCallback.run()
                    val supportSQLiteDatabase = autoCloser.delegateDatabase
                    if (supportSQLiteDatabase != null && supportSQLiteDatabase.isOpen) {
                        supportSQLiteDatabase.close()
                    }
                    autoCloser.delegateDatabase = null
                }
            }
            1 -> DateSelector.a(target as EditText)
            2 -> {
                val listener = target as OAEventLoggingListener
                // The contains check keeps the same listener from being registered twice.
                if (!Analytics.instance.eventLoggingListeners.contains(listener)) {
                    Analytics.instance.eventLoggingListeners.add(listener)
                }
            }
            3 -> (target as VideoViewabilityRuleComponent).update()
            4 -> {
                val logger = VerizonNativeVideoComponent.logger
                val mediaEvents = (target as VerizonNativeVideoComponent).mediaEvents
                // Without a media events object the pause report is skipped. OMSDK errors are
                // logged, not rethrown.
                if (mediaEvents != null) {
                    try {
                        mediaEvents.pause()
                        logger.d("Fired OMSDK pause event.")
                    } catch (e: Throwable) {
                        logger.e("Error occurred firing OMSDK pause event.", e)
                    }
                }
            }
            5 -> (target as Function0<*>).invoke()
            6 -> MyTabFragment.runDeferred(target as MyTabFragment)
            7 -> {
                val baseJSInterface = target as BaseJSInterface
                LogUtil.debug("BaseJSInterface", "MRAID OnReadyExpanded Fired")
                val mraidBridge = baseJSInterface.b
                // The expanded state change is sent before the ready-expanded notification.
                mraidBridge.executeStateChange("expanded")
                mraidBridge.executeOnReadyExpanded()
            }
            else -> (target as MainThreadDisposable).onDispose()
        }
    }
}
