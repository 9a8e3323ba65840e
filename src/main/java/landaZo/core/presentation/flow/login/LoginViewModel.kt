/*
 * Drives a login screen. loadInitialState posts the app icon, the title, the powered-by line, the
 * networks to offer and the stored config. onLoginClicked resolves a network's authorization URL
 * for the view to open, and onDeeplinkResponse then refreshes the user's token and marks the user
 * logged in. Every output is a one-way LiveData event sent with postValue, so these methods may
 * run from background work. Terms and privacy clicks post nothing until setupTermsAndConditions
 * has filled their URLs.
 */
package landaZo.core.presentation.flow.login

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.remote.di.EnvUrl
import landaZo.core.R
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.domain.model.SocialConnect
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConnectNetworksUseCase
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase
import landaZo.core.domain.usecase.RefreshUserTokenUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/** The "powered by" line and logo under the login buttons. */
data class OpenWebLogo(val poweredByText: String, val logoIcon: Drawable?)

/**
 * The SDK's own login screen: lists the spot's social networks, opens the chosen network's
 * authorization page and, when the page links back into the app, refreshes the user's token.
 */
class LoginViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    private val getConfigUseCase: GetConfigUseCase,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    private val getSocialNetworkUrlUseCase: GetSocialNetworkUrlUseCase,
    private val loginSendEventUseCase: SendEventUseCase,
    private val getConnectNetworksUseCase: GetConnectNetworksUseCase,
    private val resourceProvider: ResourceProvider,
    private val refreshUserTokenUseCase: RefreshUserTokenUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    val appIconLiveData: LiveData<Drawable> = MutableLiveData()
    val titleLiveData: LiveData<String> = MutableLiveData()
    val navigateToTermsLivaData: LiveData<String> = MutableLiveData()
    val navigateToPrivacyPolicyLivaData: LiveData<String> = MutableLiveData()
    val navigateToLoginLivaData: LiveData<String> = MutableLiveData()
    val connectNetworksLiveData: LiveData<List<LandaZoConnect>> = MutableLiveData()
    val openWebLogoLiveData: LiveData<OpenWebLogo> = MutableLiveData()
    val closeScreenLiveData: LiveData<Unit> = MutableLiveData()
    val postMessageLiveData: LiveData<Unit> = MutableLiveData()
    val showLoadingLiveData: LiveData<Unit> = MutableLiveData()
    val hideLoadingLiveData: LiveData<Unit> = MutableLiveData()
    val showErrorLiveData: LiveData<String> = MutableLiveData()
    val configLiveData: LiveData<Config> = MutableLiveData()

    /**
     * Both URLs stay null until setupTermsAndConditions runs. While they are null, onTermsClicked
     * and onPrivacyPolicyClicked post nothing.
     */
    private var termsUrl: String? = null
    private var privacyPolicyUrl: String? = null

    /**
     * Every LiveData field above is created as a MutableLiveData, so this cast holds. It lets the
     * public fields stay read-only while this class still posts to them.
     */
    private fun <T> LiveData<T>.post(value: T) = (this as MutableLiveData<T>).postValue(value)

    fun loadInitialState() {
        // The icon is posted only when one exists. A null icon leaves observers without a value.
        resourceProvider.getAppIcon()?.let { appIconLiveData.post(it) }
        titleLiveData.post(resourceProvider.getAppName())
        // Only the localized text is supplied; the logo drawable is null.
        openWebLogoLiveData.post(OpenWebLogo(resourceProvider.getString(R.string.landazo_core_powered_by), null))
        // A failed lookup shows the error's message instead of a network list, or an empty string
        // when the error has no message.
        when (val networks = getConnectNetworksUseCase.execute()) {
            is LandaZoResponse.Success -> connectNetworksLiveData.post(networks.data)
            is LandaZoResponse.Error -> showErrorLiveData.post(networks.error.message.orEmpty())
        }
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.let { configLiveData.post(it.data) }
    }

    /** The legal pages are served by the comments server beside the spot's API. */
    fun setupTermsAndConditions(config: Config) {
        val base = EnvUrl.value
        // This is plain concatenation, so the base value itself decides whether a separator comes
        // before "terms" and "privacy".
        termsUrl = base + "terms"
        privacyPolicyUrl = base + "privacy"
    }

    fun onTermsClicked() = termsUrl?.let { navigateToTermsLivaData.post(it) }

    fun onPrivacyPolicyClicked() = privacyPolicyUrl?.let { navigateToPrivacyPolicyLivaData.post(it) }

    fun onLoginClicked(network: LandaZoConnect) {
        // The network is matched to the SocialConnect constant with the same name. When none
        // matches, the click is dropped and no error is shown.
        val socialConnect = SocialConnect.values().firstOrNull { it.name == network.type.name } ?: return
        when (val url = getSocialNetworkUrlUseCase.getUrl(socialConnect)) {
            is LandaZoResponse.Success -> navigateToLoginLivaData.post(url.data)
            is LandaZoResponse.Error -> showErrorLiveData.post(url.error.message.orEmpty())
        }
    }

    /** The authorization page links back into the app once the user signed in there. */
    fun onDeeplinkResponse(uri: Uri) {
        // Loading is shown at once, before the token refresh starts in the background.
        showLoadingLiveData.post(Unit)
        execute {
            val response = refreshUserTokenUseCase.execute(getCurrentPostId())
            // Loading is hidden before the result is checked, so the spinner goes away on both
            // success and error.
            hideLoadingLiveData.post(Unit)
            when (response) {
                is LandaZoResponse.Success -> {
                    // The login status is recorded before either screen event is posted.
                    authorizationRepository.updateLoginStatus(LoginStatus.LOGGEDIN)
                    // A missing or empty cached comment message closes the screen. A stored
                    // message triggers postMessageLiveData instead.
                    if (sharedPreferencesProvider.getCashedCommentMessage().isNullOrEmpty()) closeScreenLiveData.post(Unit)
                    else postMessageLiveData.post(Unit)
                }
                is LandaZoResponse.Error -> showErrorLiveData.post(response.error.message.orEmpty())
            }
        }
    }

    /**
     * Posts a hide so a loading state started by onDeeplinkResponse does not outlast the screen.
     */
    fun onScreenDestroyed() = hideLoadingLiveData.post(Unit)
}
