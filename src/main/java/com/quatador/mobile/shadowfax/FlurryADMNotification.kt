/*
 * Adapts ADM push intents to the Flurry notification pipeline through a lazily created singleton.
 * convertToJson reads the intent extras and flattens their string values into a JSON object with
 * the base class converter. It returns null when the extras are missing or the conversion throws.
 * Refreshed tokens are stored in the base class field, and no default notification filter is
 * supplied. The VisibleForTesting wrappers only forward to the protected conversion and filter
 * methods.
 */
package com.quatador.mobile.shadowfax

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.flurry.android.marketing.messaging.notification.FlurryNotification
import com.flurry.android.marketing.messaging.notification.FlurryNotificationFilter
import org.json.JSONObject

class FlurryADMNotification private constructor(): FlurryNotification<Intent>() {
    var isADMAutoIntegration = false
        internal set

    internal fun convertBundleToJson(bundle: Bundle?) : JSONObject {
        // A null bundle yields an empty JSON object rather than null.
        bundle?: return JSONObject()

        val msgMap: MutableMap<String, String> = HashMap()
        for (key in bundle.keySet()) {
            // Bundle.getString returns null for values that are not strings, so those keys are
            // left out of the map.
            bundle.getString(key)?.let{
                msgMap[key] = it
            }
        }
        return FlurryNotification.convertMapToJson(msgMap)
    }

    @VisibleForTesting
    internal fun doConvertJson(message: Intent): JSONObject? {
        return convertToJson(message)
    }

    @VisibleForTesting
    internal fun getDefaultNotificationFilter(): FlurryNotificationFilter<Intent>? {
        return defaultNotificationFilter()
    }

    override fun tokenRefreshed(token: String) {
        this.token = token
    }

    override fun convertToJson(message: Intent): JSONObject? {
        val bundle: Bundle = message.extras ?: run {
            Log.w(TAG, "ADM message doesn't contain extra")
            return null
        }
        return try {
            convertBundleToJson(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "Can not parse ADM message")
            return null
        }
    }

    override fun defaultNotificationFilter(): FlurryNotificationFilter<Intent>? {
        return null
    }

    companion object {
        private const val TAG = "FlurryADMNotification"

        @JvmStatic
        fun getInstance(): FlurryADMNotification {
            // Double-checked locking: the volatile field lets the unlocked check see a fully built
            // instance, and the second check inside the lock stops two threads from each creating
            // one.
            if (sInstance == null) {
                synchronized(FlurryADMNotification::class.java) {
                    if (sInstance == null) {
                        sInstance = FlurryADMNotification()
                    }
                }
            }
            return sInstance!!
        }

        @Volatile
        internal var sInstance: FlurryADMNotification? = null
    }

    init {
        // This runs after the property initializer above, so it always reports false here.
        notifyIntegrationType(isADMAutoIntegration)
    }
}
