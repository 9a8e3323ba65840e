/*
 * Backs the conversation activity's notification area. It exposes two Unit event streams that tell
 * the view to show or hide the notification view, plus a counter stream forwarded from the
 * notification counter use case. The counter source is wired once in init. The show or hide
 * decision is made only when loadInitialState is called. Title styling is handed straight to the
 * customize-view use case.
 */
package landaZo.core.presentation.flow.conversation

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.CustomizeViewUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

class ConversationActivityViewModel @Inject constructor(
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    private val notificationFeatureAvailabilityUseCase: NotificationFeatureAvailabilityUseCase,
    private val customizeViewUseCase: CustomizeViewUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    resourceProvider: ResourceProvider,
    getConfigUseCase: GetConfigUseCase
) : BaseViewModel(
    sharedPreferencesProvider,
    authorizationRepository,
    dispatchers,
    getConfigUseCase,
    resourceProvider
) {
    /**
     * Show and hide are separate Unit streams, so each post acts as a signal rather than stored
     * state, and one loadInitialState call posts to exactly one of them.
     */
    private val _showNotificationView = MutableLiveData<Unit>()
    val showNotificationViewLiveData: LiveData<Unit> = _showNotificationView

    private val _hideNotificationView = MutableLiveData<Unit>()
    val hideNotificationViewLiveData: LiveData<Unit> = _hideNotificationView

    /**
     * A MediatorLiveData only listens to its sources while it has active observers, so counter
     * updates arrive only while the view is observing this.
     */
    private val _notificationCounter = MediatorLiveData<NotificationCounter>()
    val notificationCounterLiveData: LiveData<NotificationCounter> = _notificationCounter

    init {
        _notificationCounter.addSource(observeNotificationCounterUseCase.getObservable(),
            Observer {
                _notificationCounter.postValue(it)
            })
    }

    /**
     * Runs the feature check inside BaseViewModel's execute. postValue works from any thread, so
     * the outcome reaches the view on whichever thread execute runs the block.
     */
    fun loadInitialState() {
        execute({
            if (notificationFeatureAvailabilityUseCase.isNotificationFeatureEnabled()) {
                _showNotificationView.postValue(Unit)
            } else {
                _hideNotificationView.postValue(Unit)
            }
        })
    }

    /**
     * Pure delegation; the caller decides the dark mode flag and owns the TextView being styled.
     */
    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }
}
