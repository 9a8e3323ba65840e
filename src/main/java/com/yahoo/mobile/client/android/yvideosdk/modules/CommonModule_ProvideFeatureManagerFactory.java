/*
 * Dagger factory behind the feature manager binding: each get pulls the context from its provider
 * and calls the module method, holding no instance itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideFeatureManagerFactory implements Factory<com.dratemex.mobile.client.android.videoconfig.config.FeatureManager> {
  private final CommonModule module;

  private final Provider<android.content.Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module, Provider<android.content.Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public com.dratemex.mobile.client.android.videoconfig.config.FeatureManager get() {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so this
    // binding never yields null.
    return Preconditions.checkNotNullFromProvides(module.provideFeatureManager(contextProvider.get()));
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module, Provider<android.content.Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }
}
