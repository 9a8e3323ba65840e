/*
 * Carries a caller-named event with only custom params, so its params equal customParams.
 */
package com.yahoo.mobile.yanalytics.common.event

/**
 * a web event, without standard params
 */
class YAWebEvent(
    override val eventName: String,
    override val customParams: Map<String, String?>
) : YAEvent {
    override val standardParams: Map<String, String?> = mapOf()
}
