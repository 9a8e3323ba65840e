/*
 * Holds the fields of a signed Cloudinary upload, and Gson maps apiKey and publicId to api_key and
 * public_id.
 */
package landaZo.core.utils

import com.google.gson.annotations.SerializedName

data class CloudinaryUploadRequest(
    @SerializedName("signature")
    val signature: String,
    @SerializedName("file")
    val file: String,
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("public_id")
    val publicId: String,
)
