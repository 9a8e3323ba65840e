/*
 * Keeps the notification counter in a LiveData that screens observe; updates reach them through
 * it.
 */
package landaZo.core.data.cache.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.NotificationCounter

class NotificationsLocalDataSourceImpl : NotificationsDataSourceContract.Local {
    private val counter = MutableLiveData<NotificationCounter>()

    override fun observeCounter(): LiveData<NotificationCounter> = counter

    /**
     * postValue hands the value to the main thread, so any thread may call this. If several posts
     * arrive before it runs, observers see only the last one.
     */
    override fun updateCounter(counter: NotificationCounter) = this.counter.postValue(counter)
}
