/*
 * Immutable wrapper item data; sequence may be null, and placementId defaults to null.
 */
package com.valsatec.mobile.vrm.redux.state

data class Wrapper(
    val sequence: Int?,
    val redirectUrl: String,
    val beacons: Beacons,
    val icons: List<Icon>,
    val verifications: List<Verification>,
    val placementId: String? = null
)
