package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<com.dratemex.mobile.client.android.videoconfig.OathVideoConfig> {
  private final CommonModule module;

  private final Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> arg0Provider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module, Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> arg0Provider) {
    this.module = module;
    this.arg0Provider = arg0Provider;
  }

  @Override
  public com.dratemex.mobile.client.android.videoconfig.OathVideoConfig get() {
    return Preconditions.checkNotNullFromProvides(module.provideYVideoSdkOptions(arg0Provider.get()));
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module, Provider<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> arg0Provider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, arg0Provider);
  }
}
