/*
 * Dagger factory for the crash-manager presence flag: each get calls the module method, which
 * repeats the class lookup, and rejects a null result with a NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideIsYCrashManagerFactory implements Factory<Boolean> {
  private final CommonModule module;

  public CommonModule_ProvideIsYCrashManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return Preconditions.checkNotNullFromProvides(module.provideIsYCrashManager());
  }

  public static CommonModule_ProvideIsYCrashManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsYCrashManagerFactory(module);
  }
}
