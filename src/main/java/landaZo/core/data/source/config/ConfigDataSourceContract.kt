/*
 * Contract for the config: fetched remotely for a spot and post, and cached locally as one Config
 * that may be absent, saved whole or cleared.
 */
package landaZo.core.data.source.config

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config

interface ConfigDataSourceContract {
    interface Remote {
        suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config>
    }

    interface Local {
        fun getConfig(): Config?
        fun saveConfig(config: Config)
        fun clearConfig()
    }
}
