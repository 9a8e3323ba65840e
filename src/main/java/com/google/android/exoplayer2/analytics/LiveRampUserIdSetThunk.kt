/*
 * Multi-role callback whose meaning of target and context depends on the entry point. complete
 * sets a circular bitmap on an ImageView, and onSuccess starts listening for SMS-retrieved
 * broadcasts. invoke either forwards a playback error to DefaultAnalyticsCollector.k (type 0) or,
 * for any other type, updates a user extent's id set and retry counters from the outcome of its
 * active request. Only invoke reads type.
 */
package com.google.android.exoplayer2.analytics

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import behaviorgraph.ExtentThunk
import behaviorgraph.Graph
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampUserExtent
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger
import com.quatador.mobile.platform.phoenix.core.BitmapUtils
import com.quatador.mobile.platform.phoenix.core.ImageLoader
import com.quatador.mobile.platform.phoenix.core.SmsRetrieverState

// Type 0 forwards an analytics event; any other type handles a LiveRamp user's id set requests.
class LiveRampUserIdSetThunk(
    @JvmField val target: Any?,
    @JvmField val context: Any?,
    @JvmField val type: Int
) : ListenerSet.Event<Any>,
    ExtentThunk<Any>,
    OnSuccessListener<Void?>,
    ImageLoader.IAccountImageLoaderListener {

    override fun complete(source: Bitmap?) {
        // A null bitmap does nothing; a null context yields a null drawable, which clears the
        // ImageView's image.
        source?.let { safeSource ->
            BitmapUtils.getInstance()
            val drawable: RoundedBitmapDrawable? = (context as Context?)?.let { safeContext ->
                RoundedBitmapDrawableFactory.create(safeContext.resources, safeSource).also { it.isCircular = true }
            }
            (target as ImageView).setImageDrawable(drawable)
        }
    }

    override fun invoke(listener: Any) {
        when (type) {
            0 -> DefaultAnalyticsCollector.k(
                (target as AnalyticsListener.EventTime),
                (context as PlaybackException),
                (listener as AnalyticsListener)
            );
            else -> {
                listener as LiveRampUserExtent
                var user = target as LiveRampUserExtent
                var graph = context as Graph

                // On the pass where the user was just added, idSet is seeded from the cached
                // collection entry for this guid; a missing collection, map or entry leaves idSet
                // untouched.
                if(user.didAdd.justUpdated()) {
                    var idSet = user.idSet

                    var collection = user.liveRampExtent.cachedIdSets.value()
                    collection.let {
                        val collection = it ?: return@let
                        val testIdSets = collection.idSets ?: return@let
                        testIdSets.get(user.guid)?.let { found -> idSet.update(found) }

                    }
                } else {
                    var request = user.activeRequest
                    // Request results are looked at only while a request is traced as active.
                    if(request.traceValue() != null) {
                        var args = request.traceValue()
                        if(user.requestSuccess.justUpdated()) {
                            // This is an identity check, not equality: only the exact args object
                            // of the active request marks it completed. A success from any request
                            // still updates idSet or the retry count below.
                            if(user.requestSuccess.value()?.first === args) {
                                user.activeRequestCompleted.update()
                            }
                            var argsSuccess = user.requestSuccess.value()
                            var guidIdSet = argsSuccess?.second
                            var resultIdSet = argsSuccess?.second;
                            var graphGlobal = graph.currentEvent;

                            var now = graphGlobal?.timestamp ?: Global.getInstance().now();

                            // A result counts only if its refreshDate is later than now. For
                            // example, refreshDate 500 with now 600 is handled like a failure,
                            // incrementing consecutiveRetries and firing refreshFailed.
                            if(guidIdSet != null && resultIdSet != null && resultIdSet.refreshDate > now) {
                                user.idSet.update(resultIdSet)
                                user.consecutiveRetries.update(0)
                            } else {
                                user.consecutiveRetries.update(user.consecutiveRetries.value().plus(1))
                                user.refreshFailed.update()
                            }
                        } else {
                            // Failures follow the same rules: completion happens only for the
                            // identical args, while every failure raises the retry count by one.
                            if(user.requestFailure.justUpdated()) {
                                var resultOnFailure = user.requestFailure.value()
                                var isEquals = resultOnFailure?.first === args
                                if(isEquals == true) {
                                    user.activeRequestCompleted.update()
                                }
                                user.consecutiveRetries.update(user.consecutiveRetries.value().plus(1))
                                user.refreshFailed.update()
                            }
                        }
                    }
                };
            }
        }
    }

    override fun onSuccess(v: Void?) {
        val state = target as SmsRetrieverState
        state.status = SmsRetrieverState.Status("status", "listening");
        AnalyticsLogger.getInstance().logEventWithParams("phnx_sms_retriever_start_success", null);
        var intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The receiver is stored on the state before registration, and the latch is opened last,
        // after registration.
        val receiver = state.SmsBroadcastReceiver()
        state.receiver = receiver
        // From API 33, registration must state an export flag, so RECEIVER_EXPORTED is passed
        // there; older versions use the two-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (context as Context).registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            (context as Context).registerReceiver(receiver, intentFilter);
        }
        state.latch.open();
    }
}
