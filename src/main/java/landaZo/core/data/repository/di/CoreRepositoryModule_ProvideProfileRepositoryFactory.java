/*
 * Gives the injection graph a ProfileRepository. get() fetches a ProfileRepositoryImpl from its
 * provider and returns the result of CoreRepositoryModule.provideProfileRepository on it, checked
 * for null.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ProfileRepositoryImpl;
import landaZo.core.domain.repository.ProfileRepository;

public final class CoreRepositoryModule_ProvideProfileRepositoryFactory implements Factory<ProfileRepository> {
  public final CoreRepositoryModule module;

  public final Provider<ProfileRepositoryImpl> profileRepositoryImplProvider;

  /**
   * Both references are stored as given. A null module is not caught here; it only fails later,
   * when get() calls into it.
   */
  public CoreRepositoryModule_ProvideProfileRepositoryFactory(CoreRepositoryModule module,
      Provider<ProfileRepositoryImpl> profileRepositoryImplProvider) {
    this.module = module;
    this.profileRepositoryImplProvider = profileRepositoryImplProvider;
  }

  @Override
  public ProfileRepository get() {
    return provideProfileRepository(module, profileRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideProfileRepositoryFactory create(
      CoreRepositoryModule module, Provider<ProfileRepositoryImpl> profileRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideProfileRepositoryFactory(module, profileRepositoryImplProvider);
  }

  /**
   * Entry point shared by get() and by code that already holds the implementation.
   */
  public static ProfileRepository provideProfileRepository(CoreRepositoryModule instance,
      ProfileRepositoryImpl profileRepositoryImpl) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideProfileRepository(profileRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
