package com.dratemex.mobile.client.android.mediaitemprovider.data

/** What an ad nonce request is told of the player an item plays in. */
class AdsPlayerInfo(
    val autoPlay: Boolean,
    val muteState: Boolean,
    val playerHeightPixels: Int,
    val playerWidthPixels: Int
) {
    val playerType: String = PLAYER_TYPE

    companion object {
        const val PLAYER_TYPE = "vdms"
    }
}
