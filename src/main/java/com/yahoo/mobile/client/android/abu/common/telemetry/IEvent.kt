/*
 * A telemetry event: the name it sends, and the config key that names its log level.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

interface IEvent {
    val value :String
    val logLevelConfigName :String
}
