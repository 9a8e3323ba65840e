/*
 * Platform helpers: b starts a trusted bidding data builder, f starts a get-credential request
 * builder from a data bundle, j adds an authentication action to a response builder, and i has an
 * empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.customaudience.TrustedBiddingData;
import android.credentials.Credential;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;
import android.service.credentials.Action;
import android.service.credentials.BeginGetCredentialResponse;

public final class k {
    public static TrustedBiddingData.Builder b() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * Takes the bundle first but passes the type first, matching the Credential constructor's
     * order of type and then data.
     */
    public static Credential e(Bundle bundle, String type) {
        return new Credential(type, bundle);
    }

    public static GetCredentialRequest.Builder f(Bundle bundle) {
        return new GetCredentialRequest.Builder(bundle);
    }

    public static void i() {
    }

    public static void j(BeginGetCredentialResponse.Builder builder, Action action) {
        builder.addAuthenticationAction(action);
    }
}
