/*
 * The three stages of a live video, declared from before to after its broadcast.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

enum class CGCarmotLiveVideoStatus {
    UPCOMING,
    LIVE,
    ENDED,
}
