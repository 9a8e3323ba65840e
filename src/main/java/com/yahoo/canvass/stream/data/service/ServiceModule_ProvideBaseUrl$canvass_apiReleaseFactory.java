/*
 * Exposes the module's base HttpUrl to Dagger. get() asks ServiceModule for the URL each time and
 * rejects a null result, and the singleton scope lets a component keep the first value.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.HttpUrl;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideBaseUrl$canvass_apiReleaseFactory
    implements Factory<HttpUrl> {
  public final ServiceModule module;

  public ServiceModule_ProvideBaseUrl$canvass_apiReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return provideBaseUrl$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideBaseUrl$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideBaseUrl$canvass_apiReleaseFactory(module);
  }

  /**
   * Throws NullPointerException if the module returns no URL, so Retrofit setup never receives
   * null.
   */
  public static HttpUrl provideBaseUrl$canvass_apiRelease(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideBaseUrl$canvass_apiRelease());
  }
}
