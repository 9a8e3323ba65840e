/*
 * Ad and A/B test models: an AdConfig with its tags, and pairs of test group and test version.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class AdConfig(
    val geo: String?,
    val monetizationId: String?,
    val success: Boolean?,
    val tags: List<AdTag>?,
    val timeStamp: Long
) {
    /** The config is as fresh as the moment it was mapped. */
    val lastRefreshedTime: Long get() = timeStamp

    /**
     * Returns the code of the first PRE_CONV_BANNER tag. It returns an empty string when tags is
     * null, when no tag matches, or when the matching tag has no code.
     */
    fun getBannerTag(): String = tags?.firstOrNull { it.component == AdTagComponent.PRE_CONV_BANNER }?.code.orEmpty()
}

data class AdTag(
    val code: String?,
    val component: AdTagComponent?,
    val id: String?,
    val name: String?,
    val server: String?,
    val size: AdTagSize?,
    val type: String?
)

data class AdTagSize(val height: Int?, val width: Int?)

enum class AdTagComponent {
    /**
     * SerializedName maps the JSON value sp_pre_conv_banner to this constant; the other two
     * constants are mapped the same way.
     */
    @SerializedName("sp_pre_conv_banner") PRE_CONV_BANNER,
    @SerializedName("sp_conv_banner") CONV_BANNER,
    @SerializedName("sp_interstitial") INTERSTITIAL
}

data class AbTestData(val testName: String, val group: String)

data class AbTestVersionData(
    @SerializedName("testName") val testName: String,
    @SerializedName("version") val version: String
)
