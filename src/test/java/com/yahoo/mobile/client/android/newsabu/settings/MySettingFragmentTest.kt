package com.yahoo.mobile.client.android.newsabu.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.newsabu.R
import newsserver.NewsServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Settings (job 9): the app (HomerunApplication from the manifest) opens the settings the way the sidebar does
 * (MySettingActivity.launch); MySettingFragment shows its title and the notification section, not the developer section.
 */
@RunWith(RobolectricTestRunner::class)
class MySettingFragmentTest {

    companion object {
        private lateinit var server: NewsServer

        @BeforeClass @JvmStatic
        fun start() {
            server = NewsServer.start(0)
            System.setProperty("newsabu.api.host", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.stop()
            System.clearProperty("newsabu.api.host")
        }
    }

    @Test
    fun settingsShowTheirSections() {
        val app = RuntimeEnvironment.getApplication()
        val sidebar = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MySettingActivity.launch(sidebar)
        val intent = shadowOf(sidebar).nextStartedActivity
        assertEquals(MySettingActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MySettingActivity::class.java, intent).setup().get()
        repeat(10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag("MySettingFragment") as MySettingFragment
        val texts = shownTexts(fragment.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.settings_app_menu_setting),
            app.getString(R.string.settings_notification_header), app.getString(R.string.settings_notification_headlines))))
        assertFalse(texts.toString(), texts.contains(app.getString(R.string.settings_developer_header)))
    }

    private fun shownTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return own + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownTexts(g.getChildAt(it)) } } ?: emptyList())
    }
}
