package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.model

import com.quatador.mobile.ads.midemex.models.Ad

/** An ad loaded by TaboolaAdsLoader: a classic unit view or a native placement from the Taboola API. */
abstract class TaboolaAd : Ad
