package androidx.lifecycle

import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse

/** Runs one of several posted callbacks, selected by [kind], on [target]. */
class RefreshCredentialsSessionErrorRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The account's session is no longer valid: the caller hears error -21.
            4 -> (target as OnRefreshTokenResponse).onError(-21)
        }
    }
}
