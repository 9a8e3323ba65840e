/*
 * Gson shape of the SDK configuration answer: six optional sections, each deserialized straight
 * into its domain config type. ConfigMapper copies them into Config unchanged, so a missing
 * section stays null.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.config.AbTestVersions
import landaZo.core.domain.model.config.ConversationConfig
import landaZo.core.domain.model.config.InitConfig
import landaZo.core.domain.model.config.MobileSdkConfig
import landaZo.core.domain.model.config.RealtimeConfig
import landaZo.core.domain.model.config.SharedConfig

data class ConfigRemote(
    @SerializedName("init") val init: InitConfig?,
    @SerializedName("mobileSdk") val mobileSdk: MobileSdkConfig?,
    @SerializedName("conversation") val conversation: ConversationConfig?,
    @SerializedName("shared") val shared: SharedConfig?,
    @SerializedName("abTestVersions") val abTestVersions: AbTestVersions?,
    @SerializedName("realtime") val realtime: RealtimeConfig?
)
