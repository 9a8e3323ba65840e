/*
 * Builds one shared Retrofit client for the Cloudinary API and uses it to upload an image with a
 * signed request. uploadToCloudinary builds a string from the public ID and the current Unix time
 * in seconds, and CloudinarySignUseCase returns a signature for that string. The method then
 * enqueues the upload. The result reaches the caller's onSuccess or onFailure asynchronously
 * through CloudinaryUploadCallback, not as the return of the suspend call.
 */
package landaZo.core.utils

import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import landaZo.core.data.remote.model.requests.CloudinaryLoginRequest
import landaZo.core.domain.usecase.CloudinarySignUseCase

class CloudinaryFactory {
    companion object {
        /**
         * Created on the first read of instance and reused for all later reads.
         */
        private var factory: CloudinaryFactory? = null
        val instance: CloudinaryFactory
            get() {
                if (factory == null) {
                    factory = CloudinaryFactory()
                }
                return factory!!
            }
    }

    private val retrofit: Retrofit

    init {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        // The connect, read and write timeouts are each one minute. BASIC logging records only the
        // request and response lines.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(loggingInterceptor)

        retrofit = Retrofit.Builder()
            .baseUrl("https://api.cloudinary.com/v1_1/YOUR_CLOUD_NAME/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            .build()
    }

    /**
     * Each call creates a new CloudinaryApi proxy from the shared Retrofit instance.
     */
    fun getCloudinaryApi(): CloudinaryApi {
        return retrofit.create(CloudinaryApi::class.java)
    }

    suspend fun uploadToCloudinary(
        cloudinarySignUseCase: CloudinarySignUseCase,
        postId: String,
        publicId: String,
        imageData: String,
        onSuccess: (Int?, Int?) -> Unit,
        onFailure: (String) -> Unit,
    ) {
        // Whole Unix seconds, for example 1700000000123 ms gives "1700000000".
        val timestamp = (Date().time / 1000).toString()
        // The signed string lists public_id and then timestamp, for example
        // public_id=abc&timestamp=1700000000. The same timestamp and publicId values are sent in
        // the upload request below.
        val cloudinaryLoginRequest =
            CloudinaryLoginRequest("public_id=$publicId&timestamp=$timestamp")
        // If signing throws, onFailure receives the exception text and no upload is attempted.
        try {
            val signature =
                cloudinarySignUseCase.execute(CloudinarySignUseCase.InParams(postId, cloudinaryLoginRequest))
            val cloudinaryUploadRequest = CloudinaryUploadRequest(
                signature = signature,
                file = imageData,
                apiKey = "YOUR_CLOUDINARY_API_KEY",
                timestamp = timestamp,
                publicId = publicId,
            )
            // Only errors raised while creating or enqueuing the call land here. Network and HTTP
            // errors arrive later through CloudinaryUploadCallback.
            try {
                getCloudinaryApi().upload(cloudinaryUploadRequest)
                    .enqueue(CloudinaryUploadCallback(onFailure, onSuccess))
            } catch (e: Exception) {
                e.printStackTrace()
                onFailure(e.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(e.toString())
        }
    }
}
