/*
 * Returns package info flags built from the value 0, so no flag bits are set.
 */
package androidx.compose.foundation.text.input.internal;

import android.content.pm.PackageManager;

public final class PackageInfoFlagsHelper {

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }
}
