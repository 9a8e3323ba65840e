package landaZo.core.presentation.base

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import landaZo.common.exceptions.SPNoInternetConnectionException
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.login.LoginStatus
import landaZo.core.R
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.EnableLandscapeUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.LogoutUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * Base of the SDK's view models: the post id the screen shows, the current user, the toolbar
 * colour from the spot's config, and [execute] for background work with its errors routed to the
 * screen (SDK disabled, no network).
 */
abstract class BaseViewModel(
    protected val sharedPreferencesProvider: SharedPreferencesProvider,
    protected val authorizationRepository: AuthorizationRepository,
    protected val dispatchers: DispatchersProvider,
    private val getConfigUseCase: GetConfigUseCase,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    @Inject
    lateinit var logoutUseCase: LogoutUseCase

    @Inject
    lateinit var sendEventUseCase: SendEventUseCase

    @Inject
    lateinit var sendErrorEventUseCase: SendErrorEventUseCase

    @Inject
    lateinit var errorEventCreator: ErrorEventCreator

    @Inject
    lateinit var userUseCase: GetUserUseCase

    @Inject
    lateinit var enableLandscapeUseCase: EnableLandscapeUseCase

    /** "default" until the screen's post id is set. */
    @get:JvmName("currentPostIdValue")
    protected var currentPostId: String = DEFAULT_POST_ID
        private set

    val userLiveData = MutableLiveData<User>()
    val loginLiveData = MutableLiveData<LoginStatus>()
    val brandColorLiveData = MutableLiveData<Int>()
    val showDefaultToolbarLiveData = MutableLiveData<Int>()
    val showBrandColorToolbarLiveData = MutableLiveData<Int>()
    val sdkDisableErrorLiveData = MutableLiveData<Boolean>()
    val networkErrorLiveData = MutableLiveData<Boolean>()

    fun getCurrentPostId(): String = currentPostId

    fun setupPostId(postId: String) {
        currentPostId = postId
        onPostIdSetup(postId)
    }

    /** Loads the user and the toolbar colour for the post. */
    open fun onPostIdSetup(postId: String) {
        loadUser()
        execute {
            val brandColor = when (val config = getConfigUseCase.getExistConfig()) {
                is LandaZoResponse.Success -> getBrandColorFromConfig(config.data.init?.brandColor)
                is LandaZoResponse.Error -> null
            }
            if (brandColor != null) {
                brandColorLiveData.postValue(brandColor)
                showBrandColorToolbarLiveData.postValue(brandColor)
            } else {
                showDefaultToolbarLiveData.postValue(resourceProvider.getColor(R.color.landazo_core_white))
            }
        }
    }

    /** A screen coming back reloads the user; a changed sign-in state is posted as a login. */
    open fun resume() {
        loadUser()
    }

    fun gerIsLandscapeEnabeled(): Boolean = enableLandscapeUseCase.execute()

    /** Called when the user leaves the screen with back; screens that report it override this. */
    open fun trackOnBackPressedEvent() {}

    private fun loadUser() {
        execute {
            val response = userUseCase.execute(currentPostId)
            if (response is LandaZoResponse.Success) {
                val wasRegistered = userLiveData.value?.registered
                userLiveData.postValue(response.data)
                if (wasRegistered != null && wasRegistered != response.data.registered) {
                    loginLiveData.postValue(if (response.data.registered) LoginStatus.LOGGEDIN else LoginStatus.LOGOUT)
                }
            }
        }
    }

    /**
     * Runs [call] in this view model's scope. A disabled SDK and a missing network are shown on the
     * screen and also passed to [onNetworkError]; any other failure goes to [onError].
     */
    fun execute(
        call: suspend () -> Unit,
        onError: (Throwable) -> Unit,
        onNetworkError: (Throwable) -> Unit
    ) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            when (val cause = (throwable as? IOException)?.cause ?: throwable) {
                is SPSdkDisabledException -> {
                    sdkDisableErrorLiveData.postValue(true)
                    onNetworkError(cause)
                }
                is SPNoInternetConnectionException, is IOException -> {
                    networkErrorLiveData.postValue(true)
                    onNetworkError(cause)
                }
                else -> onError(cause)
            }
        }
        viewModelScope.launch(dispatchers.io + handler) {
            call()
        }
    }

    fun execute(call: suspend () -> Unit) = execute(call, {}, {})

    /** The spot's brand colour, or null when the config has none or it does not parse. */
    protected fun getBrandColorFromConfig(brandColor: String?): Int? =
        brandColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    protected fun Int?.getBrandColorOrDefaultColor(): Int =
        this ?: resourceProvider.getColor(R.color.landazo_core_dark_sky_blue)

    private companion object {
        const val DEFAULT_POST_ID = "default"
    }
}
