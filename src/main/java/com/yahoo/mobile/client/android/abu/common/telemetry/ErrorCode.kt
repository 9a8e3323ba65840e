/*
 * Error codes, each paired with a short string value.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

enum class ErrorCode(val value: String) {
    NECESSARY_FIELD("dfield"),
    EMPTY_LIST("emptylist")
}
