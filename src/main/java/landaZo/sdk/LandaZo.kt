/*
 * Public facade over the LandaZoSdkManager singleton for the host app. Asynchronous calls run
 * through extension calls on the manager's coroutine scope and end in a host callback: a
 * LandaZoResponse.Success is unwrapped into onSuccess, and an Error is turned into a SpotException
 * by toSpotException. The setters only store delegates, flags or configurations for other code to
 * read later. The two intent builders call initDagger first and answer synchronously.
 */
package landaZo.sdk

import android.content.Context
import android.content.Intent
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.UserStatus
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.configuration.AdditionalConfiguration
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.ConversationOptions
import landaZo.core.LandaZoSdkManager
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.conversation.ConversationActivity

/**
 * The SDK's entry point for the host app: initialisation, the SSO handshake, the user's status,
 * comment counts, the conversation and comment-creation screens, and the host app's delegates.
 */
object LandaZo {

    /**
     * Looked up on every access rather than cached, so each call uses whatever instance
     * getInstance returns at that time.
     */
    private val sdkManager: LandaZoSdkManager
        get() = LandaZoSdkManager.getInstance()

    /** Builds the SDK and loads the spot's config; fails when the spot has the SDK disabled. */
    @JvmStatic
    fun init(context: Context, spotId: String, callback: SpotVoidCallback) {
        // The dependency graph is built from the given context before the config request is
        // launched.
        sdkManager.initDagger(context)
        // A missing mobileSdk section and a false flag both count as disabled and fail with
        // SPSdkDisabledException.
        sdkManager.coroutineScope.initSDK(spotId, reInit = true) { response ->
            when (response) {
                is LandaZoResponse.Success ->
                    if (response.data.mobileSdk?.isEnabled == true) callback.onSuccess()
                    else callback.onFailure(SPSdkDisabledException())
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    @JvmStatic
    fun setAdditionalConfigurations(configurations: List<AdditionalConfiguration>) {
        // Each call replaces the stored list rather than adding to it.
        AdditionalConfigurationProvider.configurations = configurations
    }

    @JvmStatic
    fun setLoginDelegate(loginDelegate: LoginDelegate) {
        // Stored on the manager only; nothing is called on the delegate here.
        sdkManager.loginDelegate = loginDelegate
    }

    @JvmStatic
    fun setAnalyticsEventDelegate(analyticsEventDelegate: AnalyticsEventDelegate) {
        sdkManager.analyticsEventDelegate = analyticsEventDelegate
    }

    @JvmStatic
    fun setCustomUIDelegate(customUIDelegate: CustomUIDelegate) {
        sdkManager.customUIDelegate = customUIDelegate
    }

    @JvmStatic
    fun setEnableCreateCommentNewDesign(isEnabled: Boolean) {
        sdkManager.isCreateCommentNewDesignEnabled = isEnabled
    }

    @JvmStatic
    fun setUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        // Unlike the other setters, this one goes through a manager method rather than a property.
        sdkManager.setUseWhiteNavigationColor(useWhiteNavigationColor)
    }

    @JvmStatic
    fun setEnableLandscape(isEnabled: Boolean) {
        sdkManager.isLandscapeEnabled = isEnabled
    }

    /** Starts SSO: the answer carries the code A the host app's server signs. */
    @JvmStatic
    fun startSSO(callback: SpotCallback<StartSSOResponse>) {
        // The whole StartSSOResponse goes to the host unchanged; errors are converted as in the
        // other calls.
        sdkManager.coroutineScope.startSSO { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess(response.data)
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    /** Completes SSO with the host app's code B; the answer is the signed-in user's id. */
    @JvmStatic
    fun completeSSO(codeB: String?, callback: SpotCallback<String>) {
        // A null or empty code fails at once, without launching the request.
        if (codeB.isNullOrEmpty()) {
            callback.onFailure(SpotException("codeB is empty"))
            return
        }
        // A reply with success false still counts as a failure, and a null userId reaches the host
        // as an empty string.
        sdkManager.coroutineScope.completeSSO(codeB) { response ->
            when (response) {
                is LandaZoResponse.Success ->
                    if (response.data.success) callback.onSuccess(response.data.userId.orEmpty())
                    else callback.onFailure(SpotException("SSO was not completed"))
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    @JvmStatic
    fun getUserLoginStatus(callback: SpotCallback<UserStatus>) {
        // Only the userStatus field of the reply reaches the host.
        sdkManager.coroutineScope.getUserStatus { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess(response.data.userStatus)
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    @JvmStatic
    fun logout(callback: SpotVoidCallback) {
        // Success carries no data; the host only learns that logout finished.
        sdkManager.coroutineScope.logout { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess()
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    /** The comment and reply counts of each conversation id. */
    @JvmStatic
    fun getConversationCounters(
        conversationIds: List<String>,
        callback: SpotCallback<MutableMap<String, ConversationCounters>>
    ) {
        // toMutableMap gives the host its own copy of the returned map, which it may change
        // freely.
        sdkManager.coroutineScope.conversationCounters(conversationIds) { response ->
            when (response) {
                is LandaZoResponse.Success -> callback.onSuccess(response.data.toMutableMap())
                is LandaZoResponse.Error -> callback.onFailure(response.error.toSpotException())
            }
        }
    }

    /** The intent of the full conversation screen of [conversationId]. */
    @JvmStatic
    fun getConversationIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        callback: SpotCallback<Intent>
    ) {
        // The intent is delivered synchronously through the callback, before this method returns;
        // this path has no failure case.
        sdkManager.initDagger(context)
        callback.onSuccess(
            ConversationActivity.newInstance(
                context,
                conversationId,
                null,
                themeParams = conversationOptions.theme,
                conversationOptions = conversationOptions
            )
        )
    }

    /** The intent of the screen that writes a new comment in [conversationId]. */
    @JvmStatic
    fun getCreateCommentIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        callback: SpotCallback<Intent>
    ) {
        sdkManager.initDagger(context)
        // Same synchronous delivery as the conversation intent; the options' theme is also passed
        // on separately as themeParams.
        callback.onSuccess(
            CommentCreationActivity.newInstance(
                context,
                conversationId,
                themeParams = conversationOptions.theme,
                conversationOptions = conversationOptions
            )
        )
    }

    /**
     * A SpotException passes through as it is; any other error is wrapped, with its message and
     * the error itself as the second argument.
     */
    private fun Throwable.toSpotException(): SpotException = this as? SpotException ?: SpotException(message, this)
}
