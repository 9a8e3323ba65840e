/*
 * Exposes ServiceModule's OkHttpOAuthConsumer to Dagger without any dependencies. get() calls the
 * module and rejects a null consumer, and the singleton scope lets the signing interceptor and any
 * other users share one instance.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideOkHttpOAuthConsumer$canvass_apiReleaseFactory
    implements Factory<OkHttpOAuthConsumer> {
  public final ServiceModule module;

  public ServiceModule_ProvideOkHttpOAuthConsumer$canvass_apiReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public OkHttpOAuthConsumer get() {
    return provideOkHttpOAuthConsumer$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideOkHttpOAuthConsumer$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideOkHttpOAuthConsumer$canvass_apiReleaseFactory(module);
  }

  /**
   * A null consumer from the module becomes a NullPointerException here.
   */
  public static OkHttpOAuthConsumer provideOkHttpOAuthConsumer$canvass_apiRelease(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideOkHttpOAuthConsumer$canvass_apiRelease());
  }
}
