package com.yahoo.mobile.client.android.abu.common.telemetry

/**
 * Telemetry levels; a higher value ranks above a lower one.
 */
enum class LogLevel(val value: Int) {
    INFO(0),
    ERROR(1),
}
