/*
 * Orders two LogLevel values by subtracting their value fields.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

private operator fun LogLevel.compareTo(other: LogLevel) = this.value - other.value
