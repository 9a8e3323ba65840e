/*
 * Drives the AR flow under Robolectric, from the loading screen to leaving the AR screen. Camera
 * permission is granted and a GL ES configuration is reported, so the emulated device counts as
 * one that can run the scene. The loading activity is built with an endpoint extra, and the intent
 * it starts is fed unchanged into a real ArActivity. The test checks the scene view's session,
 * then presses back. The main looper is idled after each step so posted work runs before the
 * assertions.
 */
package com.mellabex.arsdk.ui

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.os.Looper
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.ArExperienceSceneView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** AR: the loading screen opens the AR screen for an experience; on a device that can run it the scene's session starts, and back leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArActivityTest {

    @Test
    fun loadingOpensTheArScreenAndBackLeavesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x30000 })
        val loading = Robolectric.buildActivity(LoadingExperienceActivity::class.java,
            Intent(app, LoadingExperienceActivity::class.java).putExtra("com.mellabex.arsdk.ui.LoadingExperienceActivity.ENDPOINT", "https://example.test/ar/demo")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Pops the intent the loading screen started, which is null if nothing was started. The
        // idle above must therefore come first.
        val next = shadowOf(loading).nextStartedActivity
        assertTrue(next.component?.className == ArActivity::class.java.name)

        val ar = Robolectric.buildActivity(ArActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A null session means the scene never started on this emulated device.
        assertNotNull("the AR session runs", ar.findViewById<ArExperienceSceneView>(R.id.arExperienceSceneView)?.session)

        ar.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ar.isFinishing)
    }
}
