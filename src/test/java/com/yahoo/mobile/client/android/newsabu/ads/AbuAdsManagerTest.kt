package com.yahoo.mobile.client.android.newsabu.ads

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Native ads: the app's start (HomerunApplication) starts analytics, whose agent starts the Flurry ad
 * module, and AbuAdsManager's fetchers; their requests reach the ad SDK (a stand-in: no fill), each fetcher hears
 * the answer, retries five times 10 s apart and stops; the stream gets no ad.
 */
@RunWith(RobolectricTestRunner::class)
class AbuAdsManagerTest {

    @Test
    fun streamAdFetchEndsInNoFill() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55))
        val logs = ShadowLog.getLogsForTag("AbuAdsManager").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("StreamAdsFetcher.onAdFetchFailure() failed 6 times") })
        assertNull(AbuAdsManager.getInstance(RuntimeEnvironment.getApplication()).getStreamAds(true))
    }
}
