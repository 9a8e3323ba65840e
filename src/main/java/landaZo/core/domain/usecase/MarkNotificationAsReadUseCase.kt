/*
 * Marks one notification as read for a post. It packs the event type and entity id into a
 * MarkAsReadNotoficationRequest and sends it with the post id through NotificationsRepository.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import landaZo.core.domain.repository.NotificationsRepository

class MarkNotificationAsReadUseCase @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) {
    suspend fun execute(param: InParam) {
        // eventType goes into the request's type field and entityId into itemId.
        val data = MarkAsReadNotoficationRequest(
            type = param.eventType,
            itemId = param.entityId
        )
        return notificationsRepository.markNotificationAsRead(param.postId, data)
    }

    /**
     * postId is passed to the repository beside the request and is not part of the request body.
     */
    data class InParam(val postId: String, val entityId: String, val eventType: String)
}
