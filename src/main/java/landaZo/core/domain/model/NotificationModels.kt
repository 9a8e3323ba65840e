/*
 * Notification models that Gson reads from JSON through SerializedName, plus the total counter.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * isRead is the only var, so a notification can be marked read in place while its other fields
 * stay fixed.
 */
data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("url") val url: String,
    @SerializedName("userName") val userName: String,
    @SerializedName("title") val title: String,
    @SerializedName("imageId") val imageId: String,
    @SerializedName("entityId") val entityId: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("isRead") var isRead: Boolean
)

data class NotificationCounter(@SerializedName("totalCount") val totalCount: Int)
