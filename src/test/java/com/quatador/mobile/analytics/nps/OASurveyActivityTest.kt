package com.quatador.mobile.analytics.nps

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 31: the survey screen loads the survey page, and closes with RESULT_OK when the page moves to the end page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OASurveyActivityTest {

    private val surveyUrl = "https://s.yimg.com/uc/sf/nps/html/survey_en.html?paid=a1"

    @Test
    fun surveyLoadsItsPageAndFinishesOkOnTheEndPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OASurveyActivity::class.java)
            .putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url", surveyUrl)
            .putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.survey-instance-id", "a1")
        val activity = Robolectric.buildActivity(OASurveyActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.webView)
        assertEquals(surveyUrl, web.lastLoadedUrl)

        assertFalse(activity.isFinishing)
        activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "https://s.yimg.com/uc/sf/nps/html/endpage_en.html")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
