/*
 * Supplies ServiceModule's CustomTheme to Dagger. Each get() asks the module and throws if it
 * returns null. Under the singleton scope, a component shares one theme object with everything
 * that injects it.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CustomTheme;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideCustomTheme$canvass_apiReleaseFactory
    implements Factory<CustomTheme> {
  public final ServiceModule module;

  public ServiceModule_ProvideCustomTheme$canvass_apiReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CustomTheme get() {
    return provideCustomTheme$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideCustomTheme$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCustomTheme$canvass_apiReleaseFactory(module);
  }

  /**
   * checkNotNullFromProvides turns a null theme into an immediate NullPointerException.
   */
  public static CustomTheme provideCustomTheme$canvass_apiRelease(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideCustomTheme$canvass_apiRelease());
  }
}
