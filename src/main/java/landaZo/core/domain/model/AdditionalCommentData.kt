package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/** Extra data sent with a comment: the labels the user picked. */
data class AdditionalCommentData(@SerializedName("labels") val labels: CommentLabels)
