package com.quatador.mobile.ads.midemex.promotions.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.DynamicSchemeFunction
import com.quatador.mobile.ads.midemex.models.SchemeMapFunction
import com.quatador.mobile.ads.midemex.promotions.config.PromotionConfig
import com.quatador.mobile.ads.midemex.promotions.model.Promotion
import midemex.promotion.click.PromoCardClickListener

/**
 * Promotion shown as an app card. Binds like the base view; its CTA, its body and its close button
 * report through the card's own click listeners.
 */
internal class PromoCardView(context: Context?, pConfig: PromotionConfig?) : PromotionView(context, pConfig) {

    override fun bind(mainContainer: ViewGroup?, promotion: Promotion?, promotionLayout: View): View {
        super.bind(mainContainer, promotion, promotionLayout)
        val cardCta: TextView? = promotionLayout.findViewById(R.id.tv_promotion_cta)
        if (!TextUtils.isEmpty(promotion?.ctaText) && cardCta != null) {
            // Kind 2 and above is the promo card CTA of the shared listener.
            cardCta.setOnClickListener(DynamicSchemeFunction(this, promotion, 2))
        }
        // Kind 3 and above is the promotion click of the shared listener.
        promotionLayout.setOnClickListener(SchemeMapFunction(this, promotion, 3))
        promotionLayout.findViewById<View>(R.id.feedback_close_button)
            ?.setOnClickListener(PromoCardClickListener(promotionLayout, this, promotion))
        return promotionLayout
    }
}
