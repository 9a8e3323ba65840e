package com.yahoo.mobile.client.android.newsabu.survey

import android.app.Activity
import android.net.Uri
import com.quatador.mobile.analytics.nps.OASurveyConfig
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.yahoo.android.yconfig.ConfigManager

/**
 * Shows the survey of the analytics SDK as a first screen, when it has one for this user. The survey's
 * settings come from remote config ("nps_survey": its "url" and the "min_delay_seconds" since start and
 * "min_install_seconds" since install before it may show); without a url the SDK keeps what it had.
 */
object MigrationSurveyHelper {

    private const val REQUEST_CODE_SURVEY = 3001
    private const val KEY_SURVEY = "nps_survey"

    @JvmStatic
    fun showMigrationSurveyIfAvailable(activity: Activity): Boolean {
        val manager = OASurveyManager.getInstance()
        updateSurveyConfig(activity, manager)
        return manager.isSurveyAvailable(activity) && manager.startSurveyForResult(activity, REQUEST_CODE_SURVEY)
    }

    private fun updateSurveyConfig(activity: Activity, manager: OASurveyManager) {
        val settings = ConfigManager.getInstance(activity).appConfig.getLatestJSONObject(KEY_SURVEY) ?: return
        val url = settings.optString("url").takeIf { it.isNotEmpty() } ?: return
        manager.updateConfig(
            activity,
            OASurveyConfig.Builder()
                .setSurveyUri(Uri.parse(url))
                .setMinDelayTime(settings.optLong("min_delay_seconds"))
                .setMinInstallTime(settings.optLong("min_install_seconds"))
                .build()
        )
    }
}
