/*
 * Returns a new, empty custom audience builder on each call; the caller sets its fields and builds
 * it.
 */
package androidx.compose.foundation.text.input.internal;

import android.adservices.customaudience.CustomAudience;

public final class CustomAudienceHelper {

    public static CustomAudience.Builder createCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static void performNoOp() {
    }

    public static void performOtherNoOp() {
    }
}
