/*
 * Provides ConfigRepository. get() takes a ConfigRepositoryImpl from its provider and returns what
 * CoreRepositoryModule.provideConfigRepository makes of it, after a null check.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ConfigRepositoryImpl;
import landaZo.core.domain.repository.ConfigRepository;

public final class CoreRepositoryModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  public final CoreRepositoryModule module;

  /**
   * This is the source of the implementation. Its own scoping decides whether repeated get() calls
   * see one object or several.
   */
  public final Provider<ConfigRepositoryImpl> configRepositoryImplProvider;

  public CoreRepositoryModule_ProvideConfigRepositoryFactory(CoreRepositoryModule module,
      Provider<ConfigRepositoryImpl> configRepositoryImplProvider) {
    this.module = module;
    this.configRepositoryImplProvider = configRepositoryImplProvider;
  }

  @Override
  public ConfigRepository get() {
    return provideConfigRepository(module, configRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideConfigRepositoryFactory create(
      CoreRepositoryModule module, Provider<ConfigRepositoryImpl> configRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideConfigRepositoryFactory(module, configRepositoryImplProvider);
  }

  public static ConfigRepository provideConfigRepository(CoreRepositoryModule instance,
      ConfigRepositoryImpl configRepositoryImpl) {
    // A null return from the module method is turned into a NullPointerException with this
    // message, so injected code never receives null through this path.
    return Preconditions.checkNotNull(instance.provideConfigRepository(configRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
