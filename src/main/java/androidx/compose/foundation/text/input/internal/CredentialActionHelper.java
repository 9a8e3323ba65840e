/*
 * Two thin pass-throughs for credential-service work: one builds a begin-create request from a
 * type, a data Bundle and the calling app's info, and the other appends an Action to a begin-get
 * response builder owned by the caller.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.Bundle;
import android.service.credentials.Action;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;

public final class CredentialActionHelper {

    public static BeginCreateCredentialRequest createBeginCreateCredentialRequest(String type, Bundle data, CallingAppInfo callingAppInfo) {
        return new BeginCreateCredentialRequest(type, data, callingAppInfo);
    }

    public static void addAction(BeginGetCredentialResponse.Builder builder, Action action) {
        builder.addAction(action);
    }
}
