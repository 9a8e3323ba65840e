/*
 * Fronts the SDK's public operations by running use cases on a coroutine scope built from the main
 * dispatcher and a SupervisorJob. Most methods go through execute, which moves work to the IO
 * dispatcher and turns HTTP failures into error events. initSDK must run first: it prepares shared
 * preferences, records the spot id and starts the sdkEnable deferred. The SSO methods await that
 * deferred, and its completion also sets the flag that trackAppOpen checks. Results return through
 * callbacks, some on the main dispatcher and some on the IO one.
 */
package landaZo.core

import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import landaZo.common.UserStatus
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.model.UserStatusResponse
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.usecase.CompleteSSOUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConversationCountersUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.LoadAdIdUseCase
import landaZo.core.domain.usecase.LogoutUseCase
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.StartSSOUseCase
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal class LandaZoCoroutineScope @Inject constructor(
        private val startSSOUseCase: StartSSOUseCase,
        private val completeSSOUseCase: CompleteSSOUseCase,
        private val getConfigUseCase: GetConfigUseCase,
        private val getConversationCountersUseCase: GetConversationCountersUseCase,
        private val sendEventUseCase: SendEventUseCase,
        private val sendErrorEventUseCase: SendErrorEventUseCase,
        private val errorEventCreator: ErrorEventCreator,
        private val logoutUseCase: LogoutUseCase,
        private val userUseCase: GetUserUseCase,
        private val sharedPreferencesProvider: SharedPreferencesProvider,
        private val loadAdIdUseCase: LoadAdIdUseCase,
        private val dispatchersProvider: DispatchersProvider,
        private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase,
        private val additionalConfigurationProvider: AdditionalConfigurationProvider
) : CoroutineScope {

    @Volatile
    internal var sdkEnable: Deferred<Boolean>? = null
    /**
     * This flag is set only after the APP_INITIALIZED event has been sent. Until then,
     * trackAppOpen drops APP_OPENED instead of queuing it.
     */
    private var wasAppInitializeEventSend = false

    /**
     * A SupervisorJob keeps a failing child, such as one execute call or the sdkEnable deferred,
     * from cancelling the scope and its sibling calls.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = dispatchersProvider.main + job

    // Runs the call on the IO dispatcher and reports network failures as error events
    private fun execute(call: suspend () -> Unit) {
        // Returns at once; the caller never waits for or sees the outcome of the call.
        launch {
            // runCatching around withContext catches anything the call throws, so failures end
            // here instead of reaching the scope. Only HttpException is reported as an event;
            // other failures are just printed.
            runCatching {
                withContext(dispatchersProvider.io) {
                    call.invoke()
                }
            }.onFailure {
                it.printStackTrace()
                if (it is HttpException) {
                    val errorEvent = errorEventCreator.createNetworkError(it)
                    // Error events are attributed to post id "default", like every other request
                    // in this class.
                    sendErrorEventUseCase.execute(postId = "default", data = errorEvent)
                }
            }
        }
    }

    fun initSDK(
        spotId: String,
        reInit: Boolean,
        onInitComplete: ((response: LandaZoResponse<Config>) -> Unit)? = null
    ) {
        execute {
            // The encryption mode is switched only when the provider asks for it, and always
            // before prepareSharedPreferences runs.
            if (additionalConfigurationProvider.shouldUseEncryptedSharedPreferences()) {
                sharedPreferencesProvider.setEncryptionMode(
                    mode = SharedPreferencesManager.EncryptionMode.USE_ENCRYPTED_SHARED_PREFERENCES
                )
            }
            sharedPreferencesProvider.prepareSharedPreferences()
            // A GUID is generated only when none is stored, so the same one is kept across
            // launches.
            if (sharedPreferencesProvider.getGuid().isEmpty()) {
                sharedPreferencesProvider.saveGuid(UUID.randomUUID().toString())
            }
            sharedPreferencesProvider.cashedCommentMessage(null)
            sharedPreferencesProvider.removePageViewId()
            sharedPreferencesProvider.saveUseWhiteNavigationColor(false)
            // The stored spot id is compared before it is overwritten. For example, with "a"
            // stored, reInit with "b" resets session data, while reInit with "a" or any call with
            // reInit false keeps it. The reset runs as its own coroutine and is not awaited.
            val isTheSameSpotId = LocalPreferences.spotId == spotId
            if (reInit && !isTheSameSpotId) resetLocalSessionData()
            LocalPreferences.spotId = spotId
            // Logs a config failure, but forwards the response to onInitComplete either way.
            val getConfigCallback: (response: LandaZoResponse<Config>) -> Unit = { response ->
                if (response is LandaZoResponse.Error)
                    OWLogger.log(
                            OWLogLevel.ERROR,
                            "We have some troubles to upload config file. Please, check your admin panel and specify parameters for config"
                    )
                onInitComplete?.invoke(response)
            }

            // async here uses this class's scope, not the surrounding execute coroutine, so the
            // deferred is a child of the SupervisorJob and outlives the execute block. An
            // exception inside it is held in the deferred and rethrown to whoever awaits it.
            sdkEnable = async(dispatchersProvider.io) {
                val initializeResult = getConfigUseCase.initializeConfig(
                        params = GetConfigUseCase.InParams(
                                spotId = spotId,
                                postId = "default"
                        )
                )
                sendEventUseCase.sendEvent(
                    type = AnalyticsEventType.APP_INITIALIZED,
                    inParam = SendEventUseCase.InParam(postId = "default")
                )
                wasAppInitializeEventSend = true
                // onInitComplete is invoked on the main dispatcher.
                withContext(dispatchersProvider.main) {
                    getConfigCallback(initializeResult)
                }

                // An Error response, or a Success whose config lacks mobileSdk or isEnabled,
                // yields false.
                return@async (initializeResult as? LandaZoResponse.Success)?.data?.mobileSdk?.isEnabled ?: false

            }
            // loadAdId launches its own coroutine, so it runs without waiting for the config load
            // above.
            loadAdId()
        }
    }

    fun loadAdId() = execute {
            withContext(dispatchersProvider.io) {
                loadAdIdUseCase.execute()
            }
        }

    fun trackAppOpen() {
        // The flag is read at call time, so an app open reported before initialization finishes is
        // lost.
        if (wasAppInitializeEventSend) {
            execute {
                sendEventUseCase.sendEvent(
                        type = AnalyticsEventType.APP_OPENED,
                        inParam = SendEventUseCase.InParam(postId = "default")
                )
            }
        }
    }

    fun trackScreenClosed() {
        execute {
            sendEventUseCase.sendEvent(
                type = AnalyticsEventType.APP_CLOSED,
                inParam = SendEventUseCase.InParam(postId = "default")
            )
        }
    }

    fun sendReadingEvent() {
        execute {
            sendEventUseCase.sendEvent(
                type = AnalyticsEventType.READING,
                inParam = SendEventUseCase.InParam(postId = "default")
            )
        }
    }

    fun conversationCounters(
            conversationIds: List<String>,
            onConversationCountersReceived: (response: LandaZoResponse<Map<String, ConversationCounters>>) -> Unit
    ) {
        execute {
            // An Error is rebuilt as a new Error carrying the same error. The callback runs on the
            // IO dispatcher because no switch to main is made.
            return@execute when (val result =
                getConversationCountersUseCase.execute(
                    conversationIds = conversationIds
                )) {
                is LandaZoResponse.Success -> onConversationCountersReceived(result)
                is LandaZoResponse.Error -> onConversationCountersReceived(LandaZoResponse.Error(result.error))
            }
        }
    }

    fun waitingSdkAvailabilityResult(result: (LandaZoResponse<Boolean>) -> Unit) {
        // Unlike most methods here, this launches directly on the main dispatcher without execute,
        // so a throw from getConfig is not caught by this method. It also reads the config itself
        // instead of awaiting sdkEnable.
        launch {
            // A Success whose config has no mobileSdk data is reported as Success(false), not as
            // an error.
            when (val config = getConfigUseCase.getConfig(
                    GetConfigUseCase.InParams(
                            spotId = LocalPreferences.spotId,
                            postId = "default"
                    )
            )) {
                is LandaZoResponse.Success -> result(LandaZoResponse.Success(config.data.mobileSdk?.isEnabled ?: false))
                is LandaZoResponse.Error -> {
                    // A failed config lookup is treated as a sign that init was not called first.
                    OWLogger.log(
                            OWLogLevel.ERROR,
                            "Please, make sure that you call the LandaZo.init(Context context, String spotId) method \n before calling another SDK methods)"
                    )
                    result(LandaZoResponse.Error(config.error))
                }
            }
        }
    }

    /**
     * The callback is invoked with the user status, or with the error of the failed lookup.
     */
    fun getUserStatus(onUserStatusReceived: (response: LandaZoResponse<UserStatusResponse>) -> Unit) {
        execute {
            // The config must load first. If it fails, the callback receives the config error and
            // the user lookup is skipped.
            val configResponse = getConfigUseCase.getConfig(
                    GetConfigUseCase.InParams(
                            spotId = LocalPreferences.spotId,
                            postId = "default"
                    )
            )
            if (configResponse !is LandaZoResponse.Success) {
                if (configResponse is LandaZoResponse.Error) {
                    withContext(dispatchersProvider.main) {
                        onUserStatusReceived(LandaZoResponse.Error<UserStatusResponse>(configResponse.error))
                    }
                }
                return@execute
            }
            val userResponse = userUseCase.execute("default")
            if (userResponse is LandaZoResponse.Success) {
                withContext(dispatchersProvider.main) {
                    val userSSO = userResponse.data
                    // A registered user maps to SSOLoggedIn with its id, and a missing id becomes
                    // an empty string. An unregistered user maps to Guest.
                    val userStatus = if (userSSO.registered) {
                        val userId = userSSO.id.orEmpty()
                        UserStatusResponse(UserStatus.SSOLoggedIn(userId = userId))
                    } else {
                        UserStatusResponse(UserStatus.Guest)
                    }
                    onUserStatusReceived(LandaZoResponse.Success(userStatus))
                }
            } else if (userResponse is LandaZoResponse.Error) {
                withContext(dispatchersProvider.main) {
                    onUserStatusReceived(LandaZoResponse.Error<UserStatusResponse>(userResponse.error))
                }
            }
        }
    }

    fun startSSO(secret: String? = null, onCodeAReceived: (response: LandaZoResponse<StartSSOResponse>) -> Unit) {
        execute {
            // sdkEnable is null until initSDK reaches its async call, and a null or false result
            // both stop here without invoking the callback. Awaiting suspends until the config
            // load finishes and rethrows its failure into execute's handler.
            val isSdkEnabled = sdkEnable?.await()
            if (isSdkEnabled != true) {
                OWLogger.log(
                        OWLogLevel.ERROR,
                        "The LandaZo SDK was disabled. Please, please contact the Vendor team via mobile@vendor.example"
                )
                return@execute
            }
            // The optional secret is passed as the token and may be null.
            val response = startSSOUseCase.execute(
                    StartSSOUseCase.InParams(
                            postId = "default",
                            token = secret
                    )
            )
            // The callback receives the response, success or error, on the main dispatcher.
            withContext(dispatchersProvider.main) { onCodeAReceived(response) }
        }
    }

    fun completeSSO(
            codeB: String,
            onSSOCompleted: (response: LandaZoResponse<CompleteSSOResponse>) -> Unit
    ) {
        execute {
            // This uses the same gate as startSSO, so code B is sent only once the config load
            // reports the SDK enabled.
            val isSdkEnabled = sdkEnable?.await()
            if (isSdkEnabled != true) {
                OWLogger.log(
                        OWLogLevel.ERROR,
                        "The LandaZo SDK was disabled. Please, please contact the Vendor team via mobile@vendor.example"
                )
                return@execute
            }
            val response = completeSSOUseCase.execute(codeB)
            withContext(dispatchersProvider.main) { onSSOCompleted(response) }
        }
    }

    fun logout(onLogoutResult: (response: LandaZoResponse<Unit>) -> Unit) {
        execute {
            // The callback receives whatever logout returns, success or error, and runs on the IO
            // dispatcher.
            logoutUseCase.execute(postId = "default").also { onLogoutResult(it) }
        }
    }

    fun resetLocalSessionData() {
        // Returns as soon as the coroutine is launched, so callers such as initSDK continue before
        // the reset has run.
        execute {
            resetLocalSessionDataUseCase.execute()
        }
    }
}
