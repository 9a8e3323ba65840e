package com.dratemex.mobile.client.android.mediaitemprovider.data

/** The kind of ad nonce (PAL) wrapper a player runs with. */
enum class WrapperType {
    /** No PAL library: every nonce is empty. */
    NO_OP
}
