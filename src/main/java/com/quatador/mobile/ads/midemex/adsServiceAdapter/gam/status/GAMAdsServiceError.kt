package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.status

import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceAdapter

/** The errors of GAM ad loads. */
class GAMAdsServiceError {
    /**
     * The first four follow the GAM load error codes 0 to 3 (internal error, invalid request,
     * network error, no fill), so a code in that range maps to the constant of its ordinal; the
     * others are the loader's own.
     */
    enum class GAMErrorType : AdsServiceAdapter.AdsServiceErrorType {
        GAM_AD_FAIL_TO_LOAD_ERROR,
        GAM_AD_REQUEST_INVALID_ERROR,
        GAM_NETWORK_ERROR,
        GAM_NO_FILL_ERROR,
        GAM_AD_RESIZE_ERROR,
        GAM_CONFIG_ERROR,
        GAM_OTHER_ERROR
    }
}
