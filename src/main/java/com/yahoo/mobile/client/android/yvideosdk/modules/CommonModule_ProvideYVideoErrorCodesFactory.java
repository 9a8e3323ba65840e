/*
 * Dagger factory for the error-code table: get resolves the context from its provider, hands it to
 * the module, and returns what the module built.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes> {
  private final CommonModule module;

  private final Provider<android.content.Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module, Provider<android.content.Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes get() {
    // Each get builds a new table through the module; a null from the module becomes a
    // NullPointerException here rather than being handed on.
    return Preconditions.checkNotNullFromProvides(module.provideYVideoErrorCodes(contextProvider.get()));
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module, Provider<android.content.Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }
}
