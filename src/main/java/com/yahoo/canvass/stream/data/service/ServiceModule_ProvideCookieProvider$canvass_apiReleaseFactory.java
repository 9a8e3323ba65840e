/*
 * Exposes ServiceModule's CookieProvider to Dagger with no dependencies. get() forwards straight
 * to the module, and the singleton scope lets a component reuse the first result.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideCookieProvider$canvass_apiReleaseFactory
    implements Factory<CookieProvider> {
  public final ServiceModule module;

  public ServiceModule_ProvideCookieProvider$canvass_apiReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CookieProvider get() {
    return provideCookieProvider$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideCookieProvider$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCookieProvider$canvass_apiReleaseFactory(module);
  }

  /**
   * No not-null check is applied here, so whatever the module returns reaches the interceptor
   * factories that depend on it.
   */
  public static CookieProvider provideCookieProvider$canvass_apiRelease(ServiceModule module) {
    return module.provideCookieProvider$canvass_apiRelease();
  }
}
