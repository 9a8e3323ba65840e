package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl;
import landaZo.core.data.source.user.UserDataSourceContract;

/**
 * Exposes the UserDataSourceContract.Local binding. get() takes a UserLocalDataSourceImpl from
 * implProvider and passes it with the stored LocalModule to provideUserLocalDataSource. That
 * helper calls the module method and throws instead of returning null.
 */
public final class LocalModule_ProvideUserLocalDataSourceFactory implements Factory<UserDataSourceContract.Local> {
  public final LocalModule module;

  /**
   * Queried once per get(). The impl it returns is what the module turns into the contract type.
   */
  public final Provider<UserLocalDataSourceImpl> implProvider;

  public LocalModule_ProvideUserLocalDataSourceFactory(LocalModule module,
      Provider<UserLocalDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public UserDataSourceContract.Local get() {
    return provideUserLocalDataSource(module, implProvider.get());
  }

  public static LocalModule_ProvideUserLocalDataSourceFactory create(LocalModule module,
      Provider<UserLocalDataSourceImpl> implProvider) {
    return new LocalModule_ProvideUserLocalDataSourceFactory(module, implProvider);
  }

  public static UserDataSourceContract.Local provideUserLocalDataSource(LocalModule instance,
      UserLocalDataSourceImpl impl) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // rather than letting null into the graph.
    return Preconditions.checkNotNull(instance.provideUserLocalDataSource(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
