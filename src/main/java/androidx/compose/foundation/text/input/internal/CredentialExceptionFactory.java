/*
 * Builds credential result objects from raw parts: a create response wrapping a caller's Bundle,
 * and a get exception carrying a type string and an error message; each call constructs a new
 * object.
 */
package androidx.compose.foundation.text.input.internal;

import android.credentials.CreateCredentialResponse;
import android.credentials.GetCredentialException;
import android.os.Bundle;

public final class CredentialExceptionFactory {

    public static CreateCredentialResponse createCreateCredentialResponse(Bundle bundle) {
        return new CreateCredentialResponse(bundle);
    }

    public static GetCredentialException createGetCredentialException(String type, String errorMessage) {
        return new GetCredentialException(type, errorMessage);
    }

    public static void performNoOp() {
    }
}
