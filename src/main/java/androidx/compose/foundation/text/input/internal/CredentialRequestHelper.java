/*
 * Creates an empty begin-get-credential request builder, and appends a CreateEntry to a
 * begin-create-credential response builder in place; the two methods share no state and can be
 * called in any order.
 */
package androidx.compose.foundation.text.input.internal;

import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.CreateEntry;

public final class CredentialRequestHelper {

    public static BeginGetCredentialRequest.Builder createBeginGetCredentialRequestBuilder() {
        return new BeginGetCredentialRequest.Builder();
    }

    public static void addCreateEntry(BeginCreateCredentialResponse.Builder builder, CreateEntry createEntry) {
        builder.addCreateEntry(createEntry);
    }
}
