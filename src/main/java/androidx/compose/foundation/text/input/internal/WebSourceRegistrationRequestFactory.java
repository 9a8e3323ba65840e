/*
 * Starts a web source registration request builder from a list of source parameters and the
 * top-origin Uri; e has an empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;

import java.util.ArrayList;

public final class WebSourceRegistrationRequestFactory {
    public static WebSourceRegistrationRequest.Builder createBuilder(ArrayList list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static void e() {
    }
}
