package com.valsatec.mobile.vrm.redux.state

/**
 * Tracking urls of one VAST Ad, by event; an event with no urls has an empty list.
 */
data class Beacons(
    val impression: List<String> = emptyList(),
    val error: List<String> = emptyList(),
    val clickTracking: List<String> = emptyList(),
    val creativeView: List<String> = emptyList(),
    val start: List<String> = emptyList(),
    val firstQuartile: List<String> = emptyList(),
    val midPoint: List<String> = emptyList(),
    val thirdQuartile: List<String> = emptyList(),
    val complete: List<String> = emptyList(),
    val pause: List<String> = emptyList(),
    val resume: List<String> = emptyList(),
    val skip: List<String> = emptyList()
) {
    /** The name the ad pixel reporter reads the midpoint urls under. */
    val midpoint: List<String> get() = midPoint
}
