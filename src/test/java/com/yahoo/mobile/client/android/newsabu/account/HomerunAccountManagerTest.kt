package com.yahoo.mobile.client.android.newsabu.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.TrapActivity
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import com.yahoo.mobile.client.android.newsabu.testing.SignedInTesting
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import privacyserver.PrivacyServer

/**
 * The account the app adopts reaches every part that follows it: switching accounts in the account switcher
 * opens the new account's privacy trap alone (a privacy server with trap pages of its own), and the side
 * menu's header shows the signed-in account, then the switched-to one. Each test runs in a sandbox of its
 * own, so the app's start there is a first start.
 */
@RunWith(RobolectricTestRunner::class)
class HomerunAccountManagerTest {

    companion object {
        private var privacy: PrivacyServer? = null

        @BeforeClass @JvmStatic fun start() {
            privacy = AppTesting.startPrivacyServer("""{"first-guid": "/consent/trap/first", "second-guid": "/consent/trap/second"}""")
            AppTesting.startNewsServer()
        }

        @AfterClass @JvmStatic fun stop() {
            AppTesting.stopPrivacyServer(privacy)
            AppTesting.stopNewsServer()
        }
    }

    @Test
    @Config(instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.account"])
    fun switchingAccountsOpensOnlyTheNewAccountsTrap() {
        val main = AppTesting.startAppController()
        listOf("first", "second", "third").forEach { SignedInTesting.addAccount(it) }
        finishedSignIn("first")
        assertEquals(listOf("first"), trapsOnceOpened(main.get()))

        SignedInTesting.switchTo(main, "second")
        assertEquals(listOf("second"), trapsOnceOpened(main.get()))

        SignedInTesting.switchTo(main, "third")
        AppTesting.idle(20)
        assertEquals(emptyList<String>(), traps(main.get()))
    }

    @Test
    @Config(instrumentedPackages = ["com.yahoo.mobile.client.android.newsabu.account.ui"])
    fun sideMenuHeaderShowsTheSignedInThenTheSwitchedAccount() {
        val main = AppTesting.startAppController()
        main.get().requireViewById<DrawerLayout>(R.id.sidebar_drawerlayout).openDrawer(GravityCompat.START, false)
        val signIn = "${main.get().getString(R.string.account_sign_in)} / ${main.get().getString(R.string.account_sign_up)}"
        assertTrue(signIn in AppTesting.shownTextsOnceShowing(main.get(), signIn))

        listOf("first", "second").forEach { SignedInTesting.addAccount(it) }
        finishedSignIn("first")
        var texts = AppTesting.shownTextsOnceShowing(main.get(), "FIRST", 300)
        assertTrue(texts.toString(), "FIRST" in texts && signIn !in texts)

        SignedInTesting.switchTo(main, "second")
        texts = AppTesting.shownTextsOnceShowing(main.get(), "SECOND", 300)
        assertTrue(texts.toString(), "SECOND" in texts && "FIRST" !in texts)
    }

    /** The account is current and the sign-in core says so, as a finished sign-in leaves the app. */
    private fun finishedSignIn(name: String) {
        val app = RuntimeEnvironment.getApplication()
        CurrentAccount.set(app, name)
        app.sendBroadcast(Intent("com.quatador.mobile.phoenix.accounts.sso.finished"))
    }

    /** The accounts (by their trap page) of the trap screens [activity] has opened since last asked, each once. */
    private fun traps(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .filter { it.component?.className == TrapActivity::class.java.name }
            .map { Uri.parse(it.getStringExtra("url")).lastPathSegment!! }.distinct().toList()

    /** As [traps], waiting for the first trap screen. */
    private fun trapsOnceOpened(activity: Activity): List<String> {
        var opened = traps(activity)
        repeat(300) { if (opened.isEmpty()) { AppTesting.idle(1); opened = traps(activity) } }
        AppTesting.idle(5)
        return (opened + traps(activity)).distinct()
    }
}
