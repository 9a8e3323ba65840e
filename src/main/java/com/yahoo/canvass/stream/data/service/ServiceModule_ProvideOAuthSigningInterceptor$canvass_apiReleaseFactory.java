/*
 * Wraps an OkHttpOAuthConsumer in the SigningInterceptor that ServiceModule builds. The consumer
 * comes from oAuthConsumerProvider, which is usually the OkHttpOAuthConsumer factory, so a single
 * scoped consumer is shared. get() resolves the consumer, passes it to the module and rejects a
 * null interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideOAuthSigningInterceptor$canvass_apiReleaseFactory
    implements Factory<SigningInterceptor> {
  public final ServiceModule module;

  public final Provider<OkHttpOAuthConsumer> oAuthConsumerProvider;

  public ServiceModule_ProvideOAuthSigningInterceptor$canvass_apiReleaseFactory(
      ServiceModule module, Provider<OkHttpOAuthConsumer> oAuthConsumerProvider) {
    this.module = module;
    this.oAuthConsumerProvider = oAuthConsumerProvider;
  }

  @Override
  public SigningInterceptor get() {
    // The consumer is resolved on each call. With a scoped upstream binding, every call still gets
    // the same consumer.
    return provideOAuthSigningInterceptor$canvass_apiRelease(module, oAuthConsumerProvider.get());
  }

  public static ServiceModule_ProvideOAuthSigningInterceptor$canvass_apiReleaseFactory create(
      ServiceModule module, Provider<OkHttpOAuthConsumer> oAuthConsumerProvider) {
    return new ServiceModule_ProvideOAuthSigningInterceptor$canvass_apiReleaseFactory(module, oAuthConsumerProvider);
  }

  /**
   * Throws NullPointerException if the module does not return an interceptor.
   */
  public static SigningInterceptor provideOAuthSigningInterceptor$canvass_apiRelease(
      ServiceModule module, OkHttpOAuthConsumer consumer) {
    return Preconditions.checkNotNullFromProvides(
        module.provideOAuthSigningInterceptor$canvass_apiRelease(consumer));
  }
}
