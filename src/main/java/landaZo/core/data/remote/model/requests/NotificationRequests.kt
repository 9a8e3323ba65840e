/*
 * Request bodies for paging notifications by offset and count, and for marking one item, given by
 * type and id, as read.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

data class ReadNotificationRequest(@SerializedName("offset") val offset: Int, @SerializedName("count") val count: Int)

data class MarkAsReadNotoficationRequest(@SerializedName("type") val type: String, @SerializedName("itemId") val itemId: String)
