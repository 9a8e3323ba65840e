/*
 * Forwards each observed value, cast to a nullable RealTimeInfo, into a MediatorLiveData with
 * postValue. Null values pass through unchanged.
 */
package landaZo.core.presentation.base

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.RealTimeInfo

internal class RealTimeInfoObserver<T>(
    private val data: MediatorLiveData<RealTimeInfo?>
) : Observer<T> {
    override fun onChanged(o: T) {
        val info = o as RealTimeInfo?
        data.postValue(info)
    }
}
