/*
 * Small platform helpers: c and d start builders for web source and web trigger parameters from a
 * registration Uri, and h sets the calling origin on a create-credential request builder.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebTriggerParams;
import android.credentials.CreateCredentialRequest;
import android.net.Uri;

public final class c0_2 {
    public static WebSourceParams.Builder c(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static WebTriggerParams.Builder d(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static void h(CreateCredentialRequest.Builder builder, String origin) {
        builder.setOrigin(origin);
    }
}
