/*
 * Connects an ad engine to config, user and analytics services, and runs each public call as a
 * fire-and-forget coroutine on the main dispatcher. getAdsConfig reads the existing config and
 * gates ads on the mobile SDK section, the monetized flag and the subscriber setting. When ads are
 * allowed, it fetches ad data, fills the HTML templates of up to four ad web views and passes the
 * result to the caller's callback. The track methods report engine-status analytics events, and
 * the initialize-error variants also send an error event.
 */
package landaZo.core

import android.util.Size

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.android.ads.AdProvider
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.appenum.AdType
import landaZo.core.domain.appenum.AdVendorName
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.model.config.AdsWebViewConfig
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.model.config.PubmaticConfig
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal class LandaZoAdsScope @Inject constructor(
    private val adsRepository: AdsRepository,
    private val sendEventUseCase: SendEventUseCase,
    private val getConfigUseCase: GetConfigUseCase,
    private val sendErrorEventUseCase: SendErrorEventUseCase,
    private val markAsShownInterstitialForConversation: MarkAsShownInterstitialForConversation,
    private val errorEventCreator: ErrorEventCreator,
    private val adProvider: AdProvider,
    private val resourceProvider: ResourceProvider,
    private val userUseCase: GetUserUseCase,
) : CoroutineScope {
    /**
     * Parent of every coroutine launched here. Because it is a plain Job rather than a supervisor,
     * a child that fails with an uncaught exception cancels it.
     */
    private val job: CompletableJob = Job()
    /**
     * Main dispatcher means callbacks such as onConfigReceived run on the main thread. The handler
     * turns uncaught throwables into log entries instead of letting them reach the thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job +
        CoroutineExceptionHandler { _, throwable -> logError(throwable) }

    private fun logError(error: Throwable) {
        OWLogger.log(
            OWLogLevel.ERROR,
            "error: ${error.message}",
        )
    }

    /**
     * Shared by both trackEngineInitializeError overloads. They call it first, so the
     * INITIALIZE_ERROR status is sent before the error event within the same coroutine.
     */
    private suspend fun sendInitializeErrorEvent(postId: String) {
        sendEventUseCase.sendEvent(
            AnalyticsEventType.ENGINE_STATUS,
            SendEventUseCase.InParam(
                postId = postId,
                engineStatus = EngineStatus.INITIALIZE_ERROR,
            ),
        )
    }

    /**
     * Substitutes the page URL, advertising id, publisher version and, when available, the banner
     * tag into one web view's HTML template. For example, "u=${PAGE_URL}" with pageUrl "x" becomes
     * "u=x".
     */
    private suspend fun setupAdsWebViewParameters(
        adsWebViewData: AdsWebViewData?,
        pageUrl: String,
        adConfig: LandaZoResponse<AdConfig>,
    ): AdsWebViewData? {
        // A missing slot stays null, so updateAdsWebViewConfig keeps absent web views absent.
        if (adsWebViewData == null) return null

        // Fills the placeholders of the ad HTML template
        val html =
            adsWebViewData.html?.replace("\${PAGE_URL}", pageUrl)?.replace(
                "\${AID_IDFA}",
                adProvider.getAdId().orEmpty(),
            )?.replace("\${APP_VERSION}", resourceProvider.getPublisherVersion())

        // The banner tag is substituted only when the ad config fetch succeeded. On an error
        // response the DFP_BANNER_AD_UNIT placeholder is left in the HTML.
        val adTag = if (adConfig is LandaZoResponse.Success) {
            html?.replace(
                "\${DFP_BANNER_AD_UNIT}",
                (adConfig.data).getBannerTag(),
            )
        } else {
            html
        }

        // copy keeps every other field of the web view data and replaces only the HTML, which is
        // null when the template itself was null.
        return adsWebViewData.copy(html = adTag)
    }

    /**
     * Variant for numeric ad errors, which are turned into a message by parseGoogleAdsError before
     * the native error event is built.
     */
    fun trackEngineInitializeError(
        postId: String,
        adsErrorCode: Int,
    ) {
        launch {
            sendInitializeErrorEvent(postId)
            sendErrorEventUseCase.execute(
                postId,
                errorEventCreator.createNativeError(errorEventCreator.parseGoogleAdsError(adsErrorCode)),
            )
        }
    }

    /**
     * Variant for text errors. A null message falls back to a fixed generic text, so the error
     * event always carries a message.
     */
    fun trackEngineInitializeError(
        postId: String,
        adsErrorMessage: String?,
    ) {
        launch {
            sendInitializeErrorEvent(postId)
            sendErrorEventUseCase.execute(
                postId,
                errorEventCreator.createNativeError(adsErrorMessage ?: "Something went wrong"),
            )
        }
    }

    /**
     * Returns true only when the user fetch succeeds, the user's SSO data marks them as a
     * subscriber and the config's disableAdsForSubscribers flag is true. A fetch error, missing
     * SSO data, an isSubscriber of null or a missing flag all yield false, leaving ads enabled.
     */
    private suspend fun shouldDisableAdsForCurrentUser(
        postId: String,
        config: Config,
    ): Boolean {
        val userResponse = userUseCase.execute(postId)
        return when (userResponse) {
            is LandaZoResponse.Success -> if (userResponse.data.ssoData?.isSubscriber == true) {
                config.mobileSdk?.disableAdsForSubscribers ?: false
            } else {
                false
            }
            is LandaZoResponse.Error -> false
        }
    }

    /**
     * Fire-and-forget: the caller gets no result or completion signal from the use case.
     */
    fun markAsShownInterstitialForConversation(postId: String) {
        launch {
            markAsShownInterstitialForConversation.execute(postId)
        }
    }

    /**
     * Runs the same template filling on each of the four slots A to D independently, with the same
     * page URL and ad config response.
     */
    private suspend fun updateAdsWebViewConfig(
        adsWebViewConfig: AdsWebViewConfig?,
        pageUrl: String,
        adConfig: LandaZoResponse<AdConfig>,
    ): AdsWebViewConfig? {
        if (adsWebViewConfig == null) return null
        return adsWebViewConfig.copy(
            adsWebViewA = setupAdsWebViewParameters(
                adsWebViewConfig.adsWebViewA,
                pageUrl,
                adConfig,
            ),
            adsWebViewB = setupAdsWebViewParameters(
                adsWebViewConfig.adsWebViewB,
                pageUrl,
                adConfig,
            ),
            adsWebViewC = setupAdsWebViewParameters(
                adsWebViewConfig.adsWebViewC,
                pageUrl,
                adConfig,
            ),
            adsWebViewD = setupAdsWebViewParameters(
                adsWebViewConfig.adsWebViewD,
                pageUrl,
                adConfig,
            ),
        )
    }

    /**
     * onConfigReceived is called at most once, and only on the path where ads are allowed. The
     * corrupt-config, ads-disabled and config-error paths only log, so the caller is never
     * notified on them.
     */
    fun getAdsConfig(
        postId: String,
        pageUrl: String,
        onConfigReceived: (LandaZoResponse<AdConfig>, Boolean?, AdsWebViewConfig?, PubmaticConfig?) -> Unit,
    ) {
        launch {
            when (val config = getConfigUseCase.getExistConfig()) {
                is LandaZoResponse.Success -> {
                    val configData = config.data

                    val mobileSdk = configData.mobileSdk
                    val adConfig = configData.init

                    // A missing mobileSdk section ends the request before the user is looked up.
                    if (mobileSdk == null) {
                        val error = Throwable("Corrupt config data")
                        OWLogger.log(
                            OWLogLevel.ERROR,
                            "error: ${error.message}",
                        )
                        return@launch
                    } else if (adConfig == null || !adConfig.monetized || shouldDisableAdsForCurrentUser(
                            postId,
                            configData,
                        )
                    ) {
                        // Because the condition short-circuits, the user lookup in
                        // shouldDisableAdsForCurrentUser runs only when adConfig is present and
                        // monetized.
                        val error =
                            Throwable("Ads are disabled: monetized=${adConfig?.monetized}, disableAdsForSubscribers=${mobileSdk.disableAdsForSubscribers}")
                        OWLogger.log(
                            OWLogLevel.ERROR,
                            "error: ${error.message}",
                        )
                        return@launch
                    } else {
                        // Whether this fetch succeeds or fails, its response goes both to template
                        // filling and to the callback, so the callback can receive an error
                        // response.
                        val adConfigResponse = adsRepository.getAdConfigData(postId)
                        // Always true here, because the branch above returns whenever monetized is
                        // false.
                        val monetized = adConfig.monetized
                        val adsWebViewConfig = updateAdsWebViewConfig(
                            mobileSdk.adsWebViewConfig,
                            pageUrl,
                            adConfigResponse,
                        )
                        onConfigReceived(
                            adConfigResponse,
                            monetized,
                            adsWebViewConfig,
                            mobileSdk.pubmaticConfig,
                        )
                    }
                }
                is LandaZoResponse.Error -> {
                    OWLogger.log(
                        OWLogLevel.ERROR,
                        "error: ${config.error.message}",
                    )
                }
            }
        }
    }

    /**
     * For banners, inView combines the size and the ad type value; for example, Size(320, 50)
     * gives "320x50 " followed by adType.value. Every other ad type sends a null inView.
     */
    fun trackEngineInitialized(
        postId: String,
        size: Size? = null,
        adType: AdType,
        adVendorName: AdVendorName,
    ) {
        launch {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    adType = adType.value,
                    inView = if (adType == AdType.BANNER) {
                        "${size?.width}x${size?.height} ${adType.value}"
                    } else {
                        null
                    },
                    engineVendorName = adVendorName.value,
                    engineStatus = EngineStatus.INITIALIZE,
                ),
            )
        }
    }

    /**
     * Reports the MONETIZATION_LOAD engine status for the post and carries no ad type or vendor.
     */
    fun trackEngineMonetizationLoaded(postId: String) {
        launch {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    engineStatus = EngineStatus.MONETIZATION_LOAD,
                ),
            )
        }
    }

    /**
     * Reports WILL_INITIALIZE with only the post id. The event is launched independently, so it is
     * not ordered against events from later calls.
     */
    fun trackEngineWillInitialize(postId: String) {
        launch {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    engineStatus = EngineStatus.WILL_INITIALIZE,
                ),
            )
        }
    }
}
