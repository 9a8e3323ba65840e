/*
 * Builds CookieInterceptor objects by calling its constructor with a cookie provider, an
 * ACookieProvider and a version string. Each of the three comes from its own Provider. The empty
 * ScopeMetadata marks the binding as unscoped, so every get() asks all three providers again and
 * returns a new interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CookieInterceptor_Factory implements Factory<CookieInterceptor> {
  public final Provider<CookieProvider> cookieProvider;

  public final Provider<ACookieProvider> aCookieProvider;

  /**
   * Supplies the String passed to the interceptor as acVersion.
   */
  public final Provider<String> acVersionProvider;

  public CookieInterceptor_Factory(
      Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider,
      Provider<String> acVersionProvider) {
    this.cookieProvider = cookieProvider;
    this.aCookieProvider = aCookieProvider;
    this.acVersionProvider = acVersionProvider;
  }

  @Override
  public CookieInterceptor get() {
    // The arguments keep the constructor's order: cookie provider, ACookieProvider, then version
    // string. All three Provider.get() calls run before the interceptor is built.
    return newInstance(
        cookieProvider.get(), aCookieProvider.get(), acVersionProvider.get());
  }

  public static CookieInterceptor_Factory create(
      Provider<CookieProvider> cookieProvider,
      Provider<ACookieProvider> aCookieProvider,
      Provider<String> acVersionProvider) {
    return new CookieInterceptor_Factory(cookieProvider, aCookieProvider, acVersionProvider);
  }

  /**
   * Static entry point that lets code build the interceptor from values it already has, without
   * Provider wrappers.
   */
  public static CookieInterceptor newInstance(
      CookieProvider cookieProvider, ACookieProvider aCookieProvider, String acVersion) {
    return new CookieInterceptor(cookieProvider, aCookieProvider, acVersion);
  }
}
