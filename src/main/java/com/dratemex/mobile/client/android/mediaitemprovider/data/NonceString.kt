package com.dratemex.mobile.client.android.mediaitemprovider.data

/** An ad nonce for the video server request; empty when none could be made. */
data class NonceString(val nonceString: String) {
    companion object {
        /** The kind of wrapper that made the last nonce. */
        @JvmStatic
        var palManagerWrapperType: WrapperType = WrapperType.NO_OP
    }
}
