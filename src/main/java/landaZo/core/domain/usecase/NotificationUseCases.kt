/*
 * Three small use cases over notifications and the spot's config. One exposes the repository's
 * notification counter as LiveData. The other two read the mobileSdk section of the config
 * returned by GetConfigUseCase.getExistConfig and turn flags there into booleans.
 */
package landaZo.core.domain.usecase

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.NotificationsRepository

class ObserveNotificationCounterUseCase @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) {
    /**
     * The LiveData comes straight from the repository; this class adds no mapping or caching.
     */
    fun getObservable(): LiveData<NotificationCounter> = notificationsRepository.observeNotificationCounter()
}

/** Notifications are offered when the spot's config enables them. */
class NotificationFeatureAvailabilityUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    /**
     * A result that is not Success, a null data or mobileSdk, or a null flag each yield false;
     * only an explicit true enables the feature.
     */
    fun isNotificationFeatureEnabled(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk?.isNotificationsEnabled == true
}

/** Which profile page a user tap opens, as the spot's config sets it. */
class ProfileFeatureAvailabilityUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    /**
     * Shared lookup that is null when the config is an error or lacks mobileSdk, so both checks
     * below fall back to false. It is read on each call, not kept.
     */
    private fun mobileSdk() = (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk

    fun shouldUsePublisherUserProfile(): Boolean = mobileSdk()?.shouldUsePublisherUserProfile == true

    fun isProfileEnabled(): Boolean = mobileSdk()?.isProfileEnabled == true
}
