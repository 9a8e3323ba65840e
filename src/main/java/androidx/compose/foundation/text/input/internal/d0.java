/*
 * h sets the calling app's info on a begin-get-credential request builder; g and j have empty
 * bodies.
 */
package androidx.compose.foundation.text.input.internal;

import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.CallingAppInfo;

public final class d0 {
    public static void g() {
    }

    public static void h(BeginGetCredentialRequest.Builder builder, CallingAppInfo callingAppInfo) {
        builder.setCallingAppInfo(callingAppInfo);
    }

    public static void j() {
    }
}
