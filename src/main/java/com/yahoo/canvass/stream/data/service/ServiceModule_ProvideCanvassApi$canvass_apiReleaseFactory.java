/*
 * Turns the singleton Retrofit into the CanvassApi service by passing it to ServiceModule. The
 * Retrofit comes from retrofitProvider when get() runs, so building this factory does not build
 * Retrofit. The result is checked for null, and a component under the singleton scope keeps one
 * CanvassApi.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideCanvassApi$canvass_apiReleaseFactory
    implements Factory<CanvassApi> {
  public final ServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideCanvassApi$canvass_apiReleaseFactory(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CanvassApi get() {
    // Calling retrofitProvider.get() here pulls in the whole Retrofit chain: base URL, then
    // OkHttpClient, then Retrofit.
    return provideCanvassApi$canvass_apiRelease(module, retrofitProvider.get());
  }

  public static ServiceModule_ProvideCanvassApi$canvass_apiReleaseFactory create(
      ServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideCanvassApi$canvass_apiReleaseFactory(module, retrofitProvider);
  }

  /**
   * A null result from the module causes a NullPointerException instead of being injected.
   */
  public static CanvassApi provideCanvassApi$canvass_apiRelease(ServiceModule module, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideCanvassApi$canvass_apiRelease(retrofit));
  }
}
