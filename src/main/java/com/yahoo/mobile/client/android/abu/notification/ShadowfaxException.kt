/*
 * Exception carrying a request name, numeric code and optional message, shown as "name
 * error:code[message]".
 */
package com.yahoo.mobile.client.android.abu.notification

open class ShadowfaxException(val reqName: String, val requestErrorCode: Int, val errorMsg: String?) :
        Exception("$reqName error:$requestErrorCode[$errorMsg]")
