/*
 * Gson shape of a user as the server sends it, with snake_case keys. Every field is nullable, and
 * UserMapper turns absent flags into false.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.SsoData

data class UserRemote(
    @SerializedName("id") val id: String?,
    @SerializedName("user_name") val userName: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("image_id") val imageId: String?,
    @SerializedName("registered") val registered: Boolean?,
    @SerializedName("is_staff") val isStaff: Boolean?,
    @SerializedName("online") val online: Boolean?,
    @SerializedName("sso_primary_key") val ssoPrimaryKey: String?,
    @SerializedName("sso_data") val ssoData: SsoData?
)
