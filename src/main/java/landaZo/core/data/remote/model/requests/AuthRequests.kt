/*
 * Request bodies for the two SSO steps: an optional secret, then codeB.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

data class StartSSORequest(@SerializedName("secret") val secret: String?)

data class CompleteSSORequest(@SerializedName("code_b") val codeB: String)
