/*
 * Relays each observed value, cast to a nullable NotificationCounter, into a MediatorLiveData via
 * postValue, so it may be called from any thread.
 */
package landaZo.core.presentation.base

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import landaZo.core.domain.model.NotificationCounter

internal class NotificationCounterObserver<T>(
    private val data: MediatorLiveData<NotificationCounter?>
) : Observer<T> {
    override fun onChanged(o: T) {
        // A non-null value of another type throws ClassCastException here.
        val info = o as NotificationCounter?
        data.postValue(info)
    }
}
