/*
 * Contracts for notifications. The remote side reads a post's notifications and marks them read.
 * The local side holds a NotificationCounter that callers update and observe through LiveData.
 */
package landaZo.core.data.source.notifications

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter

interface NotificationsDataSourceContract {
    interface Remote {
        suspend fun markNotificationAsRead(postId: String, request: MarkAsReadNotoficationRequest)
        suspend fun readNotifications(postId: String, notificationRequest: ReadNotificationRequest): List<Notification>
    }

    interface Local {
        fun observeCounter(): LiveData<NotificationCounter>
        fun updateCounter(counter: NotificationCounter)
    }
}
