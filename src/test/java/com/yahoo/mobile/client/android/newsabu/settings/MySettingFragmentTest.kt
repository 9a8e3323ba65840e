/*
 * Opens the settings screen the way the sidebar does and checks which sections it shows. A plain
 * activity calls MySettingActivity.launch. The intent it records is then used to build the real
 * settings activity. The fragment's shown texts are compared with string resources. The news
 * server runs for the whole class because the app's start reads its host.
 */
package com.yahoo.mobile.client.android.newsabu.settings

import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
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
 * Settings: the app (HomerunApplication from the manifest) opens the settings the way the sidebar does
 * (MySettingActivity.launch); MySettingFragment shows its title and the notification section, not the developer section.
 */
@RunWith(RobolectricTestRunner::class)
class MySettingFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun settingsShowTheirSections() {
        val app = RuntimeEnvironment.getApplication()
        // Any activity can act as the caller here, because only the intent it records is used
        // afterwards.
        val sidebar = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MySettingActivity.launch(sidebar)
        val intent = shadowOf(sidebar).nextStartedActivity
        assertEquals(MySettingActivity::class.java.name, intent.component?.className)
        // Building from the recorded intent keeps whatever extras launch put into it.
        val activity = Robolectric.buildActivity(MySettingActivity::class.java, intent).setup().get()
        // One second of idling lets the fragment attach and fill its views before they are read.
        AppTesting.idle(10)
        // The cast fails the test if the tag names a missing fragment or one of another type.
        val fragment = activity.supportFragmentManager.findFragmentByTag("MySettingFragment") as MySettingFragment
        val texts = AppTesting.shownTexts(fragment.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf(app.getString(R.string.settings_app_menu_setting),
            app.getString(R.string.settings_notification_header), app.getString(R.string.settings_notification_headlines))))
        // shownTexts keeps only shown views, so a developer header that exists but is hidden also
        // passes this check.
        assertFalse(texts.toString(), texts.contains(app.getString(R.string.settings_developer_header)))
    }
}
