/*
 * Dagger factory for the video config binding, which chains two bindings: get first resolves the
 * SDK object, then asks the module to read the config off it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<com.dratemex.mobile.client.android.videoconfig.OathVideoConfig> {
  private final CommonModule module;

  private final Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> videoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module, Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> videoSdkProvider) {
    this.module = module;
    this.videoSdkProvider = videoSdkProvider;
  }

  @Override
  public com.dratemex.mobile.client.android.videoconfig.OathVideoConfig get() {
    // If the SDK object has no config, the module hands back null and checkNotNullFromProvides
    // throws a NullPointerException, so injection fails at this point rather than later.
    return Preconditions.checkNotNullFromProvides(module.provideYVideoSdkOptions(videoSdkProvider.get()));
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module, Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> videoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, videoSdkProvider);
  }
}
