package com.quatador.mobile.ads.midemex.nativeAds.request

/**
 * The device an ad-service request comes from (build id, model, manufacturer, device, os version).
 */
class DeviceInfo {
    var deviceBuild: String? = null
    var deviceModel: String? = null
    var deviceManufacture: String? = null
    var devicePlatform: String? = null
    var osVersion: String? = null
}
