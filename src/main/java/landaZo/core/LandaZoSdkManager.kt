package landaZo.core

import android.content.Context
import javax.inject.Inject
import landaZo.common.SpotViewActionsCallbacks
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.login.LoginDelegate
import landaZo.core.android.di.AndroidModule
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.di.CoreComponent
import landaZo.core.di.DaggerCoreComponent
import landaZo.core.utils.OWApplicationLifecycleListener
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService

/**
 * The SDK's one instance: holds the dependency graph and what the host app set through the
 * LandaZo facade (its delegates and switches), which the use cases read.
 */
class LandaZoSdkManager private constructor() {

    @Inject
    lateinit var sharedPreferencesProvider: SharedPreferencesProvider

    @Inject
    internal lateinit var coroutineScope: LandaZoCoroutineScope

    @Inject
    lateinit var readingEventHelper: ReadingEventHelper

    @Inject
    internal lateinit var applicationLifecycleListener: OWApplicationLifecycleListener

    @Inject
    lateinit var realtimeDataService: RealtimeDataService

    /** Null until initDagger ran. */
    internal var coreComponent: CoreComponent? = null
        private set

    var loginDelegate: LoginDelegate? = null
    var analyticsEventDelegate: AnalyticsEventDelegate? = null
    var customUIDelegate: CustomUIDelegate? = null
    var viewActionsCallbacks: SpotViewActionsCallbacks? = null

    var isLandscapeEnabled = false
    var isCreateCommentNewDesignEnabled = false
    var isButtonOnlyModeEnabled = false
    var isLoginPromptForGuestsEnabled = false
    var shouldStartLoginFlowOnRootActivity = false
    var shouldStartLoginFlowWhenAddingComment = false
    var shouldStartLoginFlowOnShowMoreComments = false

    /** Builds the graph once, on the application context, and injects this instance. */
    fun initDagger(context: Context?) {
        if (coreComponent != null || context == null) return
        coreComponent = DaggerCoreComponent.builder()
            .androidModule(AndroidModule(context.applicationContext))
            .build()
            .also { it.injectLandaZo(this) }
    }

    /** Kept in the SDK's preferences once the graph is built; before that there is nowhere to keep it. */
    fun setUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        if (::sharedPreferencesProvider.isInitialized) {
            sharedPreferencesProvider.saveUseWhiteNavigationColor(useWhiteNavigationColor)
        }
    }

    fun shouldDisplayLoginPromptForGuests(): Boolean = isLoginPromptForGuestsEnabled

    /** Asks the host app to sign the user in again; without a login delegate nothing happens. */
    fun renewSSOAuthentication(userId: String) {
        loginDelegate?.renewSSOAuthentication(userId)
    }

    companion object {
        @Volatile
        private var instance: LandaZoSdkManager? = null

        @JvmStatic
        fun getInstance(): LandaZoSdkManager =
            instance ?: synchronized(this) { instance ?: LandaZoSdkManager().also { instance = it } }
    }
}
