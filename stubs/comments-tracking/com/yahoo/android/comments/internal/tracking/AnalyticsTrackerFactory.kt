// Stand-in for the comments SDK's analytics tracker (not served by any registry): logs the comment screens' analytics events with the launch's tracking data.
package com.yahoo.android.comments.internal.tracking

import android.util.Log
import com.yahoo.android.comments.api.config.LaunchConfig
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event

class AnalyticsTrackerFactory {
    fun build(launchConfig: LaunchConfig): AnalyticsEventDelegate = object : AnalyticsEventDelegate {
        override fun trackEvent(type: AnalyticsEventType, event: Event) {
            val tracking = launchConfig.trackingConfig
            Log.d("CommentsAnalytics", "${type.value} conversation=${launchConfig.conversationId} partner=${tracking.partnerId} page=${tracking.pageType}")
        }
    }
}
