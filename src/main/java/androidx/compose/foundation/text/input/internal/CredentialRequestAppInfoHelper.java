/*
 * Enables always-send-app-info on a create-credential request builder, returning the setter's
 * result so calls chain.
 */
package androidx.compose.foundation.text.input.internal;

import android.credentials.CreateCredentialRequest;

public final class CredentialRequestAppInfoHelper {

    public static CreateCredentialRequest.Builder setAlwaysSendAppInfo(CreateCredentialRequest.Builder builder) {
        return builder.setAlwaysSendAppInfoToProvider(true);
    }
}
