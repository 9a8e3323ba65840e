/*
 * Gson wrappers for profile answers: the profile, a page of posts with an optional next cursor,
 * and a token that may be absent.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.Cursor
import landaZo.core.domain.model.Post
import landaZo.core.domain.model.Profile

data class ProfileRemote(@SerializedName("profile") val profile: Profile)

data class PostsRemote(@SerializedName("posts") val posts: List<Post>?, @SerializedName("cursor") val cursor: Cursor?)

data class SingleUseTokenRemote(@SerializedName("token") val token: String?)
