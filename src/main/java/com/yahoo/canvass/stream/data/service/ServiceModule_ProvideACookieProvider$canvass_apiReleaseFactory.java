/*
 * Makes ServiceModule's ACookieProvider available to Dagger. It takes the Android Context from
 * contextProvider and hands it to the module's provide method. Dagger holds the module and the
 * provider for the factory's lifetime. The singleton scope means a component caches the first
 * result instead of calling get() again.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

import com.vzm.mobile.acookieprovider.ACookieProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideACookieProvider$canvass_apiReleaseFactory
    implements Factory<ACookieProvider> {
  public final ServiceModule module;

  public final Provider<Context> contextProvider;

  public ServiceModule_ProvideACookieProvider$canvass_apiReleaseFactory(
      ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ACookieProvider get() {
    // The Context is fetched on each get() call, not when the factory is built.
    return provideACookieProvider$canvass_apiRelease(module, contextProvider.get());
  }

  public static ServiceModule_ProvideACookieProvider$canvass_apiReleaseFactory create(
      ServiceModule module, Provider<Context> contextProvider) {
    return new ServiceModule_ProvideACookieProvider$canvass_apiReleaseFactory(module, contextProvider);
  }

  /**
   * Unlike most factories here, it returns the module's value without a not-null check.
   */
  public static ACookieProvider provideACookieProvider$canvass_apiRelease(
      ServiceModule module, Context context) {
    return module.provideACookieProvider$canvass_apiRelease(context);
  }
}
