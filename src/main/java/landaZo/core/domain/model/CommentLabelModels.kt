/*
 * Comment label models: the labels a comment carries, as a section and ids, and the config listing
 * each label's id, text, color and icon URL.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class CommentLabels(
    @SerializedName("section") val section: String?,
    @SerializedName("ids") val ids: List<String>?
) : java.io.Serializable

/**
 * Held under a string key in SharedConfig.commentLabelsConfig.
 */
data class CommentLabelsConfig(@SerializedName("labels") val labelConfigs: List<CommentLabelConfig>)

data class CommentLabelConfig(
    @SerializedName("id") val id: String,
    @SerializedName("text") val text: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("iconUrl") val iconUrl: String?
)

/** Texts of the conversation screens that a spot's config may replace, per language. */
enum class TranslationTextOverrides {
    @SerializedName("READ_ONLY_TEXT") READ_ONLY_TEXT
}
