/*
 * Refreshes a loader's dark-mode flag from the current theme, then starts its classic ad load,
 * when run as a timer task.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola

import com.quatador.mobile.ads.midemex.utils.MiscUtilsKt.isDarkModeThemeEnabled
import java.util.TimerTask

class DarkModeRefreshTask(private val adLoader: TaboolaAdsLoader) : TimerTask() {
    override fun run() {
        adLoader.darkModeEnabled = isDarkModeThemeEnabled(adLoader.context)
        adLoader.loadClassicAd()
    }
}
