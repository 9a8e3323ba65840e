/*
 * Exposes ServiceModule's ConnectionInterceptor to Dagger without any dependencies of its own.
 * Each get() asks the module again and rejects a null result. Under the singleton scope, a
 * component keeps the first interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.common.network.ConnectionInterceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideConnectionInterceptor$canvass_apiReleaseFactory
    implements Factory<ConnectionInterceptor> {
  public final ServiceModule module;

  public ServiceModule_ProvideConnectionInterceptor$canvass_apiReleaseFactory(
      ServiceModule module) {
    this.module = module;
  }

  @Override
  public ConnectionInterceptor get() {
    return provideConnectionInterceptor$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideConnectionInterceptor$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideConnectionInterceptor$canvass_apiReleaseFactory(module);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException on null, so a missing interceptor is
   * reported where it is provided.
   */
  public static ConnectionInterceptor provideConnectionInterceptor$canvass_apiRelease(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideConnectionInterceptor$canvass_apiRelease());
  }
}
