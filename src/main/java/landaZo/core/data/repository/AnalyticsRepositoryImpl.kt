/*
 * Sends analytics and error events for a post straight to the remote data source and returns its
 * result unchanged. The repository keeps no state and adds no error handling.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.AnalyticsRepository

class AnalyticsRepositoryImpl @Inject constructor(
    private val analyticsRemoteDataSource: AnalyticsRemoteDataSource
) : AnalyticsRepository {
    override suspend fun sendEvent(postId: String, eventData: Event, eventType: AnalyticsEventType) =
        analyticsRemoteDataSource.sendEvent(postId, eventData)

    /**
     * Error events use their own remote call rather than sendEvent.
     */
    override suspend fun sendErrorEvent(postId: String, errorEvent: ErrorEvent) =
        analyticsRemoteDataSource.sendErrorEvent(postId, errorEvent)
}
