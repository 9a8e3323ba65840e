/*
 * Turns an integer source into a flag: it posts true when a value is present and false for null.
 */
package landaZo.core.presentation.flow.comment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class NonNullValueObserver(private val liveData: MediatorLiveData<Any?>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        liveData.postValue((value as Int?) != null)
    }
}
