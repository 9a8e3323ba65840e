/*
 * Starts a web trigger registration request builder from a list of trigger parameters and the
 * destination Uri; f has an empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.ArrayList;

public final class WebTriggerRegistrationRequestFactory {
    public static WebTriggerRegistrationRequest.Builder createBuilder(ArrayList list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static void f() {
    }
}
