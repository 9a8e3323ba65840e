/*
 * Sends ordinary and error events for a post through the analytics service. Each method awaits the
 * call and returns normally whether it worked or not.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.model.Event
import landaZo.core.data.api.service.AnalyticsService
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/** Analytics are best effort: a failed send is logged and dropped. */
internal class AnalyticsRemoteDataSourceImpl @Inject constructor(private val analyticsService: AnalyticsService) :
    AnalyticsRemoteDataSource {
    override suspend fun sendEvent(postId: String, event: Event) {
        try {
            analyticsService.sendEventAsync(postId, event).await()
        } catch (e: Exception) {
            // Only the event name and the exception message are logged, not the event itself.
            OWLogger.log(OWLogLevel.ERROR, "Failed to send event ${event.eventName}: ${e.message}")
        }
    }

    override suspend fun sendErrorEvent(postId: String, event: ErrorEvent) {
        try {
            analyticsService.sendErrorEventAsync(postId, event).await()
        } catch (e: Exception) {
            // This log line has no event name, only the exception message.
            OWLogger.log(OWLogLevel.ERROR, "Failed to send error event: ${e.message}")
        }
    }
}
