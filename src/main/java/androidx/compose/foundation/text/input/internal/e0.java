/*
 * Creates an empty ad-measurement deletion request builder, and a clear-credential-state request
 * that carries the given bundle of request data.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.measurement.DeletionRequest;
import android.credentials.ClearCredentialStateRequest;
import android.os.Bundle;

public final class e0 {
    public static DeletionRequest.Builder c() {
        return new DeletionRequest.Builder();
    }

    public static ClearCredentialStateRequest d(Bundle bundle) {
        return new ClearCredentialStateRequest(bundle);
    }
}
