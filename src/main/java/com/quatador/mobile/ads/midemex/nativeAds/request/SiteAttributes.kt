package com.quatador.mobile.ads.midemex.nativeAds.request

/**
 * Site-level attributes of an ad-service request; the app sets none, so it is sent empty.
 */
class SiteAttributes
