package com.quatador.mobile.ads.midemex.nativeAds.request

/**
 * The screen the ad is shown on: its size in dp and orientation.
 */
class ViewContainer {
    enum class ScreenOrientationType { LANDSCAPE, PORTRAIT, UNKNOWN }

    var screenWidth: Int? = null
    var screenHeight: Int? = null
    var screenOrientation: ScreenOrientationType = ScreenOrientationType.UNKNOWN
}
