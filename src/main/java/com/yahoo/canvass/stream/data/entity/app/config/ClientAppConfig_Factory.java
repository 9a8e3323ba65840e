/*
 * Supplies ClientAppConfig objects to Dagger through a stateless factory that is shared as one
 * lazily created instance. Both get() and newInstance() build a new ClientAppConfig with its
 * no-argument constructor, so any singleton caching is left to the component that holds this
 * factory.
 */
package com.yahoo.canvass.stream.data.entity.app.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ClientAppConfig_Factory implements Factory<ClientAppConfig> {
  @Override
  public ClientAppConfig get() {
    return newInstance();
  }

  public static ClientAppConfig_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static ClientAppConfig newInstance() {
    return new ClientAppConfig();
  }

  /**
   * The JVM creates INSTANCE when this nested class is first initialised, on the first
   * getInstance() call, which gives thread-safe lazy creation without locking.
   */
  public static final class InstanceHolder {
    private static final ClientAppConfig_Factory INSTANCE = new ClientAppConfig_Factory();

    private InstanceHolder() {
    }

    public static ClientAppConfig_Factory getInstance() {
      return INSTANCE;
    }
  }
}
