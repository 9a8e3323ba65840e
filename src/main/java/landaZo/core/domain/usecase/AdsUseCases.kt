package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.repository.AbTestGroupsRepository

/** The kind of ads this user's A/B test group gets for the post; none while the config is missing. */
class GetAdProviderTypeUseCase @Inject constructor(
    private val abTestGroupsRepository: AbTestGroupsRepository,
    private val getConfigUseCase: GetConfigUseCase
) {
    suspend fun execute(postId: String): AdProviderType {
        val isWebAdsEnabled = when (val config = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Error -> return AdProviderType.NO_ADS
            is LandaZoResponse.Success -> config.data.mobileSdk?.adsWebViewConfig != null
        }
        return abTestGroupsRepository.getRelevantAbTestData(
            postId,
            isWebAdsEnabled,
            getConfigUseCase.getExistingAbTestVersions()
        )
    }
}

/** Banners are shown only for a monetized spot. */
class ShouldShowBannersUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    fun execute(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.init?.monetized == true
}
