/*
 * Guava Supplier whose get() calls DefaultPlaybackSessionManager.a() anew on every call and
 * returns the result.
 */
package com.google.android.exoplayer2.analytics;

import com.google.common.base.Supplier;

public final class PlaybackSessionManagerSupplier implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        return DefaultPlaybackSessionManager.a();
    }
}
