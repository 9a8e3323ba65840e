/*
 * Connects the comments SDK's LandaZoManager contract to the LandaZo SDK. init chooses a spot ID,
 * sets the encrypted-storage option and calls LandaZo.init. Only that call's success callback runs
 * onSdkInitialized, which installs the login delegate, stores productId and applies the landscape
 * setting. The two launch methods turn a LaunchConfig into ConversationOptions through the small
 * mapping helpers, request an Intent and start it. Callback-based SSO, login-status, count and
 * logout calls are wrapped in suspendCoroutine, and each callback resumes with either the result
 * or the SpotException. The fields startSSO and isRenewal are shared between the SSO methods and
 * the renewal delegate, so their order of calls matters.
 */
package com.yahoo.android.comments.internal.manager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.android.comments.R
import com.yahoo.android.comments.api.callback.CommentsCallback
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.api.enums.Environment
import com.yahoo.android.comments.api.enums.Orientation
import com.yahoo.android.comments.api.enums.ProductType
import com.yahoo.android.comments.api.enums.SortType
import com.yahoo.android.comments.internal.extension.connectionType
import com.yahoo.android.comments.internal.extension.isConnected
import com.yahoo.android.comments.internal.extension.isDebuggable
import com.yahoo.android.comments.internal.extension.scanForActivity
import com.yahoo.android.comments.internal.fragment.HeadlessLoginFragment
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import com.yahoo.android.comments.internal.tracking.TelemetryUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.UserStatus
import landaZo.common.configuration.AdditionalConfiguration
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.customui.CustomizableViewType
import landaZo.common.exceptions.SPNoInternetConnectionException
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.exceptions.SPServerErrorException
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.Article
import landaZo.common.options.ConversationOptions
import landaZo.common.options.ReadOnlyMode
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.common.sort.LandaZoSortOption
import landaZo.sdk.LandaZo

/**
 * Manager for OpenWeb behaviors.
 */
