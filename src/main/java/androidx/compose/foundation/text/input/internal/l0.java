package androidx.compose.foundation.text.input.internal;

import android.service.credentials.BeginCreateCredentialResponse;

public final class l0 {
    /**
     * Returns a new, empty response builder on every call.
     */
    public static BeginCreateCredentialResponse.Builder e() {
        return new BeginCreateCredentialResponse.Builder();
    }

    public static void g() {
    }
}
