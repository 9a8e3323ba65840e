/*
 * Builds the CookieInterceptor through ServiceModule from a CookieProvider and an ACookieProvider,
 * with no version string. CookieInterceptor_Factory calls the constructor directly with a version
 * string, so the two factories build the interceptor along different paths. get() resolves both
 * providers and calls the module. A null result is rejected, and the singleton scope lets a
 * component keep one interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideCookieInterceptor$canvass_apiReleaseFactory
    implements Factory<CookieInterceptor> {
  public final ServiceModule module;

  public final Provider<CookieProvider> cookieProvider;

  public final Provider<ACookieProvider> aCookieProvider;

  public ServiceModule_ProvideCookieInterceptor$canvass_apiReleaseFactory(
      ServiceModule module,
      Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider) {
    this.module = module;
    this.cookieProvider = cookieProvider;
    this.aCookieProvider = aCookieProvider;
  }

  @Override
  public CookieInterceptor get() {
    // The cookie provider is resolved before the ACookieProvider. Its factory returns the module's
    // value unchecked, and whether the module accepts a null is not visible here.
    return provideCookieInterceptor$canvass_apiRelease(
        module, cookieProvider.get(), aCookieProvider.get());
  }

  public static ServiceModule_ProvideCookieInterceptor$canvass_apiReleaseFactory create(
      ServiceModule module,
      Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider) {
    return new ServiceModule_ProvideCookieInterceptor$canvass_apiReleaseFactory(module, cookieProvider, aCookieProvider);
  }

  /**
   * NullPointerException follows if the module returns no interceptor.
   */
  public static CookieInterceptor provideCookieInterceptor$canvass_apiRelease(
      ServiceModule module, CookieProvider cookieProvider, ACookieProvider aCookieProvider) {
    return Preconditions.checkNotNullFromProvides(
        module.provideCookieInterceptor$canvass_apiRelease(cookieProvider, aCookieProvider));
  }
}
