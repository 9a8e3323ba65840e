package com.yahoo.mobile.client.android.newsabu.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.mobile.privacy.PrivacyLink
import com.quatador.mobile.privacy.PrivacySettingsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Settings (job 9): SettingsActivity opened with the intent the app's screens build (the profile's privacy setting
 * button of UserProfileFragment, "key_type" 2) shows the privacy settings with their title.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun privacySettingsShowTheirTitle() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SettingsActivity::class.java).putExtra("key_type", 2)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("PrivacySettingsFragment") is PrivacySettingsFragment)
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        assertTrue(texts.toString(), PrivacyLink.getPrivacySettingsText(app) in texts)
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
