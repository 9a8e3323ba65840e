// Stand-in for the AR SDK library's generated com.mellabex.arsdk.BuildConfig: a release build (no snapshot, no feature branch).
package com.mellabex.arsdk;

public final class BuildConfig {
    public static final Boolean SNAPSHOT_BUILD = false;
    public static final String FEATURE_BUILD = "";

    private BuildConfig() {
    }
}
