/*
 * Resets the mediator to false whenever the source emits true; false and null emissions leave it
 * untouched.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class ResetTrueValueObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value as Boolean? == true) {
            liveData.setValue(false)
        }
    }
}
