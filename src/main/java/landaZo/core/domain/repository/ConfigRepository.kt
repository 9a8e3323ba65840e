package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config

interface ConfigRepository {
    /** The held config when there is one, else fetched. */
    suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config>
    /** Always fetched from the server and stored. */
    suspend fun fetchConfig(spotId: String, postId: String): LandaZoResponse<Config>
    fun getExistConfig(): LandaZoResponse<Config>
}
