/*
 * Publishes the Android Context held by ServiceModule as a Dagger binding. Other factories, such
 * as the ACookieProvider one, read the Context from here, and a null from the module is rejected
 * with an exception.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceModule_ProvideContext$canvass_apiReleaseFactory implements Factory<Context> {
  public final ServiceModule module;

  public ServiceModule_ProvideContext$canvass_apiReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$canvass_apiRelease(module);
  }

  public static ServiceModule_ProvideContext$canvass_apiReleaseFactory create(ServiceModule module) {
    return new ServiceModule_ProvideContext$canvass_apiReleaseFactory(module);
  }

  /**
   * Throws NullPointerException if the module has no Context to return.
   */
  public static Context provideContext$canvass_apiRelease(ServiceModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideContext$canvass_apiRelease());
  }
}
