package com.quatador.mobile.ads.midemex.promotions.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.PrimaryActionClickListener
import com.quatador.mobile.ads.midemex.models.SecondaryActionClickListener
import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import midemex.promotion.click.HidePromotionClickListener

/**
 * Promotion shown as a banner. Binds like the base view; its CTA, its body and its close button
 * report through the banner's own click listeners.
 */
internal class BannerView(context: Context?, pConfig: PromotionConfig?) : PromotionView(context, pConfig) {

    override fun bind(mainContainer: ViewGroup?, promotion: Promotion?, promotionLayout: View): View {
        super.bind(mainContainer, promotion, promotionLayout)
        val cardCta: TextView? = promotionLayout.findViewById(R.id.tv_promotion_cta)
        if (!TextUtils.isEmpty(promotion?.ctaText) && cardCta != null) {
            // Any mode above 5 is the banner CTA of the shared listener.
            cardCta.setOnClickListener(PrimaryActionClickListener(this, promotion, 6))
        }
        // Any mode above 3 is the banner click of the shared listener.
        promotionLayout.setOnClickListener(SecondaryActionClickListener(this, promotion, 4))
        promotionLayout.findViewById<View>(R.id.feedback_close_button)
            ?.setOnClickListener(HidePromotionClickListener(promotionLayout, this, promotion))
        return promotionLayout
    }
}
