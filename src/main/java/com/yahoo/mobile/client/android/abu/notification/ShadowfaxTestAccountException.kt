/*
 * Passes request name, error code and message straight to ShadowfaxException.
 */
package com.yahoo.mobile.client.android.abu.notification

class ShadowfaxTestAccountException(reqName: String, requestErrorCode: Int, errorMsg: String?) :
        ShadowfaxException(reqName, requestErrorCode, errorMsg)
