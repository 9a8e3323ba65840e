package com.yahoo.mobile.client.android.newsabu.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService
import java.time.Duration
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabManager
import androidx.lifecycle.LiveData
import androidx.fragment.app.FragmentActivity
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.yahoo.mobile.client.android.abu.video.playerview.AbuPlayerView
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment
import java.nio.file.Files
import newsserver.NewsServer
import privacyserver.PrivacyServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Shared steps of the app-level tests: stubs/news-server with the app pointed at it, the app's start as Android does it,
 * a tap on a bottom tab, and the texts a screen shows.
 */
object AppTesting {

    private var server: NewsServer? = null

    /** Starts stubs/news-server and points the app at it; call it from @BeforeClass (the app's start reads the host). */
    fun startNewsServer() {
        server = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    }

    /**
     * Stops the server of [startNewsServer] and clears the setting; call it from @AfterClass. It also drops the tab
     * list NewsTabManager holds for the process (loaded once, its widget urls name this server), so the next app start
     * loads its own.
     */
    fun stopNewsServer() {
        server?.stop()
        server = null
        System.clearProperty("newsabu.api.host")
        NewsTabManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.set(null, false)
        fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("mData").set(NewsTabManager.tabListResult, field("NOT_SET").get(null))
        field("mVersion").set(NewsTabManager.tabListResult, field("START_VERSION").get(null))
    }

    /**
     * Starts stubs/privacy-server on a data folder of its own, with the account traps [traps] (traps.json: GUID to trap
     * page path) and no links, and points the app at it; [stopPrivacyServer] stops it (from @BeforeClass, @AfterClass).
     */
    fun startPrivacyServer(traps: String): PrivacyServer {
        val data = Files.createTempDirectory("privacy-data")
        Files.writeString(data.resolve("legal-links.json"), "{}")
        Files.writeString(data.resolve("privacy-links.json"), "{}")
        Files.writeString(data.resolve("traps.json"), traps)
        return PrivacyServer.start(0, data).also { System.setProperty("privacy.api.url", it.baseUrl) }
    }

    fun stopPrivacyServer(server: PrivacyServer?) {
        server?.stop()
        System.clearProperty("privacy.api.url")
    }

    /** Starts the manifest's MAIN/LAUNCHER activity with the launcher's intent, as Android starts the app. */
    fun startApp(): Activity = startAppController().get()

    /** As [startApp]; the started activity's controller, to take it through its lifecycle. */
    fun startAppController(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), launcher.setClassName(app, info.name)).setup()
    }

    /** Lets the app's threads and the main looper run, [times] x 100 ms. */
    fun idle(times: Int) = repeat(times) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** As [idle], with ProcessorService running the requests the older screens start (as Android starts the service). */
    fun idleWithProcessorService(times: Int) = repeat(times) {
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == ProcessorService::class.java.name }
            .forEach { Robolectric.buildService(ProcessorService::class.java, it).create().startCommand(0, 1) }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps the bottom-navigation tab titled with string [title] of the started app. */
    fun tapTab(activity: Activity, title: Int) {
        val nav = activity.requireViewById<BottomNavigationView>(R.id.main_navigation)
        val item = (0 until nav.menu.size()).map { nav.menu.getItem(it) }.single { it.title == activity.getString(title) }
        nav.requireViewById<View>(item.itemId).performClick()
    }

    /** Starts the app and taps its TV tab; the player of the tab's first bound video view, asked anew on each call (null before one is bound). */
    fun tvTabPlayer(): () -> VDMSPlayer? {
        val activity = startApp()
        idle(20)
        tapTab(activity, R.string.btm_nav_tv)
        shownTextsOnceShowing(activity, activity.getString(R.string.btm_nav_tv))
        val tvTab = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TvTabFragment>().single()
        return { allViews(tvTab.requireView()).filterIsInstance<AbuPlayerView>().firstNotNullOfOrNull { it.player } }
    }

    /** The non-blank texts of the TextViews under [view] that are shown on screen. */
    fun shownTexts(view: View): List<String> =
        allViews(view).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /** Lays [activity]'s window out on a 1080x1920 screen until it shows [text] (at most [times] x 100 ms); its shown texts. */
    fun shownTextsOnceShowing(activity: Activity, text: String, times: Int = 50): List<String> {
        val decor = activity.window.decorView
        var seen = emptyList<String>()
        repeat(times) {
            if (text in seen) return seen
            idle(1)
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 1080, 1920)
            seen = shownTexts(decor)
        }
        return seen
    }

    /** [view] and every view under it. */
    fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
