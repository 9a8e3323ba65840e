/*
 * Gson-mapped response bodies: one holds a signature string, the other realtime data read from its
 * "data" field.
 */
package landaZo.core.data.remote.model.responses

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.RealtimeData

data class CloudinaryLoginResponse(@SerializedName("signature") val signature: String)

data class RealtimeResponse(@SerializedName("data") val data: RealtimeData)
