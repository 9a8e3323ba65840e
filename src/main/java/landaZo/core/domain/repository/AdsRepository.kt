/*
 * Declares the ad data the domain layer uses: a post's ad config, a per-conversation record that
 * an interstitial was shown, and the user's A/B test groups. ShouldShowInterstitialUseCase reads
 * the ad config and that record, while GetAdProviderTypeUseCase and GetAbTestGroupUseCase pass the
 * config's test versions to AbTestGroupsRepository. Only the two clear methods are plain calls;
 * the rest suspend.
 */
package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.model.AdConfig

interface AdsRepository {
    suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig>
    suspend fun fetchAdConfigData(postId: String): LandaZoResponse<AdConfig>
    suspend fun saveAdConfig(adsConfig: AdConfig)
    fun clearAdConfig()
    suspend fun saveConversationForShownInterstitial(postId: String)
    suspend fun wasInterstitialShowForConversation(postId: String): Boolean
}

interface AbTestGroupsRepository {
    suspend fun getAbTestGroups(postId: String, configAbTestVersions: Set<AbTestVersionData>): LandaZoResponse<List<AbTestData>>
    suspend fun getRelevantAbTestData(postId: String, isWebAdsEnabled: Boolean, configAbTestVersions: Set<AbTestVersionData>): AdProviderType
    suspend fun getRelevantAdsWebViewData(postId: String, configAbTestVersions: Set<AbTestVersionData>): String?
    fun clearTestGroups()
    suspend fun saveAbTestGroups(listAbTestGroups: List<AbTestData>)
    suspend fun saveAbTestVersions(testVersions: Set<AbTestVersionData>)
    suspend fun updateAbTestGroup(testGroup: AbTestData)
}
