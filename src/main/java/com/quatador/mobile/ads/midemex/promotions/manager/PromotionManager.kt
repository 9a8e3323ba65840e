package com.quatador.mobile.ads.midemex.promotions.manager

import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig
import com.quatador.mobile.ads.midemex.promotions.model.Offer
import java.util.Collections

/**
 * App-wide state of the promotions: the config the app set up, and the offers the user dismissed
 * (suppressed), which are not to be shown again in this process.
 */
object PromotionManager {
    var promotionConfig: PromotionConfig? = null
        private set

    private val suppressedOfferIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun initWithConfig(config: PromotionConfig?) {
        promotionConfig = config
    }

    /** An offer without an id cannot be told apart from others, so it is not suppressed. */
    @JvmStatic
    fun suppressOffer(offer: Offer?) {
        offer?.id?.let { suppressedOfferIds.add(it) }
    }
}
