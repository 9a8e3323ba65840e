/*
 * Wraps a slice in a credential provider Action; j has an empty body.
 */
package androidx.compose.foundation.text.input.internal;

import android.app.slice.Slice;
import android.service.credentials.Action;

public final class CredentialServiceActionFactory {
    public static Action createAction(Slice slice) {
        return new Action(slice);
    }

    public static void j() {
    }
}
