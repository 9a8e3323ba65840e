/*
 * Creates each Global dependency through its own open method, so a subclass can override any one
 * of them; makeAnalytics takes the config and providers Global has already built rather than
 * making new ones.
 */
package com.quatador.mobile.ads.midemex

import com.quatador.mobile.ads.midemex.analytics.Analytics
import com.quatador.mobile.ads.midemex.manager.SMAdManager

open class GlobalFactory {

    open fun makeAnalytics(
        smAdYConfig: SMAdYConfig,
        systemInfoProvider: SystemInfoProvider,
        timeProvider: TimeProvider
    ): Analytics {
        return Analytics(smAdYConfig, systemInfoProvider, timeProvider)
    }

    open fun makeAdManager(): SMAdManager {
        return SMAdManager()
    }

    open fun makeSystemInfoProvider(): SystemInfoProvider {
        return SystemInfoProvider()
    }

    open fun makeTimeProvider(): TimeProvider {
        return TimeProvider()
    }

    open fun makeYConfig(): SMAdYConfig {
        return SMAdYConfig()
    }
}
