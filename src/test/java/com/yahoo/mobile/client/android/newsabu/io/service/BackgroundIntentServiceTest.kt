/*
 * Checks BackgroundIntentService through a subclass that records each action it handles. Four
 * start commands are sent while the first intent is still blocked. The last one asks the service
 * to remove the second intent by its timestamp. Once the gate opens, only the first and third
 * intents must run. The main looper then shows that the service stays up until 30 seconds have
 * passed and only then stops itself.
 */
package com.yahoo.mobile.client.android.newsabu.io.service

import android.app.Application
import android.content.Intent
import android.os.Looper
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The background work service: intents run off the main thread, a pending one can be removed, and the service stops 30 s after the last. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackgroundIntentServiceTest {

    /**
     * The first intent waits on the gate for up to 5 s, so the later intents are still queued when
     * the removal arrives; the list is synchronised because the worker thread writes it while the
     * test thread reads it.
     */
    class Worker : BackgroundIntentService() {
        val gate = CountDownLatch(1)
        val handled = Collections.synchronizedList(mutableListOf<String>())
        override fun onHandleIntent(intent: Intent) {
            if (intent.action == "first") gate.await(5, TimeUnit.SECONDS)
            handled += intent.action!!
        }
    }

    @Test
    fun runsWorkRemovesPendingWorkAndStopsWhenIdle() {
        val controller = Robolectric.buildService(Worker::class.java).create()
        val service = controller.get()
        service.onStartCommand(Intent("first"), 0, 1)
        service.onStartCommand(Intent("second").putExtra("key_timestamp", "t2"), 0, 2)
        service.onStartCommand(Intent("third"), 0, 3)
        // The timestamp "t2" matches only the second intent's key_timestamp, so only that pending
        // intent is dropped; the third has no timestamp.
        service.onStartCommand(Intent(BackgroundIntentService.ACTION_REMOVE_PROCESSOR).putExtra("key_timestamp", "t2"), 0, 4)
        service.gate.countDown()

        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until two actions are handled; the extra 100 ms gives a wrongly
        // kept intent time to show up before the exact-list assertion.
        while (service.handled.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(100)
        assertEquals(listOf("first", "third"), service.handled)

        // A plain idle() runs only tasks already due, so the delayed self-stop has not happened
        // yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(service).isStoppedBySelf)
        // Advancing the looper clock by 30 s runs the delayed stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
