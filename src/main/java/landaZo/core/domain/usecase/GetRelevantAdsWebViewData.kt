/*
 * Picks the ads web view data for a post from the stored config, according to the A/B test group
 * that the repository reports for that post and the stored A/B test versions.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.repository.AbTestGroupRepositoryImpl
import landaZo.core.domain.model.config.AdsWebViewData

class GetRelevantAdsWebViewData @Inject constructor(
    private val abTestGroupRepository: AbTestGroupRepositoryImpl,
    private val getConfigUseCase: GetConfigUseCase
) {
    suspend fun execute(postId: String): AdsWebViewData? {
        // A config error ends the call with null before the repository is asked; a success without
        // mobileSdk leaves the config null, so every branch below also yields null.
        val adsWebViewConfig = when (val configResponse = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Error -> return null
            is LandaZoResponse.Success -> configResponse.data.mobileSdk?.adsWebViewConfig
        }
        // Read only after the config succeeded; any group other than A, B, C or D gives null.
        val abTestVersions = getConfigUseCase.getExistingAbTestVersions()
        // The repository returns the A/B test group letter for this post
        return when (abTestGroupRepository.getRelevantAdsWebViewData(postId, abTestVersions)) {
            "A" -> adsWebViewConfig?.adsWebViewA
            "B" -> adsWebViewConfig?.adsWebViewB
            "C" -> adsWebViewConfig?.adsWebViewC
            "D" -> adsWebViewConfig?.adsWebViewD
            else -> null
        }
    }
}
