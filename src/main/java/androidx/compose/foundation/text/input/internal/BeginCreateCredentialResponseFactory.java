/*
 * Returns a new, empty builder for a credential provider's create response; g has an empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.service.credentials.BeginCreateCredentialResponse;

public final class BeginCreateCredentialResponseFactory {
    public static BeginCreateCredentialResponse.Builder createBuilder() {
        return new BeginCreateCredentialResponse.Builder();
    }

    public static void g() {
    }
}
