/*
 * Resolves AnalyticsRepository for injection. get() obtains an AnalyticsRepositoryImpl from the
 * stored provider, then lets CoreRepositoryModule map it to the interface type.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AnalyticsRepositoryImpl;
import landaZo.core.domain.repository.AnalyticsRepository;

public final class CoreRepositoryModule_ProvideAnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
  public final CoreRepositoryModule module;

  /**
   * Nothing is asked of this provider until get(), so building the factory does not create the
   * implementation.
   */
  public final Provider<AnalyticsRepositoryImpl> analyticsRepositoryImplProvider;

  public CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(CoreRepositoryModule module,
      Provider<AnalyticsRepositoryImpl> analyticsRepositoryImplProvider) {
    this.module = module;
    this.analyticsRepositoryImplProvider = analyticsRepositoryImplProvider;
  }

  @Override
  public AnalyticsRepository get() {
    return provideAnalyticsRepository(module, analyticsRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideAnalyticsRepositoryFactory create(
      CoreRepositoryModule module, Provider<AnalyticsRepositoryImpl> analyticsRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(module, analyticsRepositoryImplProvider);
  }

  /**
   * Both get() and direct callers end here. A null from instance.provideAnalyticsRepository
   * becomes a NullPointerException carrying the message below, instead of a null reaching the code
   * that asked for the repository.
   */
  public static AnalyticsRepository provideAnalyticsRepository(CoreRepositoryModule instance,
      AnalyticsRepositoryImpl analyticsRepositoryImpl) {
    return Preconditions.checkNotNull(instance.provideAnalyticsRepository(analyticsRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
