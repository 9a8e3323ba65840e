package com.quatador.mobile.ads.midemex.promotions.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig
import com.quatador.mobile.ads.midemex.promotions.model.Promotion

internal interface PromotionViewFactory {
    fun bind(
        mainContainer: ViewGroup?,
        promotion: Promotion?,
        promotionLayout: View
    ): View

    companion object {
        /**
         * Function to create the promotion view matching the offer's render type or the promotion's format
         * @param context context for creating the view
         * @param promotion promotion to be shown
         * @param mPromotionConfig configuration of the promotion view
         * @return PromotionView
         */
        fun createPromotionView(context: Context,promotion: Promotion, mPromotionConfig: PromotionConfig?): PromotionView {
            // Order matters: the card render type is checked first, so it wins even when the
            // format is banner. A banner comes from either the render type or the format. A null
            // offer or render type compares unequal, so it falls through to the base view.
            return when {
                promotion.offer?.renderType.equals("native-apps-card") -> PromoCardView(context, mPromotionConfig)
                promotion.offer?.renderType.equals("native-apps-promo-banner") || promotion.format == PromotionFormat.Format.BANNER.type -> BannerView(context, mPromotionConfig)
                else -> PromotionView(context, mPromotionConfig)
            }
        }
    }
}
