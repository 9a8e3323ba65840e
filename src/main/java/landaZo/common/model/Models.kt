/*
 * Data classes for SDK responses and analytics events. The @SerializedName keys are the JSON field
 * names Gson uses, so renaming a property keeps the wire format while changing a key does not.
 */
package landaZo.common.model

import com.google.gson.annotations.SerializedName
import landaZo.common.UserStatus

data class StartSSOResponse(val codeA: String?, val success: Boolean)

data class CompleteSSOResponse(val userId: String?, val success: Boolean)

data class UserStatusResponse(val userStatus: UserStatus)

data class ConversationCounters(
    @SerializedName("comments") val comments: Int,
    @SerializedName("replies") val replies: Int
)

/** One analytics event as posted to the event endpoint. */
data class Event(
    @SerializedName("type") val eventName: String,
    @SerializedName("source") val source: String,
    @SerializedName("item_type") var itemType: String?,
    @SerializedName("device_language") val deviceLanguage: String,
    @SerializedName("publisher_domain") val publisherDomain: String?,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("is_logged") val isLogged: Boolean,
    @SerializedName("split_name") val splitName: String,
    @SerializedName("advertising_id") val advertisingId: String?,
    @SerializedName("fields") val fields: HashMap<String, String>
) {
    /**
     * These optional fields sit outside the constructor, so equals, hashCode, toString and copy
     * ignore them. They start null and are set after construction, and by default Gson omits null
     * fields when writing, so unset ones are left out of the JSON.
     */
    @SerializedName("message_id") var messageId: String? = null
    @SerializedName("related_message_id") var relatedMessageId: String? = null
    @SerializedName("total_comments") var totalComments: Int? = null
    @SerializedName("item_id") var itemId: String? = null
    @SerializedName("target_type") var targetType: String? = null
    @SerializedName("target_id") var targetId: String? = null
    @SerializedName("target_url") var targetUrl: String? = null
    @SerializedName("in_view") var inView: String? = null
    @SerializedName("engine_vendor_name") var engineVendorName: String? = null
    @SerializedName("engine_status") var engineStatus: String? = null
    @SerializedName("segment") var segment: String? = null
    @SerializedName("count") var count: Long? = null
    @SerializedName("user_id") var userId: String? = null
}
