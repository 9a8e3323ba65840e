/*
 * Adapts a Compose Saver to SavedStateRegistry, so the registry can save one value after the saver
 * converts it.
 */
package androidx.lifecycle.viewmodel.compose

import android.os.Bundle
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.savedstate.SavedStateRegistry

class SaverStateProvider(
    val value: Any,
    val saver: Saver<Any, Any>
) : SavedStateRegistry.SavedStateProvider {
    /**
     * Each value the saver offers is checked by SavedStateHandle.validateValue, and the result is
     * stored under the key "value".
     */
    override fun saveState(): Bundle = bundleOf(
        "value" to with(saver) { SaverScope { SavedStateHandle.validateValue(it) }.save(value) }
    )
}
