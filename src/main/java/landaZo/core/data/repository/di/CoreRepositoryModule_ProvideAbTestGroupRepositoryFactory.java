/*
 * Supplies an AbTestGroupsRepository to the injection graph by pulling an
 * AbTestGroupRepositoryImpl from its provider and handing it to
 * CoreRepositoryModule.provideAbTestGroupRepository. The instance path through get() and the
 * static path share one null check, so both reject a null result in the same way.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AbTestGroupRepositoryImpl;
import landaZo.core.domain.repository.AbTestGroupsRepository;

public final class CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory implements Factory<AbTestGroupsRepository> {
  public final CoreRepositoryModule module;

  /**
   * This provider is queried on every get() call. Whether two callers receive the same
   * implementation therefore depends on this provider, not on this class.
   */
  public final Provider<AbTestGroupRepositoryImpl> abTestGroupsRepositoryImplProvider;

  public CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(CoreRepositoryModule module,
      Provider<AbTestGroupRepositoryImpl> abTestGroupsRepositoryImplProvider) {
    this.module = module;
    this.abTestGroupsRepositoryImplProvider = abTestGroupsRepositoryImplProvider;
  }

  @Override
  public AbTestGroupsRepository get() {
    return provideAbTestGroupRepository(module, abTestGroupsRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory create(
      CoreRepositoryModule module, Provider<AbTestGroupRepositoryImpl> abTestGroupsRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(module, abTestGroupsRepositoryImplProvider);
  }

  public static AbTestGroupsRepository provideAbTestGroupRepository(CoreRepositoryModule instance,
      AbTestGroupRepositoryImpl abTestGroupsRepositoryImpl) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null.
    return Preconditions.checkNotNull(instance.provideAbTestGroupRepository(abTestGroupsRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
