/*
 * Builds the ad SDK's collaborators from a GlobalFactory and keeps a default instance in the
 * replaceable companion `shared`. setupWithContext then registers the SDK with the config manager,
 * enables experimentation, optionally attaches a listener, and forces a refresh.
 */
package com.quatador.mobile.ads.midemex

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.midemex.analytics.Analytics
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.yahoo.android.yconfig.ConfigManager
import java.lang.ref.WeakReference

open class Global(factory: GlobalFactory) {

    val adManager = factory.makeAdManager()
    val smAdYconfig = factory.makeYConfig()
    internal val systemInfoProvider = factory.makeSystemInfoProvider()
    internal val timeProvider: TimeProvider = factory.makeTimeProvider()

    /**
     * Property initializers run in declaration order, so analytics must stay after the config,
     * system info and time providers that it receives.
     */
    internal val analytics: Analytics = factory.makeAnalytics(smAdYconfig, systemInfoProvider, timeProvider)
    companion object {
        var shared: Global = Global(GlobalFactory())
    }
    fun setupWithContext(context: Context, listenerEnabled: Boolean) {
        var manager: SMAdManager? = adManager
        if (!listenerEnabled) {
            manager = null
        }
        smAdYconfig.configManager = ConfigManager.getInstance(context).registerSdkIntoYconfig("com.yahoo.android.smsdk", "12.11.3")
        smAdYconfig.configManager.setExperimentationEnabled(true)

        // When listenerEnabled is false, no weak listener is stored and no event handler is
        // registered, but the forced refresh below still runs.
        manager?.let {
            smAdYconfig.listenerRef = WeakReference(it)
            smAdYconfig.configManager.registerListener(YConfigEventHandler(smAdYconfig))
        }
        smAdYconfig.configManager.forceRefresh(SMAdYConfigForceFetchListener(smAdYconfig))
        context.applicationContext.packageName
        Log.d("SMAdYConfig", "sm ad config initialized")
    }
}
