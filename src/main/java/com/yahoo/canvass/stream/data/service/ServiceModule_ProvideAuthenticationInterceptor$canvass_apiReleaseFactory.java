/*
 * Produces the AuthenticationInterceptor that ServiceModule builds from an AuthenticationProvider
 * and an ACookieProvider. get() resolves both dependencies from their Providers, passes them to
 * the module in that order and checks that the module returned something. Under the singleton
 * scope, a component calls this once and reuses the interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.AuthenticationProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideAuthenticationInterceptor$canvass_apiReleaseFactory
    implements Factory<AuthenticationInterceptor> {
  public final ServiceModule module;

  public final Provider<AuthenticationProvider> authenticationProvider;

  /**
   * Often backed by the ACookieProvider factory, whose scoped result is shared with the cookie
   * interceptor.
   */
  public final Provider<ACookieProvider> aCookieProvider;

  public ServiceModule_ProvideAuthenticationInterceptor$canvass_apiReleaseFactory(
      ServiceModule module,
      Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider) {
    this.module = module;
    this.authenticationProvider = authenticationProvider;
    this.aCookieProvider = aCookieProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    // Both dependencies are resolved on each call, authentication provider first, so the module
    // always receives current instances.
    return provideAuthenticationInterceptor$canvass_apiRelease(
        module, authenticationProvider.get(), aCookieProvider.get());
  }

  public static ServiceModule_ProvideAuthenticationInterceptor$canvass_apiReleaseFactory create(
      ServiceModule module,
      Provider<AuthenticationProvider> authenticationProvider,
      Provider<ACookieProvider> aCookieProvider) {
    return new ServiceModule_ProvideAuthenticationInterceptor$canvass_apiReleaseFactory(module, authenticationProvider, aCookieProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides throws a NullPointerException if the module returns
   * null. A missing interceptor therefore fails at injection time rather than later on a request.
   */
  public static AuthenticationInterceptor provideAuthenticationInterceptor$canvass_apiRelease(
      ServiceModule module,
      AuthenticationProvider authenticationProvider,
      ACookieProvider aCookieProvider) {
    return Preconditions.checkNotNullFromProvides(
        module.provideAuthenticationInterceptor$canvass_apiRelease(
            authenticationProvider, aCookieProvider));
  }
}
