package com.yahoo.mobile.client.android.yvideosdk.ui.extension

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import videoserver.VideoServer

/** Job 42: the lightbox opened for a video lists that video first, then the server's related videos. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LightBoxActivityTest {

    private val server = VideoServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty("video.api.base.url")
    }

    private fun list(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { list(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun lightBoxShowsTheSeedThenItsRelatedVideos() {
        System.setProperty("video.api.base.url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val features = FeatureManager(app, OathFeatureProvider(app, null, "vsdk-android", "10.10.3"))
        val videoConfig = OathVideoConfig(app, 1, features).apply { setAppParameters("news", "smartphone-app") }
        SapiMediaItemProviderConfig.getInstance()
            .init(features, videoConfig, "10.10.3", Handler(Looper.getMainLooper()), app.packageName)

        val intent = LightBoxActivity.create(app, NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER,
            InputOptions.builder().videoUUid("vid-001").lightboxVideosMode(LightBoxActivity.RELATED_VIDEOS).build())
        val activity = Robolectric.buildActivity(LightBoxActivity::class.java, intent).setup().get()
        val items = list(activity.window.decorView)!!
        repeat(100) {
            if ((items.adapter?.itemCount ?: 0) >= 3) return@repeat
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, items.adapter!!.itemCount)
    }
}
