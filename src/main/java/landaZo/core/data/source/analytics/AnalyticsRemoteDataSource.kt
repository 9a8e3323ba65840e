/*
 * Contract for sending analytics events and error events, each scoped to a post id.
 */
package landaZo.core.data.source.analytics

import landaZo.common.model.Event
import landaZo.core.domain.model.ErrorEvent

interface AnalyticsRemoteDataSource {
    suspend fun sendEvent(postId: String, event: Event)
    suspend fun sendErrorEvent(postId: String, event: ErrorEvent)
}
