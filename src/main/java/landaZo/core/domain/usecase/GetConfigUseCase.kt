/*
 * Loads the config through ConfigRepository and then runs follow-up requests before returning the
 * config. getConfig and initializeConfig pass the config result and the post id to their private
 * helpers. Both helpers return config errors unchanged, and both turn an ad-config error into an
 * error response when the config's init data is monetized. initializeConfig clears the ad config
 * before fetching, and its helper always requests A/B test groups and saves the versions. The
 * getConfig helper requests groups only when monetized, then loads the user and sets the login
 * status from it. getExistConfig and getExistingAbTestVersions read the config the repository
 * already holds, without suspending.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.common.login.LoginStatus
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AbTestGroupsRepository
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.ConfigRepository

class GetConfigUseCase
    @Inject
    constructor(
        private val authorizationRepository: AuthorizationRepository,
        private val configRepository: ConfigRepository,
        private val adsRepository: AdsRepository,
        private val abTestGroupsRepository: AbTestGroupsRepository,
        private val getUserUseCase: GetUserUseCase,
    ) {
        class InParams(
            val spotId: String,
            val postId: String,
        )

        suspend fun getConfig(params: InParams): LandaZoResponse<Config> {
            val result = configRepository.getConfig(params.spotId, params.postId)
            return getInitializationRequests(params.postId, result)
        }

        suspend fun initializeConfig(params: InParams): LandaZoResponse<Config> {
            // Runs before the fetch, so the ad config stays cleared even when the fetch returns an
            // error.
            adsRepository.clearAdConfig()
            val result: LandaZoResponse<Config> = configRepository.fetchConfig(params.spotId, params.postId)
            return fetchInitializationRequests(params.postId, result)
        }

        fun getExistConfig(): LandaZoResponse<Config> = configRepository.getExistConfig()

        // Returns an empty set both when getExistConfig returns an error and when the config has
        // no A/B test versions.
        fun getExistingAbTestVersions(): Set<AbTestVersionData> =
            when (val existingConfig = getExistConfig()) {
                is LandaZoResponse.Success -> {
                    existingConfig.data.abTestVersions?.abTestVersionsData ?: emptySet()
                }
                is LandaZoResponse.Error -> {
                    emptySet()
                }
            }

        private suspend fun getInitializationRequests(
            spotId: String,
            result: LandaZoResponse<Config>,
        ): LandaZoResponse<Config> {
            var res: LandaZoResponse<Config> = result
            if (result is LandaZoResponse.Error) {
                return res
            }
            if (result is LandaZoResponse.Success) {
                result.data.init?.let { initData ->
                    if (initData.monetized) {
                        // Only an error here changes the outcome; on success the returned data is
                        // discarded and the A/B test group request still runs.
                        when (val adsConfig = adsRepository.getAdConfigData(spotId)) {
                            is LandaZoResponse.Error -> return LandaZoResponse.Error(adsConfig.error)
                            else -> {}
                        }
                        val abTestVersions = result.data.abTestVersions?.abTestVersionsData ?: emptySet()
                        abTestGroupsRepository.getAbTestGroups(spotId, abTestVersions)
                    }
                }
                // Runs whether or not init data exists. A registered user sets LOGGEDIN and anyone
                // else sets LOGOUT. A failed lookup replaces the config success with the user
                // error and leaves the login status untouched.
                val userResult = getUserUseCase.execute(spotId)
                if (userResult is LandaZoResponse.Success) {
                    authorizationRepository.updateLoginStatus(
                        if (userResult.data.registered) LoginStatus.LOGGEDIN else LoginStatus.LOGOUT,
                    )
                } else if (userResult is LandaZoResponse.Error) {
                    res = LandaZoResponse.Error(userResult.error)
                }
            }
            return res
        }

        private suspend fun fetchInitializationRequests(
            spotId: String,
            result: LandaZoResponse<Config>,
        ): LandaZoResponse<Config> {
            if (result is LandaZoResponse.Error) {
                return result
            }
            if (result is LandaZoResponse.Success) {
                result.data.init?.let { initData ->
                    if (initData.monetized) {
                        when (val adsConfig = adsRepository.fetchAdConfigData(spotId)) {
                            is LandaZoResponse.Error -> return LandaZoResponse.Error(adsConfig.error)
                            else -> {}
                        }
                    }
                }
                // Unlike the getConfig path, this requests groups and saves versions even when
                // init is null or not monetized, using an empty set when the config lists none.
                val abTestVersions = result.data.abTestVersions?.abTestVersionsData ?: emptySet()
                abTestGroupsRepository.getAbTestGroups(spotId, abTestVersions)
                abTestGroupsRepository.saveAbTestVersions(abTestVersions)
            }
            return result
        }
    }
