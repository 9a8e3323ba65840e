/*
 * Supplies CanvassUser objects to Dagger through one shared, stateless factory. Every get() or
 * newInstance() call builds a new CanvassUser with the no-argument constructor, and reuse is left
 * to the component that holds the factory.
 */
package com.yahoo.canvass.stream.data.entity.user;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CanvassUser_Factory implements Factory<CanvassUser> {
  @Override
  public CanvassUser get() {
    return newInstance();
  }

  public static CanvassUser_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static CanvassUser newInstance() {
    return new CanvassUser();
  }

  /**
   * INSTANCE is created when the JVM initialises this holder, on the first getInstance() call, so
   * the shared factory is built lazily and thread-safely without locks.
   */
  public static final class InstanceHolder {
    private static final CanvassUser_Factory INSTANCE = new CanvassUser_Factory();

    private InstanceHolder() {
    }

    public static CanvassUser_Factory getInstance() {
      return INSTANCE;
    }
  }
}
