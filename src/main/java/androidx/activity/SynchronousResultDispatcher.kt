/*
 * Runnable that, whenever it is run, hands a contract's already computed synchronous result value
 * to the registry under the stored request code.
 */
package androidx.activity

import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract

class SynchronousResultDispatcher(
    @JvmField val registry: ActivityResultRegistry,
    @JvmField val requestCode: Int,
    @JvmField val result: ActivityResultContract.SynchronousResult<*>
) : Runnable {
    override fun run() {
        registry.dispatchResult(requestCode, result.value)
    }
}
