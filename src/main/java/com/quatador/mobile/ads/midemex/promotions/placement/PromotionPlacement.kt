package com.quatador.mobile.ads.midemex.promotions.placement

import com.quatador.mobile.ads.midemex.promotions.model.Promotion

/**
 * Where promotions are shown. The app can take over the clicks of the promotion views through
 * [onPromotionEventListener]; without one, the views handle their clicks themselves.
 */
class PromotionPlacement {

    enum class PromotionEvent {
        PROMOTION_CLICKED,
        PROMOTION_CTA_BUTTON_CLICKED
    }

    interface onPromotionEventListener {
        fun onPromotionEvent(event: PromotionEvent, promotion: Promotion?)
    }
}
