package com.quatador.mobile.ads.midemex.nativeAds.request

/**
 * The device's last known position; both null without a location permission or fix.
 */
class Location {
    var lat: Double? = null
    var lon: Double? = null
}
