/*
 * Holds the current AdProviderType for the settings screen in one LiveData. loadAdProviderType
 * reads it for the current post id. updateAbTestGroup first stores a new test group and then reads
 * the type again, so the LiveData reflects the change. Both methods run their work through
 * BaseViewModel's execute.
 */
package landaZo.core.presentation.flow.settings

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/** The SDK's settings screen: shows the ads kind the user's A/B group gets and lets it be changed. */
class SettingsViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    resourceProvider: ResourceProvider,
    getConfigUseCase: GetConfigUseCase,
    private val getAdProviderTypeUseCase: GetAdProviderTypeUseCase,
    private val updateAbTestGroupUseCase: UpdateAbTestGroupUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Written only through postValue by the two methods below and read by the screen's observer.
     */
    val adProviderTypeLiveData = MutableLiveData<AdProviderType>()

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * handles them, observers see only the last one.
     */
    fun loadAdProviderType() = execute { adProviderTypeLiveData.postValue(getAdProviderTypeUseCase.execute(getCurrentPostId())) }

    fun updateAbTestGroup(testName: String, group: String) = execute {
        // The update must finish before the read below; otherwise the re-read type could still
        // reflect the old group.
        updateAbTestGroupUseCase.execute(AbTestData(testName, group))
        adProviderTypeLiveData.postValue(getAdProviderTypeUseCase.execute(getCurrentPostId()))
    }
}
