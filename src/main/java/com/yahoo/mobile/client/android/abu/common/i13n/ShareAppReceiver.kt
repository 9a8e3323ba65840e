/*
 * Turns a share broadcast into an analytics event. On the soc_share action it copies the
 * serialized parameter map from the extras, adds the package of the app chosen as the destination,
 * and logs the event with the space id.
 */
package com.yahoo.mobile.client.android.abu.common.i13n

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

open class ShareAppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("soc_share" == intent.action) {
            val bundle = intent.extras ?: return
            val spaceId: Long = bundle.getLong("SPACE_ID")
            val params = HashMap<String, String>()
            @Suppress("UNCHECKED_CAST")
            (bundle.getSerializable(Yi13nParam.PARAMS) as? HashMap<String, String>)
                ?.let { params.putAll(it) }
            // Get the chosen component for the destination app name
            (intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT) as? ComponentName?)
                ?.let {
                    // Overwrites any dest entry that came in the serialized map.
                    params[Yi13nParam.DEST] = it.packageName
                }
            Yi13nUtils.logEvent(Yi13nParam.EVENT_SHARE_CLICK, spaceId, params)
        }
    }

    companion object {
        fun extractPstaid(intent: Intent): String? {
            val bundle = intent.extras ?: return null
            val params = bundle.getSerializable(Yi13nParam.PARAMS)
            // Returns null when the extras, the map or the pstaid entry is absent, or when the
            // parameters are not a HashMap.
            return (params as? HashMap<*, *>)?.get(Yi13nParam.PSTAID) as String?
        }
    }
}
