/*
 * Dagger factory for the connectivity service: get resolves the context binding, then the module
 * looks the service up from that context.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<android.net.ConnectivityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<android.content.Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module, Provider<android.content.Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public android.net.ConnectivityManager get() {
    // getSystemService can return null when the service is missing; checkNotNullFromProvides then
    // throws a NullPointerException instead of passing null to the consumer.
    return Preconditions.checkNotNullFromProvides(module.provideConnectivityManager(contextProvider.get()));
  }

  public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(YVideoSdkAppModule module, Provider<android.content.Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }
}
