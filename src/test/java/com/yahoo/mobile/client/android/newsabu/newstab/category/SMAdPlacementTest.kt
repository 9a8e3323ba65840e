package com.yahoo.mobile.client.android.newsabu.newstab.category

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.flurry.android.internal.YahooNativeAdAsset
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.midemex.R
import com.quatador.mobile.ads.midemex.models.AdViewTag
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner
import com.yahoo.mobile.client.android.newsabu.ads.smads.SponsoredMomentAdsManager
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.SMAdViewHolder
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Sponsored-moment ads: after the app's start (HomerunApplication sets up the SM ads), the news stream's ad
 * slot (CategoryStreamSingleAdProvider with the SMAdFetcher CategoryTabFragment builds) asks the ad service
 * (smads.service.url, here a server of the test's own). With no ad the placement reports it and the stream drops the
 * slot for good; with an ad, the stream's ad holder shows its card: the ad's image, with its sponsor and headline, is
 * shown, its impression is tracked, and a tap opens the ad's url and tracks the click.
 */
@RunWith(RobolectricTestRunner::class)
class SMAdPlacementTest {

    private val requests = AtomicInteger()
    private val hits = Collections.synchronizedList(mutableListOf<String>())
    @Volatile private var answer = """{"placements":[]}"""
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    private val adService: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = when {
                path == "/ads" -> answer.toByteArray().also { requests.incrementAndGet() }
                path.endsWith(".png") -> png
                else -> ByteArray(0)
            }
            hits += path
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }.also { System.setProperty("smads.service.url", "http://127.0.0.1:${it.address.port}/ads") }
    private val base = "http://127.0.0.1:${adService.address.port}"

    @After
    fun stop() {
        adService.stop(0)
        System.clearProperty("smads.service.url")
    }

    private fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun noAdFromTheServiceDropsTheStreamSlot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val updates = AtomicInteger()
        val slot = CategoryStreamSingleAdProvider(AdMobBanner.INDEX, SMAdFetcher(SponsoredMomentAdsManager.getNewsStreamAdUnit()))
        slot.setActivity(activity)
        slot.load(false, activity.lifecycle) { updates.incrementAndGet() }
        idle(30)
        assertEquals("the ad service is asked once", 1, requests.get())
        assertEquals("the stream is told the slot is gone", 1, updates.get())
        assertNull(slot.provideStreamSingleAdItem())
        slot.load(true, activity.lifecycle) { updates.incrementAndGet() }
        assertEquals("no new request after the slot was dropped", 1, updates.get())
    }

    @Test
    fun anAdFromTheServiceShowsItsCardWhoseTapOpensTheAdsUrl() {
        answer = """{"placements":[{"winnerType":"nativeAd","offer":{"id":"offer-1","content":[{
            "preTapAdFormat":"IMAGE_PORTRAIT","headline":"Fresh pears all week","sponsor":"Orchard Market",
            "clickUrl":"$base/landing","portraitImageAssets":[{"usageType":"IMAGE","mediaInfo":[{"url":"$base/img/portrait.png","width":720,"height":1280}]}],
            "impressionTrackingUrls":["$base/beacon/shown"],"clickTrackingUrls":["$base/beacon/tap"]}]}}]}"""
        val app = RuntimeEnvironment.getApplication()
        // WorkManager as the manifest's startup provider starts it on a device (Robolectric runs no providers; it is a
        // process singleton, so another test of this run may have set it up already), and the network up
        runCatching { AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java) }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val stream = FrameLayout(activity).apply { minimumHeight = 5000 }
        val scroller = ScrollView(activity).apply { addView(stream) }
        activity.setContentView(scroller)
        val slot = CategoryStreamSingleAdProvider(AdMobBanner.INDEX, SMAdFetcher(SponsoredMomentAdsManager.getNewsStreamAdUnit()))
        slot.setActivity(activity)
        slot.load(false, activity.lifecycle) {}
        idle(30)
        val item = slot.provideStreamSingleAdItem() as StreamAdapterItem.SMAd

        // the stream's adapter binds the slot's placement into its ad holder
        val holder = SMAdViewHolder.create(stream)
        stream.addView(holder.itemView)
        holder.bindView(item.placement)
        idle(20)
        val card: SMAdPlacement = item.placement
        assertEquals("Sponsored", card.requireViewById<TextView>(R.id.sponsored_moments_ad_header).text.toString())
        val image = card.requireViewById<ImageView>(R.id.sponsored_moments_image_only_ad)
        assertTrue(hits.toString(), hits.contains("/img/portrait.png"))
        assertNotNull("the ad's image is shown", image.drawable)
        assertEquals("Ad from Orchard Market. Fresh pears all week.", image.contentDescription)

        // the stream scrolls: the card is seen, then tapped
        scroller.scrollBy(0, 1)
        // what the window does on its next frame after a scroll (Robolectric draws no frames)
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
            .invoke(scroller.viewTreeObserver)
        holder.itemView.performClick()
        idle(30)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("$base/landing", opened.dataString)
        assertTrue(hits.toString(), hits.containsAll(listOf("/beacon/shown", "/beacon/tap")))
    }

    @Test
    fun anHtmlPrimaryAdIsParsedAsHtmlPrimary() {
        val tag = """{"assets":[{"usageType":"HTML_PRIMARY"}]}"""
        val adView = YahooNativeAdAsset("adView", JSONObject(mapOf("tag" to tag)).toString())
        val unit = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YahooNativeAdUnit::class.java)) { _, m, _ ->
            if (m.name == "getAssetList") listOf(adView) else null
        } as YahooNativeAdUnit
        val adViewTag = AdViewTag()
        adViewTag.parse(unit)
        assertEquals(AdViewTag.UsageType.HTML_PRIMARY, adViewTag.usageType)
    }
}
