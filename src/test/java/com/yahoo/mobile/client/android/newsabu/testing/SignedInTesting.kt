package com.yahoo.mobile.client.android.newsabu.testing

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.follow.db.FollowDatabase
import com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.abu.follow.utils.formatFollowingCount
import com.yahoo.mobile.client.android.abu.follow.view.FollowButton
import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Shared steps of the signed-in tests: stubs/news-server on a data folder of the test's own (a home tab of three
 * stories by two providers, and the follow tab), signing in as a finished sign-in leaves the app (an account added
 * through the sign-in SDK's AuthManager, made current, the sign-in told to the app), following a provider from its
 * stream screen, and switching accounts in the app's account switcher. The app reaches the server through a
 * [HoldingProxy].
 */
object SignedInTesting {

    const val HARBOUR = "Harbour Times"
    val harbourStories = listOf("Harbour ferry gets a new timetable", "Harbour lights festival returns")
    const val HILL_STORY = "Hill library opens on Sundays"

    private var server: NewsServer? = null

    /** The proxy the app reaches the server through (set by [startNewsServer]). */
    var proxy: HoldingProxy? = null

    /** Writes the data folder into [dir], starts the server on it and points the app at it (from @BeforeClass). */
    fun startNewsServer(dir: Path) {
        Files.createDirectories(dir.resolve("lists"))
        fun story(n: Int, provider: String, name: String, title: String) = """{"id": "own-$n", "contentType": "STORY", """ +
            """"title": "$title", "summary": "$title.", "provider": {"id": "$provider", "displayName": "$name"}, """ +
            """"pubDate": "2027-01-0${n}T08:00:00Z", "clickThroughUrl": {"url": "https://own.example/own-$n.html"}, """ +
            """"isHosted": true, "body": "<p>$title.</p>"}"""
        Files.writeString(dir.resolve("lists/home.jsonl"), listOf(story(1, "harbour-times", HARBOUR, harbourStories[0]),
            story(2, "hill-gazette", "Hill Gazette", HILL_STORY), story(3, "harbour-times", HARBOUR, harbourStories[1])).joinToString("\n"))
        fun tab(id: String, name: String, type: String, query: String) = """{"id": "$id", "displayName": "$name", """ +
            """"spaceId": {"android": "1197000100"}, "widgets": [{"id": "$id-main", "displayName": "", "presentationStyle": """ +
            """"stream", "type": "$type", "url": "{base}/api/v1/gql/saved_query?namespace=news&version=v1&$query"}]}"""
        Files.writeString(dir.resolve("tab-list.json"), """{"status": "OK", "data": {"tabs": [""" +
            tab("home", "Home", "stream", "id=stream&list=home&count=5") + ", " +
            tab("follow", "Follow", "followingStream", "id=following-stream&count=5") +
            """], "order": ["home", "follow"], "pinned": ["home"], "landing": "home"}}""")
        server = NewsServer.start(0, dir)
        proxy = HoldingProxy(server!!.baseUrl).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    }

    /** Stops the server and drops what [AppTesting.stopNewsServer] drops (from @AfterClass). */
    fun stopNewsServer() {
        proxy?.stop()
        proxy = null
        server?.stop()
        server = null
        AppTesting.stopNewsServer()
    }

    /**
     * Adds the account "reader" through AuthManager, makes it current and tells the app, as a finished sign-in does. The
     * app's own Application (the one CommonModule started with, once a process) holds the account store; the account
     * manager, a process singleton, starts anew on it.
     */
    fun signIn() {
        val app = CommonModule.application
        AuthManager.instance = null
        val claims = """{"alias":"reader","sub":"GUID-READER","email":"reader@example.com"}"""
        val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        val account = (AuthManager.getInstance(app) as AuthManager).addAccount(jwt, "access", "refresh", hashMapOf("expires_in" to "3600"))
        signInAs(account!!.userName!!)
    }

    /**
     * Clears the current account and tells the app, as signing out does, then removes the account, so later tests
     * find none (from @After).
     */
    fun signOut() {
        signInAs("")
        val app = CommonModule.application
        (AuthManager.getInstance(app) as AuthManager).authAccounts.forEach { AccountManager.get(app).removeAccountExplicitly(it) }
        AuthManager.instance = null
    }

    /** Adds the account [name] (GUID "[name]-guid", full name [name] in capitals) through AuthManager. */
    fun addAccount(name: String): IAccount {
        val claims = """{"alias":"$name","sub":"$name-guid","name":"${name.uppercase()}"}"""
        val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        return (AuthManager.getInstance(CommonModule.application) as AuthManager).addAccount(jwt, "access", "refresh", hashMapOf())!!
    }

    /**
     * Switches to the account [name] as a user does: the app's account switcher opens over [main], the user taps the
     * account's row, the switcher closes and [main] comes back to the front (the screens opened over the switcher
     * are left behind).
     */
    fun switchTo(main: ActivityController<out Activity>, name: String) {
        HomerunAccountManager.getInstance().openAccountSwitcherScreen()
        val opened = generateSequence { shadowOf(CommonModule.application).nextStartedActivity }
            .first { it.component?.className == AccountSwitcherActivity::class.java.name }
        main.pause()
        val switcher = Robolectric.buildActivity(AccountSwitcherActivity::class.java, opened).setup().get()
        AppTesting.shownTextsOnceShowing(switcher, name.uppercase(), 300)
        val nameView = AppTesting.allViews(switcher.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text == name.uppercase() }
        generateSequence<View>(nameView) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        repeat(300) { if (!switcher.isFinishing) AppTesting.idle(1) }
        assertTrue("switcher closed", switcher.isFinishing)
        // what opened over the switcher while it was in front is left behind with it
        while (shadowOf(CommonModule.application).nextStartedActivity != null) continue
        main.resume()
    }

    private fun signInAs(userName: String) {
        CurrentAccount.set(CommonModule.application, userName)
        LocalBroadcastManager.getInstance(CommonModule.application)
            .sendBroadcast(Intent(if (userName.isEmpty()) "action_account_sign_out" else "action_account_sign_in"))
        AppTesting.idle(1)
    }

    /**
     * Follows the provider as a user does: opens its stream screen with the app's intent, taps its follow button once
     * the button knows the provider's stored row (it ignores taps before), and waits until the screen says
     * "Following" and "1 followers".
     */
    fun follow(providerId: String, storyTitle: String) {
        val activity = openProvider(providerId, storyTitle)
        tapFollow(activity)
        activity.finish()
    }

    /** Opens the provider's stream screen with the app's intent and waits for the story [storyTitle]. */
    fun openProvider(providerId: String, storyTitle: String): Activity {
        val app = CommonModule.application
        val intent = CommonModule.app.intentProvider.getProviderStreamIntentByUUID(app, providerId, FollowType.CONTENT_PROVIDER.value)
        val activity = Robolectric.buildActivity(ProviderStreamActivity::class.java, intent).setup().get()
        AppTesting.shownTextsOnceShowing(activity, storyTitle, 300)
        return activity
    }

    /**
     * Taps the follow button of [activity] once it shows the server's answer (not followed: each test class starts a
     * server of its own, with no follows) from the stored row; it ignores taps before it has a row.
     */
    fun tapFollow(activity: Activity) {
        val button = AppTesting.allViews(activity.window.decorView).filterIsInstance<FollowButton>().single()
        val item = FollowButton::class.java.getDeclaredField("item").apply { isAccessible = true }
        for (i in 0 until 300) {
            if ((item.get(button) as FollowDbItem?)?.isFollowed == FollowState.FALSE) break
            AppTesting.idle(1)
        }
        button.performClick()
        val following = activity.getString(R.string.follow_button_following)
        val followers = activity.getString(R.string.follow_count_format, formatFollowingCount(activity, 1))
        AppTesting.shownTextsOnceShowing(activity, following, 300)
        val seen = AppTesting.shownTextsOnceShowing(activity, followers, 300)
        assertTrue(seen.toString(), seen.containsAll(listOf(following, followers)))
    }

    /** The provider's follow state in the app's follow database, read there without asking the server (null: no row). */
    fun storedFollowState(providerId: String): FollowState? {
        // the repository's own database: the app's start (once a process) named its file
        val database = FollowRepository::class.java.getDeclaredField("database\$delegate").apply { isAccessible = true }
            .get(FollowRepository) as Lazy<*>
        return runBlocking { (database.value as FollowDatabase).followDbItemDao().get(providerId, FollowType.CONTENT_PROVIDER)?.isFollowed }
    }
}
