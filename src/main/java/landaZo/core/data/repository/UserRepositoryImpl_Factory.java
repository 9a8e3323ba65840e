/*
 * Dagger factory for UserRepositoryImpl. It holds one provider for the remote user data source and
 * one for the local one. get() reads both providers and passes their values, remote first, to
 * newInstance. Each get() therefore builds a new repository, and any reuse is up to the caller.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.user.UserDataSourceContract;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<UserDataSourceContract.Remote> userRemoteDataSourceProvider;
  private final Provider<UserDataSourceContract.Local> userLocalDataSourceProvider;

  public UserRepositoryImpl_Factory(Provider<UserDataSourceContract.Remote> userRemoteDataSourceProvider, Provider<UserDataSourceContract.Local> userLocalDataSourceProvider) {
    this.userRemoteDataSourceProvider = userRemoteDataSourceProvider;
    this.userLocalDataSourceProvider = userLocalDataSourceProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    // Both providers are asked for a value on every call, so their own scoping decides whether the
    // data sources are shared between repositories.
    return newInstance(userRemoteDataSourceProvider.get(), userLocalDataSourceProvider.get());
  }

  public static UserRepositoryImpl_Factory create(Provider<UserDataSourceContract.Remote> userRemoteDataSourceProvider, Provider<UserDataSourceContract.Local> userLocalDataSourceProvider) {
    return new UserRepositoryImpl_Factory(userRemoteDataSourceProvider, userLocalDataSourceProvider);
  }

  public static UserRepositoryImpl newInstance(UserDataSourceContract.Remote userRemoteDataSource, UserDataSourceContract.Local userLocalDataSource) {
    return new UserRepositoryImpl(userRemoteDataSource, userLocalDataSource);
  }
}
