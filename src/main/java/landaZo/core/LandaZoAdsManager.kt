package landaZo.core

import javax.inject.Inject
import landaZo.core.inerfaces.SpotAdsManager

/**
 * Loads the spot's ads configuration for a post through the ads scope. No ad network is linked
 * in, so nothing is shown from it.
 */
internal class LandaZoAdsManager @Inject constructor(
    private val scope: LandaZoAdsScope
) : SpotAdsManager {
    override fun loadConfiguration(postId: String, articleUrl: String) {
        scope.trackEngineWillInitialize(postId)
        scope.getAdsConfig(postId, articleUrl) { _, _, _, _ -> }
    }
}
