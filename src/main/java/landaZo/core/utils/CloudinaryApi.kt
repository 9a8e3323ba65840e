package landaZo.core.utils

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Cloudinary's upload endpoint, for images added to a comment. */
interface CloudinaryApi {
    @POST("image/upload")
    fun upload(@Body request: CloudinaryUploadRequest): Call<CloudinaryUploadResponse>
}
