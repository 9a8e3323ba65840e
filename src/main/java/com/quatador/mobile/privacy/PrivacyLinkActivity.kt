/*
 * Receives the intent made by PrivacyLink's builders, rebuilds a PrivacySession request from its
 * extras, and asks PrivacyManager to prepare the link matching the link type. While that runs, the
 * layout's progress bar is shown. The request callback then either opens the returned uri in a
 * custom tab and finishes, or shows PrivacyLinksErrorDialog, whose button finishes the activity.
 * Both outcomes are posted to the UI thread and do nothing once the activity is finishing.
 */
package com.quatador.mobile.privacy

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.privacy.links.R

public class PrivacyLinkActivity : AppCompatActivity() {

    /**
     * Extra keys shared with PrivacyLink's intent and bundle builders, which write under these
     * same names; both sides must agree.
     */
    companion object {
        const val INTENT_EXTRA_LINK_TYPE = "com.quatador.mobile.privacy.linkType"
        const val INTENT_EXTRA_LOGIN_HINT = "com.quatador.mobile.privacy.loginHint"
        const val INTENT_EXTRA_GUID = "com.quatador.mobile.privacy.guid"
        const val INTENT_EXTRA_AUTHENTICATION_HEADER = "com.quatador.mobile.privacy.authenticationHeader"
        const val INTENT_EXTRA_BRAND = "com.quatador.mobile.privacy.brand"
    }

    /**
     * -1 marks a missing link type extra; it matches no branch in onCreate and so ends up on the
     * dashboard.
     */
    @PrivacyLink.PrivacyLinkType
    private var linkType: Int = -1
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_link_activity)
        progressBar = findViewById(R.id.progressBar)

        linkType = intent.getIntExtra(INTENT_EXTRA_LINK_TYPE, -1)

        val loginHint = intent.getStringExtra(INTENT_EXTRA_LOGIN_HINT)

        val guid = intent.getStringExtra(INTENT_EXTRA_GUID)
        val brand = intent.getStringExtra(INTENT_EXTRA_BRAND)
        // Null when the intent carries no extras at all; an empty map when extras exist but hold
        // no header map under this key.
        val authenticationHeaders: HashMap<String, String>? = intent.getHeaders(
            INTENT_EXTRA_AUTHENTICATION_HEADER
        )

        // Posts both outcomes to the main thread, because they touch views and dialogs, whichever
        // thread the session calls back on.
        val callback = object : PrivacySession.Callback {
            override fun success(response: PrivacySession.Response) {
                runOnUiThread { openPreparedLink(response) }
            }

            override fun failure(e: Exception) {
                runOnUiThread { showErrorDialog() }
            }
        }

        // Account built from the guid and headers passed in the intent extras
        val privacyAccount: IPrivacyAccount = object : IPrivacyAccount {
            override fun getGUID(): String? = guid

            override fun getAuthorizationHeaders(): Map<String, String>? = authenticationHeaders
        }

        // The login hint is passed as read, so it may be null when the builder left it out for
        // being blank.
        val requestBuilder = PrivacySession.Request.builder(applicationContext)
            .loginHint(loginHint)
            .privacyAccount(privacyAccount)
            .callback(callback)

        // Only set a brand if one was sent.
        brand?.let { requestBuilder.brand(brand) }

        val request = requestBuilder.build()

        // Example: an intent built without a link type yields -1 here, which hits the else branch
        // and prepares the dashboard.
        when (linkType) {
            PrivacyLink.PRIVACY_DASHBOARD_LINK -> PrivacyManager.prepareDashboard(request)
            PrivacyLink.DO_NOT_SELL_LINK -> PrivacyManager.prepareDoNotSellLink(request)
            PrivacyLink.PCE_CONSENT_LINK -> PrivacyManager.preparePartnerConsentLink(request)
            PrivacyLink.EECC_CONSENT_LINK -> PrivacyManager.prepareEECCConsentLink(request)
            PrivacyLink.MAIL_CONSENTS_LINK -> PrivacyManager.prepareMailConsentsLink(request)
            PrivacyLink.YOUR_PRIVACY_CHOICES_LINK -> PrivacyManager.prepareYourPrivacyChoicesLink(request)
            PrivacyLink.CA_PRIVACY_NOTICE_LINK -> PrivacyManager.prepareCAPrivacyNoticeLink(request)
            PrivacyLink.YOUR_ATT_PRIVACY_CHOICES_LINK -> PrivacyManager.prepareYourATTPrivacyChoicesLink(request)
            PrivacyLink.ATT_CA_PRIVACY_NOTICE_LINK -> PrivacyManager.prepareATTCAPrivacyNoticeLink(request)
            PrivacyLink.UT_PRIVACY_NOTICE_LINK -> PrivacyManager.prepareYourPrivacyChoicesLink(request)
            PrivacyLink.WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK -> PrivacyManager.prepareWAConsumerHealthPrivacyPolicyLink(request)
            else -> PrivacyManager.prepareDashboard(request)
        }
    }


    /**
     * Hides the progress bar and opens the prepared link in a custom tab, then finishes. A failed
     * launch shows the error dialog and leaves the activity open; a finishing activity launches
     * nothing. (The same steps as kind 1 of the analytics DeferredActionRunnable, a merged class
     * that can't be built.)
     */
    private fun openPreparedLink(response: PrivacySession.Response) {
        // Hidden before the launch attempt, so the spinner is already gone if the error dialog
        // follows.
        progressBar.visibility = View.GONE
        val intent = CustomTabsIntent.Builder().build()
        if (!isFinishing) {
            try {
                // A null uri throws here as well and, like a failed launch, is caught and ends in
                // the error dialog.
                intent.launchUrl(this, response.uri!!)
                finish()
            } catch (e: Exception) {
                showErrorDialog()
            }
        }
    }

    /**
     * Show a dialog noting that something went wrong.
     */
    internal fun showErrorDialog() {
        // No dialog is shown on a finishing activity, so a failure that arrives after finish()
        // adds nothing.
        if (isFinishing) {
            return
        }

        val msg = resources.getString(R.string.privacy_plc_try_again_error)
        // Closing the dialog also finishes the activity, so an error always ends this screen.
        val primaryActionClickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }

        val dialog = PrivacyLinksErrorDialog(
            this, msg,
            primaryActionClickListener,
        )
        dialog.show()
    }
}
