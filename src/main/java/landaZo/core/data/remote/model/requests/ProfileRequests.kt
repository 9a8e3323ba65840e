/*
 * Request bodies for following a user and for a single-use token, whose type defaults to profile.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

data class FollowRequest(@SerializedName("userId") val userId: String)

data class SingleUseTokenRequest(@SerializedName("type") val type: String = "profile")
