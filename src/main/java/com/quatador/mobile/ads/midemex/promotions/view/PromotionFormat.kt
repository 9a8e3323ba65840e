package com.quatador.mobile.ads.midemex.promotions.view

/** The formats a promotion can come in, by the "format" value of the promotions server. */
class PromotionFormat {
    enum class Format(val type: String) {
        BANNER("banner")
    }
}
