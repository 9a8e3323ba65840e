/*
 * Contracts for ad data. The remote side fetches the ad config and the A/B test groups for a post,
 * wrapped in LandaZoResponse. The local side keeps the ad config, the post ids whose interstitial
 * was shown, and the test groups and versions.
 */
package landaZo.core.data.source.ads

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.model.AdConfig

interface AdsRemoteDataSource {
    suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig>
}

interface AdsLocalDataSource {
    suspend fun getAdConfigLocal(): AdConfig?
    suspend fun saveAdConfigLocal(adConfig: AdConfig)
    /**
     * Not suspend, unlike most of this interface, so it can be called outside a coroutine.
     */
    fun clearAdConfig()
    suspend fun saveConversationForShownInterstitial(postId: String)
    suspend fun wasInterstitialShowForConversation(postId: String): Boolean
}

interface AbTestGroupContract {
    interface Remote {
        suspend fun getAbTestGroupData(postId: String): LandaZoResponse<List<AbTestData>>
    }

    interface Local {
        suspend fun updateAbTestGroups(abTestData: AbTestData)
        fun clearTestGroups()
        suspend fun saveAbTestGroups(abTestGroups: List<AbTestData>)
        suspend fun saveAbTestVersions(newAbTestVersions: Set<AbTestVersionData>)
        suspend fun getAbTestGroups(): List<AbTestData>
        suspend fun getAbTestVersions(): Set<AbTestVersionData>
    }
}
