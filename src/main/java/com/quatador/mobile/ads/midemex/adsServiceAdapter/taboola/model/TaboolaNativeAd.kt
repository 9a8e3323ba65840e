package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

/** A Taboola native ad: one placement of the Taboola API response, rendered by the app. */
class TaboolaNativeAd(val placement: TaboolaApiPlacementResponse?) : TaboolaAd()
