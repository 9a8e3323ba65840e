/*
 * Exercises the account screens the app opens through AccountSdkActivity and
 * HomerunAccountManager. Accounts are added straight to AuthManager with tokens built in the test.
 * The AuthManager singleton is reset after each test. Screens are chained by hand: the intent one
 * activity started is popped from its shadow and used to build the next one. Results are handed
 * back with receiveResult. Shown texts are read through AppTesting.shownTextsOnceShowing, which is
 * given one text to wait for before it reads.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Application
import android.util.Base64
import com.yahoo.mobile.client.android.newsabu.account.AccountSdkActivity
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import com.yahoo.mobile.client.android.newsabu.testing.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Accounts: the app's "manage accounts" entry opens ManageAccountsActivity; with no account on the device
 * the screen closes at once, reporting an account change with empty added/removed lists, and the app's host closes.
 * The app's account switcher entry opens AccountSwitcherActivity, which lists the device's accounts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ManageAccountsActivityTest {

    /** The account manager is a process singleton bound to the first test's application. */
    @After
    fun reset() {
        AuthManager.instance = null
    }

    @Test
    fun withNoAccountsTheScreenClosesReportingEmptyLists() {
        val app = RuntimeEnvironment.getApplication()
        AccountSdkActivity.launchManageAccounts(app)
        val sdk = Robolectric.buildActivity(AccountSdkActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // AccountSdkActivity starts the screen for a result, so the request is read from
        // nextStartedActivityForResult. Its intent is also the key passed to receiveResult below.
        val request = shadowOf(sdk).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ManageAccountsActivity::class.java, request.intent).setup().get()

        // With no account present, setup alone finishes the screen, with no user action.
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The default of -1 makes a missing extra fail the comparison instead of possibly matching
        // a constant.
        assertEquals(ManageAccountsActivity.Results.RESULT_ACCOUNT_CHANGED, result.getIntExtra(ManageAccountsActivity.Results.KEY_ACCOUNT_CHANGE_RESULT, -1))
        assertEquals(emptyList<String>(), result.getStringArrayListExtra(ManageAccountsActivity.Results.KEY_ADDED_ACCOUNTS_LIST))
        assertEquals(emptyList<String>(), result.getStringArrayListExtra(ManageAccountsActivity.Results.KEY_REMOVED_ACCOUNTS_LIST))

        // Handing the screen's own result back to the host is what makes the host finish.
        shadowOf(sdk).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertTrue(sdk.isFinishing)
    }

    @Test
    fun accountSwitcherListsTheAccounts() {
        val app = RuntimeEnvironment.getApplication()
        for (name in listOf("reader", "writer")) {
            // Each account gets an alias, a sub and an uppercase name, so the switcher is expected
            // to show both the name and the alias, for example READER and reader.
            val claims = """{"alias":"$name","sub":"$name-guid","name":"${name.uppercase()}"}"""
            // addAccount is given this token, with the claims in its middle part as URL-safe
            // Base64 without padding or line breaks.
            val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
            assertNotNull((AuthManager.getInstance(app) as AuthManager).addAccount(jwt, "access", "refresh", hashMapOf()))
        }
        // The app's account manager is initialised with this application before it opens the
        // switcher.
        HomerunAccountManager.getInstance().init(app)
        HomerunAccountManager.getInstance().openAccountSwitcherScreen()
        val switcher = Robolectric.buildActivity(AccountSwitcherActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // Waits for WRITER, the second account's name, so both rows are bound before the texts are
        // read.
        val texts = AppTesting.shownTextsOnceShowing(switcher, "WRITER")
        assertTrue(texts.toString(), texts.containsAll(listOf("READER", "reader", "WRITER", "writer", app.getString(com.quatador.mobile.switcher.R.string.phoenix_manage_accounts))))
    }

    /** A row first shown for an account without a name shows, once the account has one, the name with the username under it. */
    @Test
    fun aRowReboundWithANameShowsTheUsernameUnderIt() {
        val app = RuntimeEnvironment.getApplication()
        // The claims carry no name, so the row at first shows only the alias.
        val claims = """{"alias":"reader","sub":"GUID1"}"""
        val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        val account = (AuthManager.getInstance(app) as AuthManager).addAccount(jwt, "access", "refresh", hashMapOf())!!
        AccountSdkActivity.launchManageAccounts(app)
        val sdk = Robolectric.buildActivity(AccountSdkActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val screen = Robolectric.buildActivity(ManageAccountsActivity::class.java, shadowOf(sdk).nextStartedActivityForResult.intent).setup()
        assertTrue(AppTesting.shownTextsOnceShowing(screen.get(), "reader").contains("reader"))

        // the screen rebinds its rows on every resume
        account.setUserData("full_name", "Reader Name")
        // Pausing and resuming the same activity runs the resume path again without recreating the
        // screen.
        screen.pause().resume()
        val texts = AppTesting.shownTextsOnceShowing(screen.get(), "Reader Name")
        assertTrue(texts.toString(), texts.containsAll(listOf("Reader Name", "reader")))
    }
}
