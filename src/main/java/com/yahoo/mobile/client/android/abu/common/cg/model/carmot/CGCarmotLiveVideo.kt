/*
 * Wraps a live video's status as a single-field value.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

data class CGCarmotLiveVideo(val status: CGCarmotLiveVideoStatus)
