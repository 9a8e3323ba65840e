package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/** One error report as posted to the error endpoint. */
data class ErrorEvent(
    @SerializedName("type") val type: String,
    @SerializedName("message") val message: String,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("page_view_id") val pageViewId: String? = null
)
