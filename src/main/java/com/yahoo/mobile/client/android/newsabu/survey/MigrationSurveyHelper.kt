package com.yahoo.mobile.client.android.newsabu.survey

import android.app.Activity
import com.quatador.mobile.analytics.nps.OASurveyManager

/**
 * Shows the survey of the analytics SDK as a first screen, when it has one for this user.
 */
object MigrationSurveyHelper {

    private const val REQUEST_CODE_SURVEY = 3001

    @JvmStatic
    fun showMigrationSurveyIfAvailable(activity: Activity): Boolean {
        val manager = OASurveyManager.getInstance()
        return manager.isSurveyAvailable(activity) && manager.startSurveyForResult(activity, REQUEST_CODE_SURVEY)
    }
}
