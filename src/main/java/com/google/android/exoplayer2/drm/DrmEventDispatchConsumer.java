/*
 * Adapts a Consumer callback by casting each accepted object to an event dispatcher and handing it
 * to DefaultDrmSession.b.
 */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.util.Consumer;

public final class DrmEventDispatchConsumer implements Consumer {
  @Override
  public final void accept(Object eventDispatcher) {
    DefaultDrmSession.b((DrmSessionEventListener.EventDispatcher) eventDispatcher);
  }
}
