/*
 * Supplies UserRepository by passing a UserRepositoryImpl, taken from its provider on every get(),
 * to CoreRepositoryModule.provideUserRepository and rejecting a null result.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.UserRepositoryImpl;
import landaZo.core.domain.repository.UserRepository;

public final class CoreRepositoryModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  public final CoreRepositoryModule module;

  /**
   * Whether repeated get() calls return one user repository or several depends on this provider
   * and on the module method, not on this class.
   */
  public final Provider<UserRepositoryImpl> userRepositoryImplProvider;

  public CoreRepositoryModule_ProvideUserRepositoryFactory(CoreRepositoryModule module,
      Provider<UserRepositoryImpl> userRepositoryImplProvider) {
    this.module = module;
    this.userRepositoryImplProvider = userRepositoryImplProvider;
  }

  @Override
  public UserRepository get() {
    return provideUserRepository(module, userRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideUserRepositoryFactory create(CoreRepositoryModule module,
      Provider<UserRepositoryImpl> userRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideUserRepositoryFactory(module, userRepositoryImplProvider);
  }

  public static UserRepository provideUserRepository(CoreRepositoryModule instance,
      UserRepositoryImpl userRepositoryImpl) {
    // checkNotNull passes a non-null result straight through and otherwise throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUserRepository(userRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
