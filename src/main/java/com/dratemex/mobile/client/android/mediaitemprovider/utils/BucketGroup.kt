package com.dratemex.mobile.client.android.mediaitemprovider.utils

/** The experiment bucket the player reports to the video server. */
enum class BucketGroup(val value: String) {
    PROD("prod"),
    CONTROL_BCKT("control")
}
