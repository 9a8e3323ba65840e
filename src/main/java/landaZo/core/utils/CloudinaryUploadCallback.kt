/*
 * Routes a Retrofit upload result to the caller's handlers. Transport failures and error bodies go
 * to the failure handler as text, and a parsed body sends its width and height to the success
 * handler.
 */
package landaZo.core.utils

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CloudinaryUploadCallback(
    private val failureHandler: (String) -> Unit,
    private val successHandler: (Int?, Int?) -> Unit,
) : Callback<CloudinaryUploadResponse> {
    override fun onFailure(call: Call<CloudinaryUploadResponse>, t: Throwable) {
        t.printStackTrace()
        failureHandler(t.toString())
    }

    override fun onResponse(
        call: Call<CloudinaryUploadResponse>,
        response: Response<CloudinaryUploadResponse>,
    ) {
        // The error body is checked first. If neither an error body nor a parsed body exists, no
        // handler runs.
        response.errorBody()?.also { errorBody: ResponseBody ->
            failureHandler(errorBody.string())
        } ?: run {
            response.body()?.also {
                successHandler(it.width, it.height)
            }
        }
    }
}
