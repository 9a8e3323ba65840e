/*
 * Serves ad configuration by combining a remote source with a local cache, with a time check
 * deciding whether the cache is still usable. Both read paths run under one mutex, so each cache
 * check, remote call and save finishes before another caller starts. getAdConfigData prefers a
 * valid cache and fetches otherwise, while fetchAdConfigData always fetches and falls back to any
 * cached copy on error. The remaining methods pass straight through to the local source without
 * taking the lock.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.repository.AdsRepository

class AdsRepositoryImpl @Inject constructor(
    private val adsRemoteDataSourceImpl: AdsRemoteDataSource,
    private val adsLocalDataSource: AdsLocalDataSource,
    private val validationTimeHandler: ValidationTimeHandler
) : AdsRepository {
    
    /**
     * Mutex to prevent concurrent refresh operations.
     * Uses kotlinx.coroutines.sync.Mutex for thread-safe coroutine synchronization.
     */
    private val mutex = Mutex()

    override suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig> {
        // The cache holds a single config with no postId key, so a valid entry is returned
        // whatever postId is passed.
        return mutex.withLock {
            // Check if local data exists and is still valid
            val localConfig = adsLocalDataSource.getAdConfigLocal()
            
            // Because withLock is inline, this return exits the function directly, and the lock is
            // still released.
            if (localConfig != null && validationTimeHandler.isDataValid(localConfig.lastRefreshedTime)) {
                // Return cached data if valid
                return LandaZoResponse.Success(localConfig)
            }
            
            // Otherwise, fetch from remote and save locally
            val response = adsRemoteDataSourceImpl.getAdConfigData(postId)
            if (response is LandaZoResponse.Success) {
                adsLocalDataSource.saveAdConfigLocal(response.data)
            }
            // On Error the remote response is returned unchanged. Unlike
            // loadAdConfigAndSaveLocally, no cached copy is used here.
            response
        }
    }

    override suspend fun fetchAdConfigData(postId: String): LandaZoResponse<AdConfig> {
        // This takes the same mutex as getAdConfigData, so a forced refresh waits for any read
        // already in progress.
        return mutex.withLock {
            // Refresh from remote regardless of cache validity
            loadAdConfigAndSaveLocally(postId)
        }
    }

    private suspend fun loadAdConfigAndSaveLocally(postId: String): LandaZoResponse<AdConfig> {
        val response = adsRemoteDataSourceImpl.getAdConfigData(postId)
        
        when (response) {
            is LandaZoResponse.Success -> {
                adsLocalDataSource.saveAdConfigLocal(response.data)
                return response
            }
            is LandaZoResponse.Error -> {
                // If remote fetch fails, try returning cached data as fallback
                val cachedConfig = adsLocalDataSource.getAdConfigLocal()
                // The cached copy is returned even if validationTimeHandler would treat it as
                // expired.
                if (cachedConfig != null) {
                    return LandaZoResponse.Success(cachedConfig)
                }
                return response
            }
        }
    }

    override suspend fun saveAdConfig(adsConfig: AdConfig) {
        adsLocalDataSource.saveAdConfigLocal(adsConfig)
    }

    override fun clearAdConfig() {
        adsLocalDataSource.clearAdConfig()
    }

    override suspend fun saveConversationForShownInterstitial(postId: String) {
        adsLocalDataSource.saveConversationForShownInterstitial(postId)
    }

    override suspend fun wasInterstitialShowForConversation(postId: String): Boolean {
        return adsLocalDataSource.wasInterstitialShowForConversation(postId)
    }
}
