package com.yahoo.mobile.client.android.newsabu.testing

import android.accounts.AccountManager
import android.content.Intent
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.abu.follow.view.FollowButton
import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamActivity
import com.yahoo.mobile.client.android.newsabu.R
import java.nio.file.Files
import java.nio.file.Path
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/**
 * Shared steps of the signed-in tests: stubs/news-server on a data folder of the test's own (a home tab of three
 * stories by two providers, and the follow tab), signing in as a finished sign-in leaves the app (an account added
 * through the sign-in SDK's AuthManager, made current, the sign-in told to the app), and following a provider from
 * its stream screen.
 */
object SignedInTesting {

    const val HARBOUR = "Harbour Times"
    val harbourStories = listOf("Harbour ferry gets a new timetable", "Harbour lights festival returns")
    const val HILL_STORY = "Hill library opens on Sundays"

    private var server: NewsServer? = null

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
        server = NewsServer.start(0, dir).also { System.setProperty("newsabu.api.host", it.baseUrl) }
    }

    /** Stops the server and drops what [AppTesting.stopNewsServer] drops (from @AfterClass). */
    fun stopNewsServer() {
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

    private fun signInAs(userName: String) {
        CurrentAccount.set(CommonModule.application, userName)
        LocalBroadcastManager.getInstance(CommonModule.application)
            .sendBroadcast(Intent(if (userName.isEmpty()) "action_account_sign_out" else "action_account_sign_in"))
        AppTesting.idle(1)
    }

    /**
     * Opens the provider's stream screen with the app's intent and taps its follow button once the button knows the
     * provider's stored row (it ignores taps before); the row in the app's follow database reads followed afterwards.
     */
    fun follow(providerId: String, storyTitle: String) {
        val app = CommonModule.application
        val intent = CommonModule.app.intentProvider.getProviderStreamIntentByUUID(app, providerId, FollowType.CONTENT_PROVIDER.value)
        val activity = Robolectric.buildActivity(ProviderStreamActivity::class.java, intent).setup().get()
        AppTesting.shownTextsOnceShowing(activity, storyTitle)
        val row = FollowRepository.getFollowItem(providerId, FollowType.CONTENT_PROVIDER).apply { observeForever {} }
        repeat(50) { if (row.value == null) AppTesting.idle(1) }
        AppTesting.allViews(activity.window.decorView).filterIsInstance<FollowButton>().single().performClick()
        repeat(50) { if (row.value?.isFollowed != FollowState.TRUE) AppTesting.idle(1) }
        assertEquals(FollowState.TRUE, row.value?.isFollowed)
        val seen = AppTesting.shownTextsOnceShowing(activity, app.getString(R.string.follow_button_following))
        assertTrue(seen.toString(), app.getString(R.string.follow_button_following) in seen)
        activity.finish()
    }
}
