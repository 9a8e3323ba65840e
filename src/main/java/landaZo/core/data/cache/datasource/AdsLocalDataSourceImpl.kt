/*
 * Saves write both the field and preferences, reads prefer the field, and clearing empties both.
 * The interstitial set exists only in this object, so it starts empty for every new instance.
 */
package landaZo.core.data.cache.datasource

import com.google.gson.Gson
import javax.inject.Inject
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.AdConfig

/** Ad config kept in memory and as JSON in preferences; shown interstitials are kept per post in memory. */
class AdsLocalDataSourceImpl @Inject constructor(private val sharedPreferencesProvider: SharedPreferencesProvider) :
    AdsLocalDataSource {

    private var adConfig: AdConfig? = null
    private val shownInterstitials = mutableSetOf<String>()

    /**
     * A value read back from preferences is not stored in the field. Until a save, every read
     * therefore parses the JSON again.
     */
    override suspend fun getAdConfigLocal(): AdConfig? =
        adConfig ?: sharedPreferencesProvider.getAdConfig()?.let { Gson().fromJson(it, AdConfig::class.java) }

    override suspend fun saveAdConfigLocal(adConfig: AdConfig) {
        this.adConfig = adConfig
        sharedPreferencesProvider.saveAdConfig(Gson().toJson(adConfig))
    }

    override fun clearAdConfig() {
        adConfig = null
        sharedPreferencesProvider.removeAdConfig()
    }

    override suspend fun saveConversationForShownInterstitial(postId: String) {
        // Adding the same post twice still leaves a single entry.
        shownInterstitials.add(postId)
    }

    override suspend fun wasInterstitialShowForConversation(postId: String): Boolean = postId in shownInterstitials
}
