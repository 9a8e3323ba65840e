package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model

/**
 * Remote config of the GAM privacy consent list, read from JSON by Gson and kept by SMAdYConfig.
 */
class RemoteConfigGAMPrivacyConsentList
