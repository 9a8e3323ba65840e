/*
 * Fetches the config for a spot and post through the authorization service and wraps the outcome
 * in a LandaZoResponse. getConfig makes up to three attempts through callGetConfig and stops at
 * the first result that is not an Error. It waits 1000 ms after the first failure and 2000 ms
 * after the second, then returns the third result whatever it is.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.exceptions.SPServerErrorException
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.domain.model.config.Config

internal class ConfigRemoteDataSourceImpl @Inject constructor(
    val authorizationService: AuthorizationService
) : ConfigDataSourceContract.Remote {

    /**
     * One request: a successful response is mapped to a domain Config, a non-successful one
     * becomes an Error carrying the HTTP code, message and error body, and any exception goes to
     * debugHandlingException.
     */
    private suspend fun callGetConfig(spotId: String, postId: String): LandaZoResponse<Config> {
        return try {
            val result = authorizationService.getConfig(spotId, postId).await()
            if (result.isSuccessful) {
                // A successful response with a null body throws here, and the catch below handles
                // it.
                val config = RemoteMapper.ConfigMapper.toDomain(result.body()!!)
                LandaZoResponse.Success(config)
            } else {
                LandaZoResponse.Error(
                    SPServerErrorException(
                        code = result.code(),
                        message = result.message(),
                        errorBody = result.errorBody()
                    )
                )
            }
        } catch (e: Exception) {
            debugHandlingException(e)
        }
    }

    /**
     * Retries fetching the config with exponential backoff on error responses.
     */
    override suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config> {
        var delay = 1000L // start with 1 second

        repeat(2) {
            val result = callGetConfig(spotId, postId)
            // Only an Error triggers a retry; any other result, including whatever
            // debugHandlingException returns that is not an Error, is returned at once.
            if (result !is LandaZoResponse.Error) return result

            kotlinx.coroutines.delay(delay)
            // Trace: 1000 becomes 2000 after the first wait, then min(4000, 2000) = 2000, so no
            // wait exceeds two seconds.
            delay = (delay * 2.0).toLong().coerceAtMost(2000L)
        }
        return callGetConfig(spotId, postId) // final attempt
    }

}
