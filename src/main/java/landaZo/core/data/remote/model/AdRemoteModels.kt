/*
 * Gson models for the ad configuration answer, its tags and tag sizes, and the A/B test groups
 * answer.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.AdTagComponent

/**
 * Every field is nullable, so a key the server leaves out reads as null.
 */
data class AdConfigRemote(
    @SerializedName("geo") val geo: String?,
    @SerializedName("monetizationId") val monetizationId: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("tags") val tags: List<AdTagRemote>?
)

data class AdTagRemote(
    @SerializedName("code") val code: String?,
    @SerializedName("component") val component: AdTagComponent?,
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("server") val server: String?,
    @SerializedName("size") val size: AdTagSizeRemote?,
    @SerializedName("type") val type: String?
)

data class AdTagSizeRemote(@SerializedName("height") val height: Int?, @SerializedName("width") val width: Int?)

data class AbDataRemote(@SerializedName("abData") val abData: List<AbTestDataRemote>)

data class AbTestDataRemote(@SerializedName("testName") val testName: String, @SerializedName("group") val group: String)
