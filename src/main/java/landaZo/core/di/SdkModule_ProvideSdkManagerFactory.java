package landaZo.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.LandaZoSdkManager;

/**
 * Each get() calls the module again; whether that returns a shared LandaZoSdkManager is up to the
 * module.
 */
public final class SdkModule_ProvideSdkManagerFactory implements Factory<LandaZoSdkManager> {
  public final SdkModule module;

  public SdkModule_ProvideSdkManagerFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public LandaZoSdkManager get() {
    return provideSdkManager(module);
  }

  public static SdkModule_ProvideSdkManagerFactory create(SdkModule module) {
    return new SdkModule_ProvideSdkManagerFactory(module);
  }

  /**
   * A null from the module fails here with NullPointerException.
   */
  public static LandaZoSdkManager provideSdkManager(SdkModule instance) {
    return Preconditions.checkNotNull(instance.provideSdkManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
