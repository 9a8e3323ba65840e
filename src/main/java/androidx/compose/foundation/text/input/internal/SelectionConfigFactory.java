/*
 * Creates an empty ad selection config builder, builds a grapheme cluster segment finder over
 * given text measured with a given paint, and adds a credential option to a get-credential request
 * builder in place.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.adselection.AdSelectionConfig;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

public final class SelectionConfigFactory {

    public static AdSelectionConfig.Builder createAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * The text and paint are passed through unchecked.
     */
    public static GraphemeClusterSegmentFinder createGraphemeClusterSegmentFinder(CharSequence charSequence, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(charSequence, textPaint);
    }

    public static void addCredentialOption(GetCredentialRequest.Builder builder, CredentialOption credentialOption) {
        builder.addCredentialOption(credentialOption);
    }
}
