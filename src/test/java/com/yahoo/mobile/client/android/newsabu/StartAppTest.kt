package com.yahoo.mobile.client.android.newsabu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android does: the Application from the manifest, then the MAIN/LAUNCHER activity, and prints the screen's texts. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    private val server = NewsServer.start(0).also { System.setProperty("newsabu.api.host", it.baseUrl) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("newsabu.api.host")
    }

    @Test
    fun launcherShowsTheTabsAndTheServersStories() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity::class.java), launcher.setClassName(app, info.name)).setup().get()
        val texts = mutableListOf<String>()
        repeat(50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        collect(activity.window.decorView, texts)
        println("Application: ${app.javaClass.name}\nScreen of ${info.name}:")
        texts.forEach { println("  $it") }
        // the bottom tabs, and the first story of stubs/news-server/data/lists/topstories.jsonl
        assertTrue(texts.toString(), texts.containsAll(listOf("News", "TV", "My", "City opens new riverside park")))
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
