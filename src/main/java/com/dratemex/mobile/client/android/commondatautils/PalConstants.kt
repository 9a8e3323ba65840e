package com.dratemex.mobile.client.android.commondatautils

/** Fixed values of the ad nonce (PAL) requests of the player. */
enum class PalConstants(val value: String) {
    /** The page the videos of the app are described on, sent as the nonce request's description URL. */
    DescURL("https://video.example/")
}
