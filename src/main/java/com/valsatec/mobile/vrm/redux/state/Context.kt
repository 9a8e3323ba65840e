/*
 * Immutable bundle of identifiers, flags, the raw response JSON and time and redirect limits.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * No field has a default, so every value must be given; the timeouts and search time are in
 * milliseconds, while maxVastRedirects is a count.
 */
data class Context(
        val packageName: String,
        val spaceId: String,
        val idfa: String,
        val playerVersion: String,
        val vrmResponseJson: String,
        val uniqueVideoId: String,
        val environment: Environment,
        val isAdTrackingLimited: Boolean,
        val isAutoplayEnabled: Boolean,
        val isDebugEnabled: Boolean,
        val softTimeoutMs: Long,
        val hardTimeoutMs: Long,
        val maxAdSearchTimeMs: Long,
        val maxVastRedirects: Int
)
