/*
 * Builds the inputs for opening a privacy link. Each IntentBuilder subclass fixes a numeric link
 * type in its init block and collects brand, login hint and account through chained setters.
 * build() then turns these into an Intent aimed at PrivacyLinkActivity, using that activity's
 * extra keys. PrivacySettingsViewBuilder takes the same three inputs but packs them into a Bundle
 * under the same keys and shows PrivacySettingsFragment directly instead of launching the
 * activity. Setters only store values and nothing is read until build() or show() runs, so setters
 * can be called in any order before that.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quatador.mobile.privacy.links.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

public class PrivacyLink {

    companion object {
        /**
         * Fragment tag used when showing the privacy settings view.
         */
        const val PRIVACY_SETTINGS_VIEW_TAG: String = "PrivacySettingsView"

        /**
         * Link type codes, sent as the link type extra and matched in
         * PrivacyLinkActivity.onCreate; any code with no branch there, such as IntentBuilder's
         * default 0, opens the dashboard.
         */
        const val PRIVACY_DASHBOARD_LINK = 1
        const val DO_NOT_SELL_LINK = 2
        const val PCE_CONSENT_LINK = 3
        const val EECC_CONSENT_LINK = 4
        const val MAIL_CONSENTS_LINK = 7
        const val YOUR_PRIVACY_CHOICES_LINK = 8
        const val CA_PRIVACY_NOTICE_LINK = 9
        const val YOUR_ATT_PRIVACY_CHOICES_LINK = 10
        const val ATT_CA_PRIVACY_NOTICE_LINK = 11
        const val UT_PRIVACY_NOTICE_LINK = 12
        const val WA_CONSUMER_HEALTH_PRIVACY_POLICY_LINK = 13

        /**
         * Resolves the manage_privacy string through the given context, so the text follows that
         * context's locale and configuration.
         */
        @JvmStatic
        fun getPrivacySettingsText(context: Context): String {
            return context.getString(R.string.manage_privacy)
        }
    }

    /**
     * Marker for the Int link type fields; SOURCE retention drops it at compile time, so nothing
     * checks the value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PrivacyLinkType

    /**
     * Base builder holding the shared inputs; it is open so each subclass can preset
     * privacyLinkType and add setters that return its own type for chaining.
     */
    open class IntentBuilder {
        var loginHint: String? = null
        var privacyAccount: IPrivacyAccount? = null
        var brand: String? = null

        /**
         * Stays 0 unless a subclass init sets it; 0 matches no branch in PrivacyLinkActivity and
         * falls through to the dashboard.
         */
        @PrivacyLinkType
        var privacyLinkType: Int = 0

        /**
         * Always sets the link type extra, but adds login hint, GUID and brand only when they are
         * non-null and not blank, so a hint of " " leaves the extra out and the activity reads
         * null for it.
         */
        open fun build(context: Context): Intent {
            // The context supplies only the package for the component name; the activity class is
            // the explicit target.
            val intent = Intent(context.applicationContext, PrivacyLinkActivity::class.java)
            intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_LINK_TYPE, privacyLinkType)
            loginHint?.let {
                if (!it.isBlank()) {
                    intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_LOGIN_HINT, loginHint)
                }
            }
            // Headers are added whenever an account is set, even when its GUID is null or blank;
            // putHeaders skips a null map and stores a copy holding only non-null entries.
            privacyAccount?.let { safePrivacyAccount ->
                safePrivacyAccount.getGUID()?.let { guid ->
                    if (!guid.isBlank()) {
                        intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_GUID, safePrivacyAccount.getGUID())
                    }
                }
                intent.putHeaders(
                    PrivacyLinkActivity.INTENT_EXTRA_AUTHENTICATION_HEADER,
                    safePrivacyAccount.getAuthorizationHeaders()
                )
            }
            brand?.let {
                if (!it.isBlank()) {
                    intent.putExtra(PrivacyLinkActivity.INTENT_EXTRA_BRAND, brand)
                }
            }
            return intent
        }
    }

    /**
     * Builder class for creating a privacy dashboard link intent.
     */
    class PrivacyDashboardIntentBuilder : IntentBuilder() {
        /**
         * Fixes the link type for this builder; the inherited field stays public, so a caller can
         * still overwrite it before build().
         */
        init {
            privacyLinkType = PRIVACY_DASHBOARD_LINK
        }

        /**
         * Each setter stores its value and returns this for chaining; build() later drops a blank
         * value rather than rejecting it.
         */
        fun brand(brand: String): PrivacyDashboardIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): PrivacyDashboardIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): PrivacyDashboardIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Builder class for creating a do not sell link intent.
     */
    @Deprecated("")
    class DoNotSellIntentBuilder : IntentBuilder() {
        /**
         * Same setters and build() as the dashboard builder; only the link type code differs.
         */
        init {
            privacyLinkType = DO_NOT_SELL_LINK
        }

        fun brand(brand: String): DoNotSellIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): DoNotSellIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): DoNotSellIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Partner consent builder, identical in flow to the others, with PCE_CONSENT_LINK as its code.
     */
    class PartnerConsentLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = PCE_CONSENT_LINK
        }

        fun brand(brand: String): PartnerConsentLinkIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): PartnerConsentLinkIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): PartnerConsentLinkIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Builder class for creating an EECC consent link intent.
     */
    class EECCConsentLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = EECC_CONSENT_LINK
        }

        fun brand(brand: String): EECCConsentLinkIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): EECCConsentLinkIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): EECCConsentLinkIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Mail consents builder, identical in flow to the others, with MAIL_CONSENTS_LINK as its code.
     */
    class MailConsentsLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = MAIL_CONSENTS_LINK
        }

        fun brand(brand: String): MailConsentsLinkIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): MailConsentsLinkIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): MailConsentsLinkIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Builder class for creating a 'Your privacy Choices' link intent
     */
    @Deprecated(
        "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead."
    )
    /**
     * The deprecation points callers to PrivacySettingsViewBuilder, which shows the settings
     * fragment in place instead of launching PrivacyLinkActivity.
     */
    class YourPrivacyChoiceLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = YOUR_PRIVACY_CHOICES_LINK
        }

        fun brand(brand: String): YourPrivacyChoiceLinkIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): YourPrivacyChoiceLinkIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): YourPrivacyChoiceLinkIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Builder class for creating a CA Privacy notice link intent.
     */
    @Deprecated(
        "Use [Privacy settings view](https://git.example/mobile-platforms/privacy-android#privacy-settings-view) instead."
    )
    class CAPrivacyNoticeLinkIntentBuilder : IntentBuilder() {
        init {
            privacyLinkType = CA_PRIVACY_NOTICE_LINK
        }

        fun brand(brand: String): CAPrivacyNoticeLinkIntentBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String): CAPrivacyNoticeLinkIntentBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount): CAPrivacyNoticeLinkIntentBuilder {
            this.privacyAccount = privacyAccount
            return this
        }
    }

    /**
     * Builder class for showing privacy settings view from fragment manager.
     */
    class PrivacySettingsViewBuilder {
        /**
         * Private, unlike IntentBuilder's fields, so the setters are the only way to set these;
         * they accept null, which clears a value.
         */
        private var loginHint: String? = null
        private var privacyAccount: IPrivacyAccount? = null
        private var brand: String? = null

        fun brand(brand: String?): PrivacySettingsViewBuilder {
            this.brand = brand
            return this
        }

        fun loginHint(loginHint: String?): PrivacySettingsViewBuilder {
            this.loginHint = loginHint
            return this
        }

        fun privacyAccount(privacyAccount: IPrivacyAccount?): PrivacySettingsViewBuilder {
            this.privacyAccount = privacyAccount
            return this
        }

        /**
         * Show the privacy settings screen.
         */
        fun show(activity: FragmentActivity) {
            // Builds the fragment arguments from the stored values and shows the fragment under
            // PRIVACY_SETTINGS_VIEW_TAG on the activity's support fragment manager; no link type
            // goes into this bundle.
            PrivacySettingsFragment.newInstance(Bundle().also { bundle ->

                // Fill bundle with all the proper extras
                loginHint?.let {
                    // Login hint and brand are checked with isNotEmpty, unlike build(), so a blank
                    // but non-empty string such as " " is still stored; the GUID below uses
                    // isNotBlank.
                    if (it.isNotEmpty()) {
                        bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_LOGIN_HINT, loginHint)
                    }
                }
                brand?.let {
                    if (it.isNotEmpty()) {
                        bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_BRAND, brand)
                    }
                }
                privacyAccount?.let { privacyAccount ->
                    privacyAccount.getGUID()?.let {
                        if (it.isNotBlank()) {
                            bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_GUID, privacyAccount.getGUID())
                        }
                    }
                    // Written after the builder's brand under the same key, so a non-empty account
                    // brand wins: builder brand "a" with account brand "b" leaves "b" in the
                    // bundle.
                    privacyAccount.getBrand()?.let {
                        if (it.isNotEmpty()) {
                            bundle.putString(PrivacyLinkActivity.INTENT_EXTRA_BRAND, privacyAccount.getBrand())
                        }
                    }
                    // As in build(), headers go in whenever an account is set, and a null map adds
                    // nothing.
                    bundle.putHeaders(
                        PrivacyLinkActivity.INTENT_EXTRA_AUTHENTICATION_HEADER,
                        privacyAccount.getAuthorizationHeaders()
                    )
                }
            }).show(activity.supportFragmentManager, PRIVACY_SETTINGS_VIEW_TAG)
        }
    }
}
