package com.quatador.mobile.ads.midemex.utils

/** Video settings of sponsored-moments ads. */
object VideoPlayerUtils {
    /** When ad videos may start playing by themselves. */
    enum class Autoplay {
        NEVER,
        WIFI_ONLY,
        ALWAYS
    }
}
