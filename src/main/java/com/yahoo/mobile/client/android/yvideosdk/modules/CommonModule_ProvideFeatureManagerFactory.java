package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideFeatureManagerFactory implements Factory<com.dratemex.mobile.client.android.videoconfig.config.FeatureManager> {
  private final CommonModule module;

  private final Provider<android.content.Context> arg0Provider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module, Provider<android.content.Context> arg0Provider) {
    this.module = module;
    this.arg0Provider = arg0Provider;
  }

  @Override
  public com.dratemex.mobile.client.android.videoconfig.config.FeatureManager get() {
    return Preconditions.checkNotNullFromProvides(module.provideFeatureManager(arg0Provider.get()));
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module, Provider<android.content.Context> arg0Provider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, arg0Provider);
  }
}
