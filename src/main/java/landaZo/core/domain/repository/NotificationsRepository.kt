/*
 * Declares notification access: reading a post's notifications and marking them read both suspend,
 * while the counter is observed as LiveData with no post id at all.
 */
package landaZo.core.domain.repository

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.requests.MarkAsReadNotoficationRequest
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter

interface NotificationsRepository {
    suspend fun readNotifications(postId: String, request: ReadNotificationRequest): List<Notification>
    suspend fun markNotificationAsRead(postId: String, request: MarkAsReadNotoficationRequest)
    fun observeNotificationCounter(): LiveData<NotificationCounter>
}
