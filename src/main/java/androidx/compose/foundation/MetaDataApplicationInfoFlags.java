package androidx.compose.foundation;

import android.content.pm.PackageManager;

public final class MetaDataApplicationInfoFlags {
    public static PackageManager.ApplicationInfoFlags create() {
        // Wraps the raw flag bits 128 in the flags type that the newer PackageManager calls
        // accept.
        return PackageManager.ApplicationInfoFlags.of(128L);
    }
}
