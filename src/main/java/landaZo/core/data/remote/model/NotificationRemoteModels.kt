/*
 * Gson wrapper for a notifications answer, holding domain Notification objects directly.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.Notification

data class NotificationsRemote(@SerializedName("notifications") val notifications: List<Notification>)
