package androidx.fragment.app

import com.quatador.mobile.platform.phoenix.core.OnGetTokenResponse

/** Runs one of several posted callbacks, selected by [kind], on [target]. */
class GetTokenSessionErrorRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The account's session is no longer valid: the caller hears error -21.
            4 -> (target as OnGetTokenResponse).onError(-21)
        }
    }
}
