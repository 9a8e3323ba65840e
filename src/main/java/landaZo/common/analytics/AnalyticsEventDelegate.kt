package landaZo.common.analytics

import landaZo.common.model.Event

/**
 * Told of every analytics event the SDK sends, so the host app can track it too.
 */
interface AnalyticsEventDelegate {
    fun trackEvent(type: AnalyticsEventType, event: Event)
}
