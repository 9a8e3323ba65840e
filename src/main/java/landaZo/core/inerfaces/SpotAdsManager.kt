package landaZo.core.inerfaces

/**
 * The ad engine behind the conversation screens.
 */
interface SpotAdsManager {
    /** Loads the ad configuration of a conversation. */
    fun loadConfiguration(postId: String, articleUrl: String)
}
