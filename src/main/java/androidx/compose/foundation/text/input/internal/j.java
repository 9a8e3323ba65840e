/*
 * Platform call helpers: j asks the input method manager to accept stylus handwriting delegated to
 * the view, i sets a remote credential entry on a response builder, and g is empty.
 */
package androidx.compose.foundation.text.input.internal;

import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.RemoteEntry;
import android.view.View;

public final class j {
    public static void g() {
    }

    public static void j(android.view.inputmethod.InputMethodManager inputMethodManager, View view) {
        inputMethodManager.acceptStylusHandwritingDelegation(view);
    }

    public static void i(BeginGetCredentialResponse.Builder builder, RemoteEntry remoteEntry) {
        builder.setRemoteCredentialEntry(remoteEntry);
    }
}
