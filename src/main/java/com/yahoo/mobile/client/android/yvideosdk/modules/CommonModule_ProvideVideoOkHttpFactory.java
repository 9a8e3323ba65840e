/*
 * Dagger factory for the HTTP client wrapper; it keeps no instance, so every get builds a new
 * wrapper, and sharing one comes from the singleton scope on the binding.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp> {
  private final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp get() {
    return Preconditions.checkNotNullFromProvides(module.provideVideoOkHttp());
  }

  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }
}
