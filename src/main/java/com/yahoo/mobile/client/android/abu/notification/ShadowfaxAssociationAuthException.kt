package com.yahoo.mobile.client.android.abu.notification

/** A user subscription or association refused because the user's authorization is not valid. */
class ShadowfaxAssociationAuthException(reqName: String, requestErrorCode: Int, errorMsg: String?) :
        ShadowfaxException(reqName, requestErrorCode, errorMsg)
