/*
 * Built-in telemetry events. Each sends its lowercase name and reads its log level from the
 * common_log_level config key.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

enum class CommonEvent(override val value: String,
                       override val logLevelConfigName: String = "common_log_level") : IEvent {
    API_FAIL("api_fail"),
    API_LOG("api_log"),
    APP_LOG("app_log"),
    NOTIFICATION_FAIL("notification_fail"),
    APP_ERROR("app_error")
}
