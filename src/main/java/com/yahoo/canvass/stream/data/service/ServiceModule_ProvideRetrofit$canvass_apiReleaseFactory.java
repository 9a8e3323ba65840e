/*
 * Builds the Retrofit instance through ServiceModule from the base HttpUrl and an OkHttpClient,
 * each resolved from its Provider. The CanvassApi factory consumes this result, so it sits between
 * the network setup and the API service. A null Retrofit is rejected, and the singleton scope
 * keeps one instance per component.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideRetrofit$canvass_apiReleaseFactory
    implements Factory<Retrofit> {
  public final ServiceModule module;

  public final Provider<HttpUrl> httpUrlProvider;

  /**
   * The OkHttpClient binding is where interceptors such as the cookie, connection or signing ones
   * would be attached.
   */
  public final Provider<OkHttpClient> okHttpClientProvider;

  public ServiceModule_ProvideRetrofit$canvass_apiReleaseFactory(
      ServiceModule module,
      Provider<HttpUrl> httpUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.httpUrlProvider = httpUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The URL is resolved before the client, and both arguments go to the module in that order.
    return provideRetrofit$canvass_apiRelease(
        module, httpUrlProvider.get(), okHttpClientProvider.get());
  }

  public static ServiceModule_ProvideRetrofit$canvass_apiReleaseFactory create(
      ServiceModule module,
      Provider<HttpUrl> httpUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ServiceModule_ProvideRetrofit$canvass_apiReleaseFactory(module, httpUrlProvider, okHttpClientProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module returns no Retrofit, so
   * CanvassApi is never built from null.
   */
  public static Retrofit provideRetrofit$canvass_apiRelease(
      ServiceModule module, HttpUrl url, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(module.provideRetrofit$canvass_apiRelease(url, client));
  }
}
