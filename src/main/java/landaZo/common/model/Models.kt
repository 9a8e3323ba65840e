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
