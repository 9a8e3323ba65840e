/*
 * Wraps one untyped value a and implements several unrelated callback interfaces, each of which
 * casts a to the one type it needs. Only the method matching what a actually holds can run; the
 * others throw ClassCastException. The color-space converter in i_2 builds one around a platform
 * RGB space and uses invoke as the opto-electronic transfer function.
 */
package androidx.compose.ui.graphics

import android.graphics.ColorSpace
import android.util.Log
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.verizon.ads.Bid
import com.verizon.ads.BidRequestListener
import com.verizon.ads.ErrorInfo
import com.verizon.ads.Logger
import com.verizon.ads.inlineplacement.BidReceivedRunnable
import com.verizon.ads.inlineplacement.BidRequestErrorRunnable
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer
import kotlinx.coroutines.CompletableDeferred

class g_2(
    @JvmField val a: Any?
) : DoubleFunction, Interpolator, OnCompleteListener<Any?>, BidRequestListener, AdsLoader.Provider {
    /**
     * Bridges a Task to a coroutine CompletableDeferred: an exception is checked first and fails
     * the deferred, a cancelled task without an exception cancels it, and otherwise it completes
     * with the task's result.
     */
    override fun onComplete(task: Task<Any?>) {
        val error = task.exception
        @Suppress("UNCHECKED_CAST")
        val deferred = a as CompletableDeferred<Any?>

        if (error == null) {
            if (task.isCanceled) deferred.cancel() else deferred.complete(task.result)
        } else {
            deferred.completeExceptionally(error)
        }
    }

    /**
     * The error case wins when error is non-null, even if a bid is also given. Each case is logged
     * at debug level, and the listener held in a is then called through the factory's callback
     * executor rather than directly; a null listener means only logging happens.
     */
    override fun onComplete(bid: Bid?, error: ErrorInfo?) {
        val executor = InlineAdFactory.callbackExecutor
        val logger = InlineAdFactory.logger
        val listener = a as BidRequestListener?

        if (error != null) {
            if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                logger.d("Error requesting bid: $error")
            }
            listener?.let { bidListener ->
                executor.execute(BidRequestErrorRunnable(bidListener, error))
            }
        } else {
            if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                logger.d(String.format("Bid received: %s", bid))
            }
            listener?.let { bidListener ->
                executor.execute(BidReceivedRunnable(bidListener, bid))
            }
        }
    }

    override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader? =
        (a as SimpleVDMSPlayer).getAdsLoader(adsConfiguration)

    /**
     * a holds the easing description; the float input is widened to double for the easing and
     * narrowed back.
     */
    override fun getInterpolation(value: Float): Float =
        Easing.getInterpolator(a as String).get(value.toDouble()).toFloat()

    /**
     * a must be an RGB platform space; the value goes through its OETF.
     */
    override fun invoke(value: Double): Double =
        ((a as ColorSpace) as ColorSpace.Rgb).getOetf().applyAsDouble(value)
}
