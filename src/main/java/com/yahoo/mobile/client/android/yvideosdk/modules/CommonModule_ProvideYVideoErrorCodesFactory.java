package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes> {
  private final CommonModule module;

  private final Provider<android.content.Context> arg0Provider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module, Provider<android.content.Context> arg0Provider) {
    this.module = module;
    this.arg0Provider = arg0Provider;
  }

  @Override
  public com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes get() {
    return Preconditions.checkNotNullFromProvides(module.provideYVideoErrorCodes(arg0Provider.get()));
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module, Provider<android.content.Context> arg0Provider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, arg0Provider);
  }
}
