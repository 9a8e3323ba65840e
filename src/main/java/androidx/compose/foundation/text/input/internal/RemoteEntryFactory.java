package androidx.compose.foundation.text.input.internal;

import android.app.slice.Slice;
import android.service.credentials.RemoteEntry;

public final class RemoteEntryFactory {

    /**
     * Wraps the given slice as is. The entry's content comes entirely from the slice.
     */
    public static RemoteEntry createRemoteEntry(Slice slice) {
        return new RemoteEntry(slice);
    }
}
