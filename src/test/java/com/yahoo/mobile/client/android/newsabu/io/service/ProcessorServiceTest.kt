/*
 * Checks ProcessorService's tag fetch against a news server fed from a temporary data folder. The
 * companion writes three stories to the folder, starts the server on a free port and publishes its
 * base URL as a system property before the test runs. The test captures the start intent that
 * StreamControllerImpl produces and runs the service with it. It then pumps the main looper until
 * a success or failure broadcast arrives, and checks the tag, the offset, the stories and the next
 * offset.
 */
package com.yahoo.mobile.client.android.newsabu.io.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamControllerImpl
import com.yahoo.mobile.client.android.newsabu.model.content.BatchedContents
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import java.nio.file.Files
import newsserver.NewsServer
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
 * ProcessorService, started with the intent StreamControllerImpl builds: its tag processor asks the news
 * server (here with a data folder of its own) for a tag's stream, and the app hears the _SUCCESS broadcast for that
 * tag and offset with the stories carrying the tag, newest first.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessorServiceTest {

    companion object {
        /**
         * Kept so that stop() can shut down this server.
         */
        private var server: NewsServer? = null

        @BeforeClass @JvmStatic fun start() {
            val data = Files.createTempDirectory("news-data")
            Files.createDirectories(data.resolve("lists"))
            // Builds one story as a JSON line; day fills the day of the publish time, and tags is
            // inserted as raw JSON, so each tag must already carry its quotes.
            fun story(id: String, title: String, day: Int, tags: String) = """{"id": "$id", "contentType": "STORY", "title": "$title", """ +
                """"provider": {"id": "p1", "displayName": "Harbour Daily"}, "pubDate": "2026-12-${day}T08:00:00Z", "tags": [$tags]}"""
            // Only s1 and s3 carry "harbour"; s3 has the later day, 12 against 10, so it must come
            // first, and s2, tagged "books", must be left out.
            Files.write(data.resolve("lists/local.jsonl"), listOf(
                story("s1", "Ferry timetable changes", 10, "\"harbour\""),
                story("s2", "Library opens late", 11, "\"books\""),
                story("s3", "New pier for the harbour", 12, "\"harbour\", \"city\"")))
            // Port 0 lets the system choose a free port; the property is set here, before any test
            // starts the service.
            server = NewsServer.start(0, data).also { System.setProperty("newsabu.api.host", it.baseUrl) }
        }

        /** Also drops what the app's start kept of this server (AppTesting.stopNewsServer). */
        @AfterClass @JvmStatic fun stop() {
            server?.stop()
            // Also clears what the app kept of the shared news server, as its doc comment says.
            AppTesting.stopNewsServer()
        }
    }

    @Test
    fun tagFetchBroadcastsTheTagsStories() {
        val app = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent }
        }
        // Listening for the failure action as well ends the wait early on failure, and the action
        // check below then reports it.
        val filter = IntentFilter(ProcessorService.ACTION_FETCH_TAG_CONTENTS_SUCCESS)
            .apply { addAction(ProcessorService.ACTION_FETCH_TAG_CONTENTS_FAILURE) }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)

        StreamControllerImpl().fetchTagContents("harbour", 0)
        // Robolectric records started services instead of running them, so the intent the
        // controller built is taken from the shadow application.
        val started = shadowOf(app).nextStartedService
        assertNotNull(started)
        // The service is built with that exact intent, created, and given one start command with
        // flags 0 and start id 1.
        Robolectric.buildService(ProcessorService::class.java, started).create().startCommand(0, 1)

        val deadline = System.currentTimeMillis() + 10_000
        // Each pass sleeps so the fetch can progress off the main thread, then idles the main
        // looper, which delivers the queued local broadcasts; the loop gives up after 10 s.
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        // single() also fails if the service sent more than one result broadcast.
        val result = heard.single()
        assertEquals(ProcessorService.ACTION_FETCH_TAG_CONTENTS_SUCCESS, result.action)
        assertEquals("harbour", result.getStringExtra(ProcessorService.KEY_TAG))
        assertEquals(0, result.getIntExtra(ProcessorService.KEY_OFFSET, -1))
        val contents = result.getParcelableExtra<BatchedContents>(ProcessorService.KEY_CONTENT)!!.contents
        assertEquals(listOf("New pier for the harbour", "Ferry timetable changes"), contents.map { it.title })
        // The default here is 0, so an absent extra fails; -1 marks that no further page follows
        // the two matching stories.
        assertEquals(-1, result.getIntExtra(ProcessorService.KEY_NEXT_OFFSET, 0))
    }
}
