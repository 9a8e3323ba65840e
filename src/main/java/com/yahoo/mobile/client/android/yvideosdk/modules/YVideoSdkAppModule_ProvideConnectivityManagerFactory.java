package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<android.net.ConnectivityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<android.content.Context> arg0Provider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module, Provider<android.content.Context> arg0Provider) {
    this.module = module;
    this.arg0Provider = arg0Provider;
  }

  @Override
  public android.net.ConnectivityManager get() {
    return Preconditions.checkNotNullFromProvides(module.provideConnectivityManager(arg0Provider.get()));
  }

  public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(YVideoSdkAppModule module, Provider<android.content.Context> arg0Provider) {
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, arg0Provider);
  }
}
