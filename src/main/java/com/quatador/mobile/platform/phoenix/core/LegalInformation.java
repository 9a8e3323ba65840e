package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Entry point to the legal screens: terms of service (type 100) and privacy policy (any other type).
 * The screen is {@code TermsAndPrivacyActivity}, which fetches the link for the type and shows it.
 */
public class LegalInformation {

    static final String EXTRA_LINK_TYPE = "legal_link_type";
    /** Named by string so that this entry point does not load the screen's whole sign-in stack. */
    static final String TERMS_AND_PRIVACY_ACTIVITY = "com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity";

    /**
     * Builds the {@link Intent} that opens the legal screen.
     */
    public static class IntentBuilder {
        public final Intent intent = new Intent();

        /**
         * @param context source context
         * @param linkType 100 for the terms of service, any other value for the privacy policy
         * @return the intent; the caller adds any flags and starts it
         */
        @NonNull
        public Intent build(@NonNull Context context, int linkType) {
            intent.setClassName(context, TERMS_AND_PRIVACY_ACTIVITY);
            intent.putExtra(EXTRA_LINK_TYPE, linkType);
            return intent;
        }
    }
}
