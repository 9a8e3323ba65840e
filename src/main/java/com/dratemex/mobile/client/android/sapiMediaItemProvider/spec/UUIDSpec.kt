package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

/** A media item of the video server named by its [uuid]; [audioOnly] when only its sound is played. */
data class UUIDSpec(val uuid: String, val audioOnly: Boolean = false)
