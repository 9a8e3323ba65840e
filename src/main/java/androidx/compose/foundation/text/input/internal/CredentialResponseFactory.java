/*
 * Stateless static pass-throughs that construct ad-data and credential request and response
 * objects or add entries to caller-owned builders; each call either creates a new object or
 * mutates only the builder passed in.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.common.AdData;
import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CredentialEntry;

public final class CredentialResponseFactory {

    public static AdData.Builder createAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * The two Bundles reach the builder unchanged and in this order: the retrieval data first,
     * then the data used to query candidates.
     */
    public static CredentialOption.Builder createCredentialOptionBuilder(String type, Bundle credentialRetrievalData, Bundle candidateQueryData) {
        return new CredentialOption.Builder(type, credentialRetrievalData, candidateQueryData);
    }

    public static GetCredentialResponse createGetCredentialResponse(Credential credential) {
        return new GetCredentialResponse(credential);
    }

    public static void addCredentialEntry(BeginGetCredentialResponse.Builder builder, CredentialEntry credentialEntry) {
        builder.addCredentialEntry(credentialEntry);
    }
}
