/*
 * Immutable record of one ad content item: identifiers, optional target URL, media files, beacons,
 * duration in whole seconds and optional extras.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * Only sequence, skipOffset, icons, verifications and placementId have defaults; every other field
 * must be passed, and targetUrl may be null.
 */
data class Content(
        val sequence: Int? = null,
        val adSystem: String,
        val adId: String,
        val targetUrl: String?,
        val mediaFiles: List<MediaFile>,
        val beacons: Beacons,
        val durationSecs: Int,
        val skipOffset: SkipOffset? = null,
        val icons: List<Icon> = emptyList(),
        val verifications: List<Verification> = emptyList(),
        val placementId: String? = null
)
