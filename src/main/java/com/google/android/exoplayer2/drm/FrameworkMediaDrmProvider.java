/*
 * Supplies ExoMediaDrm instances on request by passing each UUID to FrameworkMediaDrm.a.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrmProvider implements ExoMediaDrm.Provider {
  @Override
  public final ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
    return FrameworkMediaDrm.a(uuid);
  }
}
