/*
 * Dagger factory for the SDK object binding: get returns the instance handed to the module's
 * constructor, so every call yields that same object, and a null one throws a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<com.yahoo.mobile.client.android.yvideosdk.YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public com.yahoo.mobile.client.android.yvideosdk.YVideoSdk get() {
    return Preconditions.checkNotNullFromProvides(module.provideVideoSdk());
  }

  public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }
}
