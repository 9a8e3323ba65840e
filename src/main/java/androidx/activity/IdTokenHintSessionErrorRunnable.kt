package androidx.activity

import com.quatador.mobile.platform.phoenix.core.OnFetchIdTokenHintResponse

/** Runs one of several posted callbacks, selected by [kind], on [target]. */
class IdTokenHintSessionErrorRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The account's session is no longer valid: the caller hears error -21.
            2 -> (target as OnFetchIdTokenHintResponse).onError(-21)
        }
    }
}
