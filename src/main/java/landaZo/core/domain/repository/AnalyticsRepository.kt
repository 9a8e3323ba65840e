/*
 * Declares how a post's analytics events and error events are sent; both calls suspend and give
 * the caller nothing back.
 */
package landaZo.core.domain.repository

import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.domain.model.ErrorEvent

interface AnalyticsRepository {
    suspend fun sendEvent(postId: String, eventData: Event, eventType: AnalyticsEventType)
    suspend fun sendErrorEvent(postId: String, errorEvent: ErrorEvent)
}
