package com.quatador.mobile.ads.midemex.ui

/** Told of a placement's ad impression, click and close, for the app's own instrumentation. */
interface AdInstrumentationCallback {
    fun onAdImpression()
    fun onAdClick()
    fun onAdClosed()
}
