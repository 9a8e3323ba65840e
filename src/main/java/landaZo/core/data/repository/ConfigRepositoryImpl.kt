/*
 * Serves the configuration from local storage while it is still fresh, and from the remote source
 * otherwise. ValidationTimeHandler judges freshness against this instance's last successful fetch,
 * and each such fetch both stores the config and resets that time.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.domain.exceptions.SdkNotInitializedException
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.ConfigRepository

class ConfigRepositoryImpl @Inject constructor(
    private val configLocalDataSource: ConfigDataSourceContract.Local,
    private val configRemoteDataSource: ConfigDataSourceContract.Remote,
    private val validationTimeHandler: ValidationTimeHandler
) : ConfigRepository {

    /**
     * Starts at 0 for every new instance, so a stored config is checked against 0 until this
     * instance fetches.
     */
    private var lastRefreshedTime = 0L

    override suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config> =
        configLocalDataSource.getConfig()?.takeIf { validationTimeHandler.isDataValid(lastRefreshedTime) }
            ?.let { LandaZoResponse.Success(it) } ?: fetchConfig(spotId, postId)

    override suspend fun fetchConfig(spotId: String, postId: String): LandaZoResponse<Config> {
        val result = configRemoteDataSource.getConfig(spotId, postId)
        if (result is LandaZoResponse.Success) {
            configLocalDataSource.saveConfig(result.data)
            // An Error leaves both storage and the timestamp as they were.
            lastRefreshedTime = System.currentTimeMillis()
        }
        return result
    }

    /**
     * Ignores freshness and never fetches. With nothing stored it returns an Error holding
     * SdkNotInitializedException.
     */
    override fun getExistConfig(): LandaZoResponse<Config> =
        configLocalDataSource.getConfig()?.let { LandaZoResponse.Success(it) } ?: LandaZoResponse.Error(SdkNotInitializedException())
}
