/*
 * Returns A/B test group assignments for a post, serving locally cached groups and calling the
 * remote source only when no groups or versions are cached or the configured versions differ from
 * the cached ones. A mutex makes each check-fetch-save sequence run for one caller at a time. Both
 * lookup methods call getAbTestGroups and then read one named test: one maps its group to an ad
 * provider, the other returns the group string as is. The other methods pass straight through to
 * the local source.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.repository.AbTestGroupsRepository
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

class AbTestGroupRepositoryImpl @Inject constructor(
    private val abTestGroupRemoteDataSourceImpl: AbTestGroupContract.Remote,
    private val abTestGroupLocalDataSource: AbTestGroupContract.Local
) : AbTestGroupsRepository {

    /**
     * Mutex is not reentrant, so code inside the lock must never call getAbTestGroups again or it
     * will suspend forever.
     */
    private val mutex = Mutex()

    override suspend fun getAbTestGroups(
        postId: String,
        configAbTestVersions: Set<AbTestVersionData>
    ): LandaZoResponse<List<AbTestData>> {
        return mutex.withLock {
            val cachedAbTestGroups = abTestGroupLocalDataSource.getAbTestGroups()
            // Versions are compared as sets, so order does not matter, but any added, removed or
            // changed entry forces a fetch.
            val currentCachedAbTestVersions = abTestGroupLocalDataSource.getAbTestVersions()

            //should do network call if there are no cached ab test groups or versions, or the versions changed
            val shouldNetworkFetch =
                cachedAbTestGroups.isEmpty() || currentCachedAbTestVersions.isEmpty() || configAbTestVersions != currentCachedAbTestVersions
            OWLogger.log(
                level = OWLogLevel.DEBUG,
                message = "Should I refetch ab test configuration? - $shouldNetworkFetch"
            )
            if (shouldNetworkFetch.not()) {
                // A cache hit returns without touching the network.
                return LandaZoResponse.Success(cachedAbTestGroups)
            }
            OWLogger.log(
                level = OWLogLevel.DEBUG,
                message = "Fetching new test info from server"
            )

            when (val response = abTestGroupRemoteDataSourceImpl.getAbTestGroupData(postId)) {
                is LandaZoResponse.Success -> {
                    OWLogger.log(
                        level = OWLogLevel.DEBUG,
                        message = "Got all new test data from server, saving it locally"
                    )
                    // Only groups are saved here; this method never stores configAbTestVersions,
                    // which is left to saveAbTestVersions.
                    abTestGroupLocalDataSource.saveAbTestGroups(response.data)
                    return response
                }

                is LandaZoResponse.Error -> {
                    // A failed fetch falls back to stale cached groups when any exist; the error
                    // reaches the caller only when the cache is empty.
                    if (cachedAbTestGroups.isEmpty()) return response
                    else return LandaZoResponse.Success(cachedAbTestGroups)
                }
            }
        }
    }

    override suspend fun getRelevantAbTestData(
        postId: String,
        isWebAdsEnabled: Boolean,
        configAbTestVersions: Set<AbTestVersionData>
    ): AdProviderType {
        val adsAbTestResult = getAbTestGroups(postId, configAbTestVersions)
        if (adsAbTestResult is LandaZoResponse.Success) {
            val adsGroup =
                adsAbTestResult.data.firstOrNull { it.testName == GOOGLE_ADS_TEST_NAME }?.group
            // Examples: group "B" with web ads disabled gives GOOGLE_ADS, while a missing test or
            // an unknown group such as "D" gives NO_ADS.
            return when {
                adsGroup == "A" -> AdProviderType.GOOGLE_ADS
                adsGroup == "B" && !isWebAdsEnabled -> AdProviderType.GOOGLE_ADS
                adsGroup == "B" && isWebAdsEnabled -> AdProviderType.WEB_VIEW_ADS
                adsGroup == "C" -> AdProviderType.PUBMATIC_ADS
                else -> AdProviderType.NO_ADS
            }
        }

        // Return default value in case of error
        return AdProviderType.NO_ADS
    }

    override suspend fun getRelevantAdsWebViewData(
        postId: String,
        configAbTestVersions: Set<AbTestVersionData>
    ): String? {
        val webViewAbTestResult = getAbTestGroups(postId, configAbTestVersions)
        if (webViewAbTestResult is LandaZoResponse.Success) {
            // Gives null when the fetch fails, when no test has this name, or when the matching
            // group is null.
            return webViewAbTestResult.data.firstOrNull { it.testName == WEB_VIEW_ADS_TEST_NAME }?.group
        }
        return null
    }

    override fun clearTestGroups() {
        abTestGroupLocalDataSource.clearTestGroups()
    }

    override suspend fun saveAbTestGroups(listAbTestGroups: List<AbTestData>) {
        abTestGroupLocalDataSource.saveAbTestGroups(listAbTestGroups)
    }

    override suspend fun saveAbTestVersions(testVersions: Set<AbTestVersionData>) {
        OWLogger.log(
            level = OWLogLevel.DEBUG,
            message = "Saving test versions: $testVersions"
        )
        abTestGroupLocalDataSource.saveAbTestVersions(testVersions)
    }

    override suspend fun updateAbTestGroup(testGroup: AbTestData) {
        abTestGroupLocalDataSource.updateAbTestGroups(testGroup)
    }

    /**
     * Test names must equal AbTestData.testName exactly, with no trimming or case folding.
     */
    companion object {
        private const val GOOGLE_ADS_TEST_NAME = "55"
        private const val WEB_VIEW_ADS_TEST_NAME = "56"
    }
}
