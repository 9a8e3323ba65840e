package com.yahoo.mobile.client.android.newsabu.io.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamControllerImpl
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * ProcessorService (job 16), started with the intent StreamControllerImpl builds: its processor asks stubs/news-server
 * (which serves no /v1/tag/contents) and the app hears the _FAILURE broadcast for that tag and offset.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessorServiceTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = AppTesting.startNewsServer()
        @AfterClass @JvmStatic fun stop() = AppTesting.stopNewsServer()
    }

    @Test
    fun tagFetchBroadcastsItsResult() {
        val app = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent }
        }
        val filter = IntentFilter(ProcessorService.ACTION_FETCH_TAG_CONTENTS_SUCCESS)
            .apply { addAction(ProcessorService.ACTION_FETCH_TAG_CONTENTS_FAILURE) }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)

        StreamControllerImpl().fetchTagContents("tech", 20)
        val started = shadowOf(app).nextStartedService
        assertNotNull(started)
        Robolectric.buildService(ProcessorService::class.java, started).create().startCommand(0, 1)

        val deadline = System.currentTimeMillis() + 10_000
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        val result = heard.single()
        assertEquals(ProcessorService.ACTION_FETCH_TAG_CONTENTS_FAILURE, result.action)
        assertEquals("tech", result.getStringExtra(ProcessorService.KEY_TAG))
        assertEquals(20, result.getIntExtra(ProcessorService.KEY_OFFSET, -1))
    }
}
