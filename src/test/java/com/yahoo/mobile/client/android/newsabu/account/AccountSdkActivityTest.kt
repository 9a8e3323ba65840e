package com.yahoo.mobile.client.android.newsabu.account

import android.app.Activity
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Account in the app: a signed-out user asks to sign in (HomerunAccountManager.openSignInScreen); with no
 * account in the SDK the app opens AccountSdkActivity, which opens the account SDK's sign-in screen and closes when
 * that screen returns.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSdkActivityTest {

    @Test
    fun signInOpensTheSdksSignInScreenAndClosesOnItsResult() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(HomerunAccountManager.getInstance().openSignInScreen())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AccountSdkActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(AccountSdkActivity::class.java, intent).setup().get()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, signIn.intent.component?.className)
        assertTrue(!activity.isFinishing)

        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertTrue("closes once the sign-in screen returns", activity.isFinishing)
        assertEquals(null, HomerunAccountManager.getInstance().username)
    }
}
