package androidx.compose.foundation;

import android.content.pm.PackageManager;

public final class MetaDataApplicationInfoFlags {
    public static PackageManager.ApplicationInfoFlags create() {
        // Wraps the GET_META_DATA flag in the flags type that the newer PackageManager calls
        // accept.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }
}
