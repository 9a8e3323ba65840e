/*
 * Exposes the module's user remote data source binding as a Dagger Factory for
 * UserDataSourceContract.Remote. Each get() pulls a UserRemoteDataSourceImpl from the stored
 * provider and runs it through the static helper. The helper calls the module and keeps no result
 * between calls.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl;
import landaZo.core.data.source.user.UserDataSourceContract;

public final class CoreRemoteModule_ProvideUserRemoteDataSourceFactory implements Factory<UserDataSourceContract.Remote> {
  public final CoreRemoteModule module;

  /**
   * Queried once per get(); whether it hands back the same instance each time depends on the
   * provider passed in.
   */
  public final Provider<UserRemoteDataSourceImpl> userRemoteDataSourceProvider;

  public CoreRemoteModule_ProvideUserRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<UserRemoteDataSourceImpl> userRemoteDataSourceProvider) {
    this.module = module;
    this.userRemoteDataSourceProvider = userRemoteDataSourceProvider;
  }

  @Override
  public UserDataSourceContract.Remote get() {
    return provideUserRemoteDataSource(module, userRemoteDataSourceProvider.get());
  }

  public static CoreRemoteModule_ProvideUserRemoteDataSourceFactory create(CoreRemoteModule module,
      Provider<UserRemoteDataSourceImpl> userRemoteDataSourceProvider) {
    return new CoreRemoteModule_ProvideUserRemoteDataSourceFactory(module, userRemoteDataSourceProvider);
  }

  public static UserDataSourceContract.Remote provideUserRemoteDataSource(CoreRemoteModule instance,
      UserRemoteDataSourceImpl userRemoteDataSource) {
    // A null return from the module fails here with NullPointerException rather than reaching the
    // injection site.
    return Preconditions.checkNotNull(instance.provideUserRemoteDataSource(userRemoteDataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
