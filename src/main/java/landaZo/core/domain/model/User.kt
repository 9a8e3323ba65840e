/*
 * User model with its SSO data; both are Serializable, so they can be stored or passed as a whole.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: String?,
    @SerializedName("userName") val userName: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("imageId") val imageId: String? = null,
    @SerializedName("registered") val registered: Boolean = false,
    @SerializedName("isStaff") val isStaff: Boolean = false,
    @SerializedName("online") val online: Boolean = false,
    @SerializedName("ssoPrimaryKey") val ssoPrimaryKey: String? = null,
    @SerializedName("ssoData") val ssoData: SsoData? = null
) : java.io.Serializable

/**
 * isSubscriber is a nullable Boolean, so an absent value stays null rather than becoming false.
 */
data class SsoData(@SerializedName("isSubscriber") val isSubscriber: Boolean? = null) : java.io.Serializable
