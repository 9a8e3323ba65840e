/*
 * Provides ValidationTimeHandler with no injected dependency. It needs no provider, so get() just
 * asks CoreRepositoryModule.provideValidationTimeHandler for an instance and checks that it is not
 * null.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.repository.ValidationTimeHandler;

public final class CoreRepositoryModule_ProvideValidationTimeHandlerFactory implements Factory<ValidationTimeHandler> {
  public final CoreRepositoryModule module;

  public CoreRepositoryModule_ProvideValidationTimeHandlerFactory(CoreRepositoryModule module) {
    this.module = module;
  }

  @Override
  public ValidationTimeHandler get() {
    return provideValidationTimeHandler(module);
  }

  public static CoreRepositoryModule_ProvideValidationTimeHandlerFactory create(
      CoreRepositoryModule module) {
    return new CoreRepositoryModule_ProvideValidationTimeHandlerFactory(module);
  }

  /**
   * Takes only the module. A null module and a null result both end in a NullPointerException;
   * only the null result carries the message below.
   */
  public static ValidationTimeHandler provideValidationTimeHandler(CoreRepositoryModule instance) {
    return Preconditions.checkNotNull(instance.provideValidationTimeHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
