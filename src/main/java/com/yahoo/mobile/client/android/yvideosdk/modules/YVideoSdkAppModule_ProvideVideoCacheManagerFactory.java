/*
 * Dagger factory for the video cache manager: get has the module build one from the module's own
 * stored context, not from a context provider, so it has no dependencies; a null result throws a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<com.dratemex.mobile.client.android.player.VideoCacheManager> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public com.dratemex.mobile.client.android.player.VideoCacheManager get() {
    return Preconditions.checkNotNullFromProvides(module.provideVideoCacheManager());
  }

  public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }
}
