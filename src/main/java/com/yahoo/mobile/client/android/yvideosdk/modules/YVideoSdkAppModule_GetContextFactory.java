/*
 * Dagger factory for the context binding: get returns the context the module settled on at
 * construction, the application context when there is one, and rejects null with a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<android.content.Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public android.content.Context get() {
    return Preconditions.checkNotNullFromProvides(module.getContext());
  }

  public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetContextFactory(module);
  }
}
