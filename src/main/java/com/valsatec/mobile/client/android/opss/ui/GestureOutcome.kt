package com.valsatec.mobile.client.android.opss.ui

/** What a gesture on the player asked for: the OPSS debug overlay, or nothing. */
enum class GestureOutcome {
    NONE,
    OPSS
}
