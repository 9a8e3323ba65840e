/*
 * Hides a banner's promotion layout on click and, when the banner's promo config enables offer
 * suppression, suppresses the promotion's offer.
 */
package midemex.promotion.click

import android.view.View
import com.quatador.mobile.ads.midemex.promotions.manager.PromotionManager
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import com.quatador.mobile.ads.midemex.promotions.view.BannerView

internal class HidePromotionClickListener(
    val promotionLayout: View,
    val bannerView: BannerView,
    val promotion: Promotion?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        promotionLayout.visibility = View.GONE
        // A null config or flag counts as disabled; a null promotion passes a null offer.
        if (bannerView.promoConfig?.enableOfferSuppression == true) {
            PromotionManager.suppressOffer(promotion?.offer)
        }
    }
}
