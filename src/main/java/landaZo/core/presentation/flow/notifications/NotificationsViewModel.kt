/*
 * Loads the current post's notifications into notificationsLiveData. When one is clicked, it is
 * marked read through MarkNotificationAsReadUseCase and the list is reposted so the view redraws.
 * Both actions run through the base class's execute, and the counter LiveData comes straight from
 * its use case.
 */
package landaZo.core.presentation.flow.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetNotificationsUseCase
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/** The user's notifications: loaded for the post, marked read when opened. */
class NotificationsViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    getConfigUseCase: GetConfigUseCase,
    resourceProvider: ResourceProvider,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val markNotificationAsReadUseCase: MarkNotificationAsReadUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * This is built from the constructor argument during construction, not from any member the
     * base class receives later.
     */
    val notificationCounterLiveData: LiveData<NotificationCounter> = observeNotificationCounterUseCase.getObservable()
    val notificationsLiveData = MutableLiveData<List<Notification>>()

    fun loadNotifications() = execute {
        notificationsLiveData.postValue(getNotificationsUseCase.execute(GetNotificationsUseCase.InParams(getCurrentPostId())))
    }

    fun onNotificationClicked(notification: Notification) = execute {
        markNotificationAsReadUseCase.execute(
            MarkNotificationAsReadUseCase.InParam(getCurrentPostId(), notification.entityId, notification.type)
        )
        // The flag is set on the same object the list holds, so no new list is built. The change
        // shows only after the repost below.
        notification.isRead = true
        // Reposting the same list reference still notifies observers, because LiveData does not
        // compare values. This makes the activity rebuild its adapter and its click listener.
        notificationsLiveData.postValue(notificationsLiveData.value)
    }
}
