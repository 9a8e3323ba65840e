/*
 * Builds a credential entry that pairs the get-credential option it answers with the slice that
 * holds its display content.
 */
package androidx.compose.foundation.text.input.internal;

import android.app.slice.Slice;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.CredentialEntry;

public final class CredentialEntryFactory {
    public static CredentialEntry createCredentialEntry(BeginGetCredentialOption beginGetCredentialOption, Slice slice) {
        return new CredentialEntry(beginGetCredentialOption, slice);
    }
}
