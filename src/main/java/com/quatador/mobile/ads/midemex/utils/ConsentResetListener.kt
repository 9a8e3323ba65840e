/*
 * On any consent change, resets every key in AdRequestUtils.initializedFlags: it clears the flag,
 * drops any stored axid, clears requestStarted and reruns initAdRequestUtils for that key.
 */
package com.quatador.mobile.ads.midemex.utils

import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import kotlinx.coroutines.CompletableDeferred

class ConsentResetListener: IAnyAccountConsentListener {
    override fun onConsentChanged(record: ConsentRecord) {
        AdRequestUtils.initializedFlags.forEach { entry ->
            val key = entry.key
            entry.value.set(false)
            if (AdRequestUtils.axids.containsKey(key)) {
                // ConcurrentHashMap does not accept null values
                AdRequestUtils.axids.remove(key)
            }
            AdRequestUtils.requestStarted[key]?.set(false)
            // A completed deferred cannot be reset, so a fresh one is stored for code awaiting the
            // next axid run.
            AdRequestUtils.isAxidCompleted[key] = CompletableDeferred()
            AdRequestUtils.initAdRequestUtils(null, null, key)
        }
    }
}
