package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

/** The upload parameters, as one query-style string, that the server signs. */
data class CloudinaryLoginRequest(@SerializedName("params_to_sign") val paramsToSign: String)

data class TypingCommentRequest(@SerializedName("conversationId") val conversationId: String)

data class AsyncRequest(@SerializedName("conversationId") val conversationId: String)

data class RealtimeRequest(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("timestamp") val timestamp: Long
)
