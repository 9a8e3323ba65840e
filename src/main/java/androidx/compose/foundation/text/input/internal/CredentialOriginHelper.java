/*
 * Sets the origin string on a get-credential request builder, mutating it in place.
 */
package androidx.compose.foundation.text.input.internal;

import android.credentials.GetCredentialRequest;

public final class CredentialOriginHelper {

    public static void setCredentialOrigin(GetCredentialRequest.Builder builder, String origin) {
        builder.setOrigin(origin);
    }
}
