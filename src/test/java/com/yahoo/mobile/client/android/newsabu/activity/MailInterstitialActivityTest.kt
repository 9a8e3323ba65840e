/*
 * A plain caller activity runs MailInterstitialActivity.launch; the started request is checked for
 * its code and for a manifest match. The captured intent then builds the interstitial itself, and
 * a click on the mobile-mail text must finish it with RESULT_OK and store false under
 * "ShowMailInterstitial".
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.app.Activity
import android.view.View
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Mail choice: MailInterstitialActivity.launch asks for it with request code 400; the manifest resolves it;
 * choosing the web returns RESULT_OK to the caller and turns the interstitial off for later.
 */
@RunWith(RobolectricTestRunner::class)
class MailInterstitialActivityTest {

    @Test
    fun choosingWebReturnsOkAndTurnsTheInterstitialOff() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MailInterstitialActivity.launch(caller)
        val request = shadowOf(caller).nextStartedActivityForResult
        assertEquals(400, request.requestCode)
        // resolveActivity returns null when no manifest entry matches the intent.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(request.intent, 0))

        val mail = Robolectric.buildActivity(MailInterstitialActivity::class.java, request.intent).setup().get()
        mail.requireViewById<View>(R.id.mailMobileTextView).performClick()
        assertTrue(mail.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(mail).resultCode)
        // The default given is true, so reading false shows the click wrote the value.
        assertFalse(SharedStore.getInstance().getBoolean("ShowMailInterstitial", true))
    }
}
