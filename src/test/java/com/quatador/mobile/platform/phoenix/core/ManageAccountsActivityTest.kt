package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Application
import com.yahoo.mobile.client.android.newsabu.account.AccountSdkActivity
import org.junit.Assert.assertEquals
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
 * Accounts (job 26): the app's "manage accounts" entry opens ManageAccountsActivity; with no account on the device
 * the screen closes at once, reporting an account change with empty added/removed lists, and the app's host closes.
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
        val request = shadowOf(sdk).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ManageAccountsActivity::class.java, request.intent).setup().get()

        assertTrue(screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(ManageAccountsActivity.Results.RESULT_ACCOUNT_CHANGED, result.getIntExtra(ManageAccountsActivity.Results.KEY_ACCOUNT_CHANGE_RESULT, -1))
        assertEquals(emptyList<String>(), result.getStringArrayListExtra(ManageAccountsActivity.Results.KEY_ADDED_ACCOUNTS_LIST))
        assertEquals(emptyList<String>(), result.getStringArrayListExtra(ManageAccountsActivity.Results.KEY_REMOVED_ACCOUNTS_LIST))

        shadowOf(sdk).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertTrue(sdk.isFinishing)
    }
}
