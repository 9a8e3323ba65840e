package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class LandaZoConnect(@SerializedName("type") val type: LandaZoConnectType)

enum class LandaZoConnectType {
    @SerializedName("facebook") FACEBOOK,
    @SerializedName("twitter") TWITTER,
    @SerializedName("google") GOOGLE,
    @SerializedName("sso") SSO
}

/** Social networks the social-connect page authorizes in, by their path name. */
enum class SocialConnect(val query: String) {
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    GOOGLE("google")
}
