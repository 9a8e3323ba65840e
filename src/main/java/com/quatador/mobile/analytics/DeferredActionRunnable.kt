/*
 * Runs one of six deferred actions, chosen by the kind code given at construction. Each action
 * casts the untyped subject and payload to the types that kind expects. Kinds 0 to 4 each map to a
 * fixed case, and any other value falls into the span-processor case. A kind that doesn't match
 * the objects passed in fails with a ClassCastException when run.
 */
package com.quatador.mobile.analytics

import android.os.Message
import android.view.View

import androidx.browser.customtabs.CustomTabsIntent

import com.quatador.mobile.privacy.PrivacyLinkActivity
import com.quatador.mobile.privacy.PrivacySession
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.ui.view.viewholder.UnpostedMessageViewHolder
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

import io.embrace.android.embracesdk.internal.comms.delivery.EmbraceDeliveryCacheManager
import io.embrace.android.embracesdk.internal.comms.delivery.PendingApiCalls
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor

import java.util.logging.Level

import org.prebid.mobile.rendering.mraid.handler.FetchPropertiesHandler

/**
 * Deferred action runnable for generic actions that needs a subject and the runnable payload
 */
class DeferredActionRunnable(private val subject: Any, private val payload: Any, private val kind: Int) : Runnable {

    override fun run() {
        val payload = payload
        val subject = subject
        when (kind) {
            // Notifies every registered listener. Each listener must be an OAEventLoggingListener,
            // and the payload must be an Int, or the cast throws.
            0 -> Analytics.instance.eventLoggingListeners.forEach { listener ->
                (listener as OAEventLoggingListener).didAddGlobalParameter(subject as String, payload as Int)
            }
            1 -> {
                val activity = subject as PrivacyLinkActivity
                val response = payload as PrivacySession.Response
                activity.progressBar.visibility = View.GONE
                val intent = CustomTabsIntent.Builder().build()
                // Once the progress bar is hidden, nothing else happens if the activity is already
                // finishing.
                if (!activity.isFinishing) {
                    // The activity finishes only after a successful launch. Any exception from
                    // launchUrl leaves it open and shows an error dialog instead.
                    try {
                        intent.launchUrl(activity, response.uri)
                        activity.finish()
                    } catch (e: Exception) {
                        activity.showErrorDialog()
                    }
                }
            }
            2 -> {
                val holder = subject as UnpostedMessageViewHolder
                val res = holder.context.resources
                // The width comes from the attachment view's measured size, which is 0 before it
                // has been measured. The height is fixed by a dimension resource.
                val width = holder.imageAttachmentView.measuredWidth
                val height = res.getDimensionPixelSize(com.yahoo.canvass.R.dimen.canvass_max_image_height)
                ViewBindingUtils.loadImage(holder.imageAttachmentView, payload as ImageMessageDetailsImage, width, height)
            }
            3 -> {
                val mgr2 = subject as EmbraceDeliveryCacheManager
                val calls = payload as PendingApiCalls
                mgr2.a_4.cacheObject("failed_api_calls.json", calls, PendingApiCalls::class.java)
            }
            4 -> {
                val msg = payload as Message
                val handler = this.subject as FetchPropertiesHandler
                try {
                    // Any exception thrown while reading the value or inside onResult is passed to
                    // onError rather than escaping the runnable.
                    handler.a.onResult(msg.data.getString("value"))
                } catch (e: Exception) {
                    handler.a.onError(e)
                }

            }
            else -> { // SimpleSpanProcessor
                val processor = subject as SimpleSpanProcessor
                val result = payload as CompletableResultCode
                // The result is removed through the processor before its outcome is checked. A
                // failed result is only logged at FINE level.
                processor.c.remove(result)
                if (!result.isSuccess) {
                    SimpleSpanProcessor.e.log(Level.FINE, "Exporter failed")
                }
            }
        }
    }
}
