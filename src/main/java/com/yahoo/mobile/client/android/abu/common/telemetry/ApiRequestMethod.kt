/*
 * Lowercase HTTP method names sent as the mtd telemetry parameter.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

enum class ApiRequestMethod(val value: String) {
    GET("get"),
    POST("post"),
    PUT("put"),
    HEAD("head"),
    DELETE("delete")
}
