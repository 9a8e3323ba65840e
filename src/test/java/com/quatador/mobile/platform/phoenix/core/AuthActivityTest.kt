package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.newsabu.account.AccountSdkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * Sign in: the app's sign-in entry (AccountSdkActivity.launchToSignIn) opens AuthActivity, which opens the
 * sign-in page in AuthWebViewActivity with the app's client id and the login hint; backing out of the page returns
 * "cancelled" to the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthActivityTest {

    /** The account manager is a process singleton bound to the first test's application. */
    @After
    fun reset() {
        AuthManager.instance = null
    }

    @Test
    fun signInLoadsTheLoginPageAndBackingOutCancels() {
        val app = RuntimeEnvironment.getApplication()
        AccountSdkActivity.launchToSignIn(app, "reader@example.com")
        val sdk = Robolectric.buildActivity(AccountSdkActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val authRequest = shadowOf(sdk).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthActivity::class.java, authRequest.intent).setup().get()
        val pageRequest = shadowOf(auth).nextStartedActivityForResult
        assertEquals(AuthWebViewActivity::class.java.name, pageRequest.intent.component?.className)

        val page = Robolectric.buildActivity(AuthWebViewActivity::class.java, pageRequest.intent).setup().get()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val loaded = Uri.parse(shadowOf(page.mWebView).lastLoadedUrl)
        assertEquals("/oauth2/request_auth", loaded.path)
        assertEquals(app.getString(R.string.client_id), loaded.getQueryParameter("client_id"))
        assertEquals("reader@example.com", loaded.getQueryParameter("login_hint"))
        assertEquals("login", loaded.getQueryParameter("prompt"))

        page.onBackPressed()
        assertTrue(page.isFinishing)
        shadowOf(auth).receiveResult(pageRequest.intent, Activity.RESULT_CANCELED, null)
        assertTrue(auth.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).resultCode)
        shadowOf(sdk).receiveResult(authRequest.intent, Activity.RESULT_CANCELED, null)
        assertTrue(sdk.isFinishing)
    }

    /** Deleting the app instance with no client registration fails, and only fails: the stored app instance stays. */
    @Test
    fun deletingTheAppInstanceWithoutAClientRegistrationFailsAndKeepsIt() {
        val app = RuntimeEnvironment.getApplication()
        val stored = EncryptionService.encryptStringWithDCRKey(app, """{"guid":"GUID1"}""")
        PhoenixUtils.PreferencesUtils.putStringPreference(app, "app_instance", stored)
        val results = mutableListOf<String>()
        AuthManager.getInstance(app).deleteAppInstanceAccount(app, object : DeleteAppInstanceAccountResponseListener {
            override fun onSuccess() { results.add("success") }
            override fun onFailure(errorCode: Int, errorMessage: String?) { results.add("failure $errorCode") }
        })

        assertEquals(listOf("failure 4000"), results)
        assertEquals(stored, PhoenixUtils.PreferencesUtils.getStringPreference(app, "app_instance"))
    }

    /** The FIDO upsell card that a signed-in account's stored trap shows goes away when its screen is recreated (rotation), rather than coming back blank and without buttons. */
    @Test
    fun theFidoUpsellCardDoesNotComeBackBlankWhenTheScreenIsRecreated() {
        val app = RuntimeEnvironment.getApplication()
        val jwt = "e30." + Base64.encodeToString("""{"alias":"reader","sub":"GUID1"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        val manager = AuthManager.getInstance(app) as AuthManager
        val account = manager.addAccount(jwt, "access", "refresh", hashMapOf())!!
        account.setUserData("account_traps", """{"response":{"traps":[{"type":"fidoFirstFactorUpsellTrap","handler":{"handlerUrl":"https://login.example.com/fido","toastInfo":{"title":"Sign in with your fingerprint","subtitle":"It is faster","actionText":"Set up","skipText":"Not now"}}}]}}""")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // the app is in front, as the process lifecycle (not started under Robolectric here) reports on a device
        manager.authSession.resumed = true
        manager.getTrapIntent(screen.get(), account)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("FidoUpsellDialog"))

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("FidoUpsellDialog"))
    }
}
