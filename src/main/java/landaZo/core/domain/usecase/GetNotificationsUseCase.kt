/*
 * Reads one page of a post's notifications by packing the offset and count into a request and
 * returning the repository's list unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.domain.model.Notification
import landaZo.core.domain.repository.NotificationsRepository

class GetNotificationsUseCase @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) {

    suspend fun execute(params: InParams): List<Notification> {
        val request = ReadNotificationRequest(
            params.offset,
            params.count
        )

        return notificationsRepository.readNotifications(params.postId, request)
    }

    /**
     * The defaults request the first page of 16 notifications.
     */
    data class InParams(
        val postId: String,
        val offset: Int = 0,
        val count: Int = 16
    )
}
