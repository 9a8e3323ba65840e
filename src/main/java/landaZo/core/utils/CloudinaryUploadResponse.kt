/*
 * Gson model for an upload response's asset_id, width and height. @Keep stops code shrinking from
 * renaming its fields.
 */
package landaZo.core.utils

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CloudinaryUploadResponse(
    @SerializedName("asset_id")
    val assetId: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
