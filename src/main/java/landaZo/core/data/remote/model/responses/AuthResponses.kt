/*
 * Gson shapes of the two SSO answers. Both fields are nullable, and the data source reads a
 * missing success as false.
 */
package landaZo.core.data.remote.model.responses

import com.google.gson.annotations.SerializedName

data class StartSSORemote(@SerializedName("code_a") val codeA: String?, @SerializedName("success") val success: Boolean?)

data class CompleteSSORemote(@SerializedName("user_id") val userId: String?, @SerializedName("success") val success: Boolean?)
