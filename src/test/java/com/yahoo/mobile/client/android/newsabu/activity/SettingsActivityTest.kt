package com.yahoo.mobile.client.android.newsabu.activity

import android.content.Intent
import android.os.Looper
import android.preference.TwoStatePreference
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quatador.mobile.privacy.PrivacyLink
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.fragment.settings.SettingsFragment
import com.yahoo.mobile.client.android.newsabu.notification.ManualModeFCMService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Settings: SettingsActivity opened with the intent the app's screens build (the profile's privacy setting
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

    /** The notifications' mute-all switch follows each tap, so muted notifications can be turned on again. */
    @Test
    fun muteAllSwitchFollowsEachTap() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val settings = activity.fragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        // the notification settings show once the push channel has started, which its first token completes
        Robolectric.buildService(ManualModeFCMService::class.java).create().get().onNewToken("token-1")
        var muteAll: TwoStatePreference? = null
        repeat(50) {
            muteAll = muteAll ?: settings.findPreference(SettingsFragment.KEY_PUSH_NOTIFICATION_MUTE_ALL) as TwoStatePreference?
            if (muteAll == null) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        }
        val switch = muteAll!!
        // the switch's own tap handler, as a tap on its row calls it
        val tap = TwoStatePreference::class.java.getDeclaredMethod("onClick").apply { isAccessible = true }
        val before = switch.isChecked

        tap.invoke(switch)
        assertEquals(!before, switch.isChecked)
        assertEquals(!before, SharedStore.getInstance().getBoolean("key_notification_mute_all", false))
        tap.invoke(switch)
        assertEquals(before, switch.isChecked)
        assertEquals(before, SharedStore.getInstance().getBoolean("key_notification_mute_all", false))
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
