/*
 * Builds the list of connect networks from the config ConfigRepository already holds. Facebook,
 * Twitter and Google entries are dropped unless the mobile SDK section enables social login.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.domain.model.LandaZoConnectType
import landaZo.core.domain.repository.ConfigRepository

class GetConnectNetworksUseCase
    @Inject
    constructor(private val configRepository: ConfigRepository) {
        fun execute(): LandaZoResponse<List<LandaZoConnect>> {
            val response = configRepository.getExistConfig()
            val socialPlatforms = listOf(LandaZoConnectType.FACEBOOK, LandaZoConnectType.TWITTER, LandaZoConnectType.GOOGLE)
            return when (response) {
                is LandaZoResponse.Success -> {
                    val connectNetworks = response.data.init?.connectNetworks
                    // A missing mobileSdk section counts as disabled, so social entries are
                    // filtered out, while every other type always passes.
                    val isSocialLoginEnabled = response.data.mobileSdk?.isSocialLoginEnabled ?: false
                    // Missing connectNetworks yields an empty success, not an error; with social
                    // login off, a list of GOOGLE plus one non-social type keeps only the latter.
                    val filteredPlatforms =
                        connectNetworks
                            ?.filter { connectNetwork ->
                                when (connectNetwork.type) {
                                    in socialPlatforms -> {
                                        isSocialLoginEnabled
                                    }

                                    else -> {
                                        true
                                    }
                                }
                            }?.toMutableList() ?: emptyList()
                    LandaZoResponse.Success(filteredPlatforms)
                }

                is LandaZoResponse.Error -> {
                    // Config errors pass through carrying the same error value.
                    LandaZoResponse.Error(response.error)
                }
            }
        }
    }
