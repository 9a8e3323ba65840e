/*
 * Builds a get-credential option from its id, its credential type and a bundle of candidate query
 * data; h has an empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.Bundle;
import android.service.credentials.BeginGetCredentialOption;

public final class BeginGetCredentialOptionFactory {
    public static BeginGetCredentialOption createBeginGetCredentialOption(String id, String type, Bundle bundle) {
        return new BeginGetCredentialOption(id, type, bundle);
    }

    public static void h() {
    }
}
