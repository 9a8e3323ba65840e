package com.yahoo.mobile.yanalytics.common.event

/**
 * YAEvent, an analytics event
 */
interface YAEvent {
    /**
     * event name
     */
    val eventName: String

    /**
     * custom params
     */
    val customParams: Map<String, String?>

    /**
     * standard event params
     */
    val standardParams: Map<String, String?>

    /**
     * all of the params
     */
    val params: Map<String, String?>
        get() = customParams + standardParams
}
