package androidx.compose.foundation;

import android.content.pm.PackageManager;

public final class w_2 {
    public static PackageManager.ApplicationInfoFlags a() {
        // Wraps the raw flag bits 128 in the flags type that the newer PackageManager calls
        // accept.
        return PackageManager.ApplicationInfoFlags.of(128L);
    }
}