internal class LandaZoManagerImpl(
    private val alertManager: AlertManager,
    private val analyticsTrackerFactory: AnalyticsTrackerFactory
) : LandaZoManager {
    /**
     * Holds the elapsedRealtime value, in milliseconds, taken when startSSO() last began; the SSO
     * callbacks subtract it to report processing time. For example, a start at 10_000 and a
     * completion at 10_350 report 350. While startSSO() has not run yet, it stays 0, so the
     * reported time equals the elapsed time since boot.
     */
    var startSSO = 0L
    /**
     * Set to true only by the login delegate's renewSSOAuthentication and set back to false only
     * when completeSSO finishes, on success or on failure. Until then, all SSO telemetry is tagged
     * as a renewal.
     */
    var isRenewal = false
    /**
     * Stays null until init stores it; handleRenewal checks it before use.
     */
    private var authManager: AuthManager? = null
    /**
     * Stays empty until a successful LandaZo init reaches onSdkInitialized, so launches and
     * telemetry sent before that carry the empty value.
     */
    private var productId: String = ""

    /**
     * Assigned in init from getSpotId, then passed to LandaZo.init and to every init and launch
     * telemetry event.
     */
    internal var spotId = ""

    /**
     * Builds the conversation options from the launch config.
     * The tracking config's product ID is preferred; if it is blank the init product ID is used.
     */
    private fun buildConversationOptions(
        launchConfig: LaunchConfig,
        readOnlyMode: ReadOnlyMode,
        sortType: LandaZoSortOption,
        landaZoThemeParams: LandaZoThemeParams
    ): ConversationOptions {
        val trackingConfig = launchConfig.trackingConfig
        // isNotBlank treats a value made only of whitespace as missing. A tracking product ID of "
        // " therefore falls back to the init product ID, while "abc" is used as given.
        val prodId = if (trackingConfig.productId.isNotBlank()) trackingConfig.productId else productId

        // These three entries are passed to LandaZo as custom BI data with every conversation or
        // create-comment launch.
        val biData = hashMapOf(
            "page_type" to trackingConfig.pageType,
            "partner_id" to trackingConfig.partnerId,
            "product_id" to prodId
        )
        // The article header is turned off, the article is identified by the content URL, and the
        // theme, read-only mode and initial sort come from the caller's mapped values.
        return ConversationOptions.Builder()
            .addTheme(landaZoThemeParams)
            .setDisplayArticleHeader(false)
            .configureArticle(Article(launchConfig.contentUrl))
            .configureArticleSection(launchConfig.section)
            .setCustomBiData(biData)
            .setReadOnly(readOnlyMode)
            .setInitialSort(sortType)
            .build()
    }

    // Maps the system night mode to LandaZo's dark or light theme.
    private fun getThemeParams(context: Context): LandaZoThemeParams {
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. NIGHT_YES selects the
        // dark theme, and both NIGHT_NO and NIGHT_UNDEFINED select the light one.
        val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkModeEnabled = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        return LandaZoThemeParams(true, if (isDarkModeEnabled) LandaZoThemeMode.DARK else LandaZoThemeMode.LIGHT)
    }

    /**
     * Enable and Disable map directly; any other value of the host enum maps to LandaZo's DEFAULT
     * read-only mode.
     */
    private fun getReadOnlyMode(launchConfig: LaunchConfig): ReadOnlyMode =
        when (launchConfig.readOnlyMode) {
            com.yahoo.android.comments.api.enums.ReadOnlyMode.Enable -> ReadOnlyMode.ENABLE
            com.yahoo.android.comments.api.enums.ReadOnlyMode.Disable -> ReadOnlyMode.DISABLE
            else -> ReadOnlyMode.DEFAULT
        }

    /**
     * Only newest and oldest have their own mapping; every other sort type, including a default
     * one, becomes BEST.
     */
    private fun getSortOption(launchConfig: LaunchConfig): LandaZoSortOption = when (launchConfig.sortType) {
        SortType.SORT_NEWEST -> LandaZoSortOption.NEWEST
        SortType.SORT_OLDEST -> LandaZoSortOption.OLDEST
        else -> LandaZoSortOption.BEST
    }

    /**
     * Precedence: test notifications or migration verification win over everything else. Otherwise
     * STAGING chooses the staging pair and any other environment chooses the production pair, and
     * productType Aol picks the first ID of the pair. Because testNotifications() is compared with
     * == true, a null result counts as false. For example, STAGING with Aol and no test flags
     * gives the staging A ID.
     */
    private fun getSpotId(initConfig: InitConfig): String {
        // 1. test notifications
        // 2. database migration
        return if (initConfig.testNotifications() == true || initConfig.verifyMigration) {
            "SPOT_ID_TEST_PLACEHOLDER"
        } else if (initConfig.environment() == Environment.STAGING) {
            if (initConfig.productType == ProductType.Aol) {
                "SPOT_ID_STAGING_A_PLACEHOLDER"
            } else {
                "SPOT_ID_STAGING_B_PLACEHOLDER"
            }
        } else {
            if (initConfig.productType == ProductType.Aol) {
                "SPOT_ID_PROD_A_PLACEHOLDER"
            } else {
                "SPOT_ID_PROD_B_PLACEHOLDER"
            }
        }
    }

    // Called once the SDK has been initialized successfully.
    internal fun onSdkInitialized(context: Context, initConfig: InitConfig) {
        Log.d("CommentsSDK", "onInitialized: $authManager")
        // This value is nullable; only an explicit true adds the suppression configuration, while
        // false or null leaves it out.
        val shouldOverrideSuppression = initConfig.overrideQSPSuppressionInUserProfile()
        if (shouldOverrideSuppression == true) {
            LandaZo.setAdditionalConfigurations(listOf(AdditionalConfiguration.SUPPRESS_FINMB_FILTER))
            Log.d("CommentsSDK", "onInitialized: overriding suppression")
        }
        // LandaZo calls startLoginUIFlow when it needs the user to sign in, and this hands the
        // flow to HeadlessLoginFragment. renewSSOAuthentication sets isRenewal first, so the
        // success telemetry and the auth-manager notification that follow both carry the renewal
        // flag.
        LandaZo.setLoginDelegate(object : LoginDelegate {
            override fun startLoginUIFlow(activityContext: Context) {
                HeadlessLoginFragment.startLoginFlow(activityContext)
                Log.i("CommentsSDK", "startLoginUIFlow:")
            }

            override fun renewSSOAuthentication(userId: String) {
                Log.i("CommentsSDK", "renewSSOAuthentication: $userId")
                isRenewal = true
                TelemetryUtils.logLandaZoSSO(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, isRenewal)
                handleRenewal(isRenewal)
            }
        })

        // The product ID is only captured here, after init has succeeded; buildConversationOptions
        // and the count and launch telemetry read it later.
        productId = initConfig.productId

        LandaZo.setEnableCreateCommentNewDesign(true)

        LandaZo.setUseWhiteNavigationColor(true)

        // Landscape is allowed unless the init config disables it.
        LandaZo.setEnableLandscape(isLandscapeEnabled(initConfig))
    }

    /**
     * Only LANDSCAPE_DISABLED turns landscape off; every other orientation value enables it.
     */
    private fun isLandscapeEnabled(initConfig: InitConfig): Boolean = initConfig.orientation != Orientation.LANDSCAPE_DISABLED

    /**
     * Notifies the auth manager of a user status change, logging telemetry when it is missing.
     */
    private fun handleRenewal(unsafeIsRenewal: Boolean) {
        // The renewal flag is forwarded to the auth manager's onUserStatusChanged. If init has not
        // stored an auth manager, only failure telemetry is logged and no status change is sent.
        if (authManager != null) {
            Log.i("CommentsSDK", "renewSSO: renewing...")
            TelemetryUtils.logNullAuthManager(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS)
            authManager?.onUserStatusChanged(unsafeIsRenewal)
        } else {
            Log.e("CommentsSDK", "renewSSO: auth-manager was NULL logging telemetry")
            TelemetryUtils.logNullAuthManager(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, true)
        }
    }

    /**
     * Completes the SSO authentication process.
     */
    override suspend fun completeSSO(code: String?): Boolean = suspendCoroutine { continuation ->
        LandaZo.completeSSO(
            code,
            object : SpotCallback<String> {
                override fun onSuccess(response: String) {
                    Log.i("CommentsSDK", "onSuccess: CompleteSSO $response")
                    // Measured from the startSSO timestamp, so the value covers startSSO, the time
                    // until completeSSO is called and completeSSO itself.
                    val processingTime = SystemClock.elapsedRealtime() - startSSO
                    TelemetryUtils.logLandaZoSSO(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, isRenewal, processingTime)
                    // Cleared before resuming, so the next SSO round is not tagged as a renewal
                    // unless the delegate sets the flag again.
                    isRenewal = false
                    continuation.resume(true)
                }

                override fun onFailure(exception: SpotException) {
                    TelemetryUtils.logLandaZoSSO(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, isRenewal, SystemClock.elapsedRealtime() - startSSO)
                    TelemetryUtils.logSSOCompleteEvent(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, isRenewal)
                    Log.i("CommentsSDK", "onFailure CompleteSSO: " + exception.message)
                    Log.i("CommentsSDK", "onFailure: $code")
                    isRenewal = false
                    continuation.resumeWithException(exception)
                }
            }
        )
    }

    /**
     * Fetches comments count for given list of id's.
     */
    override suspend fun getCommentsCount(ids: List<String>): Map<String, Int> = suspendCoroutine { continuation ->
        LandaZo.getConversationCounters(ids, object : SpotCallback<MutableMap<String, ConversationCounters>> {
            override fun onSuccess(response: MutableMap<String, ConversationCounters>) {
                // Each conversation's total is its comments plus its replies: 5 comments and 2
                // replies give 7. Keys with a null value are skipped, so their IDs are absent from
                // the result.
                val idToCommentsCount = mutableMapOf<String, Int>()
                response.keys.forEach {
                    response[it]?.let { convCount ->
                        Log.d("TotalCount", "== CommentsCount  " + convCount.comments)
                        Log.d("TotalCount", "== Comments Replies " + convCount.replies)
                        idToCommentsCount[it] = convCount.comments + convCount.replies
                    }
                }
                TelemetryUtils.logLandaZoFetchCount(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, productId, idToCommentsCount)
                continuation.resume(idToCommentsCount)
            }

            override fun onFailure(exception: SpotException) {
                // The failure is logged without the exception object; resumeWithException then
                // makes the suspended caller throw the SpotException.
                TelemetryUtils.logLandaZoFetchCount(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, null, productId)

                Log.i("CommentsSDK", "onFailure: " + exception.message)
                continuation.resumeWithException(exception)
            }
        })
    }

    /**
     * Initializes the SDK with the given context, init config and auth manager.
     */
    override fun init(context: Context, initConfig: InitConfig, authManager: AuthManager) {
        // The auth manager is stored before LandaZo.init, so the renewal path can reach it as soon
        // as the login delegate exists.
        this.authManager = authManager
        // The spot ID must be chosen before LandaZo.init, which receives it, and before any
        // telemetry that reports it.
        spotId = getSpotId(initConfig)

        // The reported init time also covers the configuration calls below, not only LandaZo.init.
        val enterAppConfigTime = SystemClock.elapsedRealtime()
        // This is set before LandaZo.init, so the storage option is in place when the SDK
        // initializes.
        LandaZo.setAdditionalConfigurations(listOf(AdditionalConfiguration.USE_ENCRYPTED_SHARED_PREFERENCES))
        Log.d("CommentsSDK", "Init: using EncryptedSharedPreferences")
        TelemetryUtils.logUsingEncryptedSharedPreferences(!initConfig.useOpenWebEncryption())
        Log.d("CommentsSDK", "initCommentsSDK: $spotId")

        // LandaZo reports the outcome asynchronously, so init returns before either callback runs.
        LandaZo.init(context, this.spotId, object : SpotVoidCallback {
            override fun onFailure(exception: SpotException) {
                // Both callbacks measure from enterAppConfigTime, captured before the
                // configuration calls. Failure marks the SDK as uninitialized, and a no-internet
                // failure gets its own telemetry with connectivity details.
                val exitAppConfigTime = SystemClock.elapsedRealtime()
                Log.d("CommentsSDK", "onFailure. OpenWeb SDK background init time was: " + (exitAppConfigTime - enterAppConfigTime))
                CommentsSDK.setInitialized(false)
                if (exception is SPNoInternetConnectionException) {
                    TelemetryUtils.logLandaZoNoInternetConnection("landaZoInitEvent", exception, spotId, exitAppConfigTime - enterAppConfigTime, context.isConnected(), context.connectionType())
                } else {
                    TelemetryUtils.logLandaZoInitStatus(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, spotId, exitAppConfigTime - enterAppConfigTime)
                }
                // In debuggable builds the exception is rethrown from the callback. Otherwise,
                // failures other than no-internet go to the crash manager as handled exceptions,
                // and every failure is logged.
                if (context.isDebuggable()) {
                    throw exception
                } else {
                    if (exception !is SPNoInternetConnectionException) {
                        YCrashManager.logHandledException(exception)
                    }
                    Log.e("CommentsSDK", exception.message, exception)
                }
            }

            // This is the only place onSdkInitialized runs, so the login delegate, productId and
            // landscape setting exist only after a successful init. For example, enter 1_000 and
            // exit 1_250 gives 250 ms, which goes to telemetry and to the performance parameters.
            override fun onSuccess() {
                val exitAppConfigTime = SystemClock.elapsedRealtime()
                Log.d("CommentsSDK", "onSuccess. OpenWeb SDK background init time was: " + (exitAppConfigTime - enterAppConfigTime))
                TelemetryUtils.logLandaZoInitStatus(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, spotId, exitAppConfigTime - enterAppConfigTime)
                onSdkInitialized(context, initConfig)
                PerformanceUtil.setExtraCustomParams("OpenWebSDKBackgroundInit", (exitAppConfigTime - enterAppConfigTime))
            }
        })
    }

    /**
     * Initializes the custom font via [CustomUIDelegate] contract
     */
    override fun initUI(context: Context, launchConfig: LaunchConfig) {
        // Each call replaces the delegate, capturing this context and launch config, so views are
        // customized with the most recent launch's messages. The as? casts make non-TextView views
        // pass through unchanged.
        LandaZo.setCustomUIDelegate(object : CustomUIDelegate {
            // with this method you can set in runtime the font to the text-views
            override fun customizeView(viewType: CustomizableViewType, view: View, isDarkModeEnabled: Boolean, postId: String) {
                when (viewType) {
                    CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW -> {
                        (view as? TextView)?.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_bold)
                    }
                    CustomizableViewType.COMMUNITY_GUIDELINES_TEXT_VIEW -> {
                        (view as? TextView)?.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                        (view as? TextView)?.setLinkTextColor(ContextCompat.getColor(context, R.color.comments_sdk_link_text_color))
                    }
                    else -> {}
                }
                // A read-only message is applied only when it is non-null and non-empty, and then
                // to both the normal and the empty-state read-only views.
                launchConfig.readOnlyModeMessage?.let {
                    if (it.isNotEmpty()) {
                        when (viewType) {
                            CustomizableViewType.READ_ONLY_TEXT_VIEW -> {
                                (view as? TextView)?.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                                (view as? TextView)?.text = launchConfig.readOnlyModeMessage
                            }
                            CustomizableViewType.EMPTY_STATE_READ_ONLY_TEXT_VIEW -> {
                                (view as? TextView)?.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                                (view as? TextView)?.text = launchConfig.readOnlyModeMessage
                            }
                            else -> {}
                        }
                    }
                }
                // This block runs after the first when, so a non-empty conversation title replaces
                // the navigation title text and also replaces the bold font set above with the
                // regular one.
                launchConfig.conversationTitle?.let {
                    if (it.isNotEmpty() && view is TextView) {
                        if (viewType == CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW) {
                            view.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                            view.text = launchConfig.conversationTitle
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns whether the current user is logged in, i.e. not a guest.
     */
    override suspend fun isLoggedIn(): Boolean = suspendCoroutine { continuation ->
        LandaZo.getUserLoginStatus(object : SpotCallback<UserStatus> {

            override fun onFailure(exception: SpotException) {
                Log.i("CommentsSDK", "onFailureAuth: " + exception.message)
                // The continuation resumes with the exception before the failure telemetry is
                // logged; the caller receives the SpotException.
                continuation.resumeWithException(exception)
                TelemetryUtils.logLandaZoGetUserStatus(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception)
            }

            override fun onSuccess(response: UserStatus) {
                TelemetryUtils.logLandaZoGetUserStatus(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, response)
                Log.d("CommentsSDK", "onSuccess: $response")
                // Any status other than Guest counts as logged in.
                continuation.resume(response != UserStatus.Guest)
            }
        })
    }

    /**
     * Launches the comments activity with the given context and launch config.
     */
    override fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig) {
        Log.d("CommentsSDK", "launchCommentsActivity: ${context.connectionType()}")

        // While offline, no LandaZo request is made. The alert's retry action re-enters this
        // method, which checks connectivity again and shows the alert again if it is still
        // offline.
        if (!context.isConnected()) {
            // The retry lambda captures the same context and launch config, so a retry repeats
            // exactly this launch.
            alertManager.showErrorAlert(context) { launchCommentsActivity(context, launchConfig) }
            TelemetryUtils.logLandaZoNoInternetConnection("landaZoLaunchConversationEvent", null, spotId, 0L, context.isConnected(), context.connectionType())
            return
        }

        // This is to initialize the custom font
        initUI(context, launchConfig)

        // The options are rebuilt on every launch, so the theme follows the night mode at launch
        // time.
        val landaZoThemeParams = getThemeParams(context)

        val readOnlyMode = getReadOnlyMode(launchConfig)

        val sortOption = getSortOption(launchConfig)

        val conversationOptions = buildConversationOptions(launchConfig, readOnlyMode, sortOption, landaZoThemeParams)

        LandaZo.getConversationIntent(
            context,
            launchConfig.conversationId,
            conversationOptions,
            object : SpotCallback<Intent> {
                override fun onSuccess(response: Intent) {
                    TelemetryUtils.logLandaZoLaunchConversation(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, false, productId, launchConfig.conversationId)
                    // The analytics delegate is installed only after the Intent has been obtained,
                    // and it replaces any earlier delegate with one built from this launch's
                    // config.
                    LandaZo.setAnalyticsEventDelegate(analyticsTrackerFactory.build(launchConfig))
                    val activity = context.scanForActivity()
                    // startActivity returns Unit, so the safe call gives null only when
                    // scanForActivity found no activity; only in that case does the run block add
                    // FLAG_ACTIVITY_NEW_TASK and start from the plain context.
                    activity?.startActivity(response) ?: run {
                        // No activity found, so start it in a new task.
                        response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(response)
                    }
                }

                override fun onFailure(exception: SpotException) {
                    TelemetryUtils.logLandaZoLaunchConversation(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, false, productId, launchConfig.conversationId)
                    when (exception) {
                        is SPServerErrorException -> Log.i("CommentsSDK", "onFailureLaunch: SPServerErrorException - ${exception.message}")
                        is SPNoInternetConnectionException -> Log.i("CommentsSDK", "onFailureLaunch: SPNoInternetConnectionException - ${exception.message}")
                        is SPSdkDisabledException -> Log.i("CommentsSDK", "onFailureLaunch: SPSdkDisabledException - ${exception.message}")
                        else -> Log.i("CommentsSDK", "onFailureLaunch: SpotException - ${exception.message}")
                    }
                    // Handled the same way as an init failure: rethrown in debuggable builds,
                    // otherwise sent to the crash manager unless it is a no-internet error, and
                    // then logged.
                    if (context.isDebuggable()) {
                        throw exception
                    } else {
                        if (exception !is SPNoInternetConnectionException) {
                            YCrashManager.logHandledException(exception)
                        }
                        Log.e("CommentsSDK", exception.message, exception)
                    }
                }
            }
        )
    }

    /**
     * Launches the create-comment screen with the given context and launch config.
     */
    override fun launchWriteAComment(context: Context, launchConfig: LaunchConfig) {
        // Unlike launchCommentsActivity, there is no connectivity check here, and failures are
        // only logged at info level.
        initUI(context, launchConfig)

        val landaZoThemeParams = getThemeParams(context)

        val readOnlyMode = getReadOnlyMode(launchConfig)

        val sortOption = getSortOption(launchConfig)

        val conversationOptions = buildConversationOptions(launchConfig, readOnlyMode, sortOption, landaZoThemeParams)

        LandaZo.getCreateCommentIntent(
            context,
            launchConfig.conversationId,
            conversationOptions,
            object : SpotCallback<Intent> {
                override fun onSuccess(response: Intent) {
                    // The third argument true marks this as a create-comment launch;
                    // launchCommentsActivity passes false in the same telemetry.
                    TelemetryUtils.logLandaZoLaunchConversation(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, true, productId, launchConfig.conversationId)
                    LandaZo.setAnalyticsEventDelegate(analyticsTrackerFactory.build(launchConfig))
                    val activity = context.scanForActivity()
                    if (activity != null) {
                        activity.startActivity(response)
                    } else {
                        // No activity found, so start it in a new task.
                        response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(response)
                    }
                }

                override fun onFailure(exception: SpotException) {
                    TelemetryUtils.logLandaZoLaunchConversation(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, true, productId, launchConfig.conversationId)
                    when (exception) {
                        is SPServerErrorException -> Log.i("CommentsSDK", "onFailureLaunch: SPServerErrorException - ${exception.message}")
                        is SPNoInternetConnectionException -> Log.i("CommentsSDK", "onFailureLaunch: SPNoInternetConnectionException - ${exception.message}")
                        is SPSdkDisabledException -> Log.i("CommentsSDK", "onFailureLaunch: SPSdkDisabledException - ${exception.message}")
                        else -> Log.i("CommentsSDK", "onFailureLaunch: SpotException - ${exception.message}")
                    }
                }
            }
        )
    }

    /**
     * Logs out the current user.
     */
    override suspend fun logout(): Boolean = suspendCoroutine { continuation ->
        LandaZo.logout(object : SpotVoidCallback {
            // Success resumes with true; failure is rethrown to the suspended caller after
            // telemetry.
            override fun onSuccess() {
                TelemetryUtils.logLandaZoLogout(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS)
                continuation.resume(true)
            }

            override fun onFailure(exception: SpotException) {
                TelemetryUtils.logLandaZoLogout(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception)
                continuation.resumeWithException(exception)
            }
        })
    }

    /**
     * Starts the SSO authentication process.
     */
    override suspend fun startSSO(): String? = suspendCoroutine { continuation ->
        startSSO = SystemClock.elapsedRealtime()
        // Success telemetry is logged whenever the callback succeeds. The result is codeA only
        // when response.success is true and null otherwise, so callers must handle a null code as
        // well as a thrown SpotException.
        LandaZo.startSSO(object : SpotCallback<StartSSOResponse> {
            override fun onSuccess(response: StartSSOResponse) {
                TelemetryUtils.logLandaZoSSO(TelemetryUtils.SpotVoidCallBackStatus.SUCCESS, null, isRenewal, SystemClock.elapsedRealtime() - startSSO)
                Log.i("CommentsSDK", "onSuccess: StartSSO $response")
                if (response.success) {
                    continuation.resume(response.codeA)
                } else {
                    continuation.resume(null)
                }
            }

            override fun onFailure(exception: SpotException) {
                TelemetryUtils.logLandaZoSSO(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, isRenewal, SystemClock.elapsedRealtime() - startSSO)
                TelemetryUtils.logSSOStartEvent(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, exception, isRenewal)
                Log.i("CommentsSDK", "onFailure StartSSO: " + exception.message)
                continuation.resumeWithException(exception)
            }
        })
    }

    /**
     * runBlocking blocks the calling thread until getCommentsCount finishes, which is why a worker
     * thread is required. An ID missing from the result reports 0; for example, asking for "c1"
     * when the response has no "c1" entry gives 0. Any Exception, including a SpotException, goes
     * to onFailure.
     */
    @WorkerThread
    @Throws(InterruptedException::class)
    override fun getCommentsCountCallback(conversationId: String, callback: CommentsCallback) {
        runBlocking {
            try {
                callback.onSuccess(getCommentsCount(listOf(conversationId))[conversationId] ?: 0)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }
    }
}
