/*
 * Hides a promo card's layout on click and suppresses the promotion's offer only when the card's
 * promo config turns suppression on.
 */
package midemex.promotion.click

import android.view.View
import com.quatador.mobile.ads.midemex.promotions.manager.PromotionManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.view.PromoCardView

internal class PromoCardClickListener(
    val promotionLayout: View,
    val promoCardView: PromoCardView,
    val promotion: Promotion?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        promotionLayout.visibility = View.GONE
        // Suppression is skipped when the config is null; a null promotion yields a null offer.
        if (promoCardView.promoConfig?.enableOfferSuppression == true) {
            PromotionManager.suppressOffer(promotion?.offer)
        }
    }
}
