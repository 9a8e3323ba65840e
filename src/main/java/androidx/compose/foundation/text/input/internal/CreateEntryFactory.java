/*
 * Wraps a caller-supplied Slice in a new credential CreateEntry, one object per call, with no
 * caching.
 */
package androidx.compose.foundation.text.input.internal;

import android.app.slice.Slice;
import android.service.credentials.CreateEntry;

public final class CreateEntryFactory {

    public static CreateEntry createCreateEntry(Slice slice) {
        return new CreateEntry(slice);
    }

    public static void performNoOp() {
    }
}
