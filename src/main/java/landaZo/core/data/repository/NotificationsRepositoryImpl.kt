/*
 * Fetches and marks notifications through the remote source and keeps an unread count in a field.
 * After each change it writes that count to the local source, whose counter observers then see it.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.NotificationsRepository

/** Notifications from the server; the unread count is kept locally for the toolbar badge. */
class NotificationsRepositoryImpl @Inject constructor(
    private val local: NotificationsDataSourceContract.Local,
    private val remote: NotificationsDataSourceContract.Remote
) : NotificationsRepository {

    private var unread = 0

    override suspend fun readNotifications(postId: String, request: ReadNotificationRequest): List<Notification> =
        remote.readNotifications(postId, request).also { list ->
            unread = list.count { !it.isRead }
            local.updateCounter(NotificationCounter(unread))
        }

    override suspend fun markNotificationAsRead(postId: String, request: MarkAsReadNotoficationRequest) {
        remote.markNotificationAsRead(postId, request)
        // Runs after the remote call returns, so a failed mark leaves the count alone. At 0 it
        // stays 0.
        unread = (unread - 1).coerceAtLeast(0)
        local.updateCounter(NotificationCounter(unread))
    }

    override fun observeNotificationCounter() = local.observeCounter()
}
