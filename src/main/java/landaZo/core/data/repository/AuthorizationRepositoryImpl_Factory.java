/*
 * Supplies AuthorizationRepositoryImpl to Dagger from two providers, one for the remote
 * authorization source and one for the local source. The constructor only stores the providers.
 * get() resolves both, remote first, and passes them to newInstance.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;

public final class AuthorizationRepositoryImpl_Factory implements Factory<AuthorizationRepositoryImpl> {
  private final Provider<AuthorizationRemoteDataSource> authorizationRemoteDataSourceProvider;
  private final Provider<AuthorizationLocalDataSource> authorizationLocalDataSourceProvider;

  public AuthorizationRepositoryImpl_Factory(Provider<AuthorizationRemoteDataSource> authorizationRemoteDataSourceProvider, Provider<AuthorizationLocalDataSource> authorizationLocalDataSourceProvider) {
    this.authorizationRemoteDataSourceProvider = authorizationRemoteDataSourceProvider;
    this.authorizationLocalDataSourceProvider = authorizationLocalDataSourceProvider;
  }

  @Override
  public AuthorizationRepositoryImpl get() {
    // Providers are resolved on each call, so the local source that records login status is
    // whatever instance its provider returns at that moment.
    return newInstance(authorizationRemoteDataSourceProvider.get(), authorizationLocalDataSourceProvider.get());
  }

  public static AuthorizationRepositoryImpl_Factory create(Provider<AuthorizationRemoteDataSource> authorizationRemoteDataSourceProvider, Provider<AuthorizationLocalDataSource> authorizationLocalDataSourceProvider) {
    return new AuthorizationRepositoryImpl_Factory(authorizationRemoteDataSourceProvider, authorizationLocalDataSourceProvider);
  }

  /**
   * Direct construction for callers that already hold both sources. The argument order follows the
   * repository constructor: remote, then local.
   */
  public static AuthorizationRepositoryImpl newInstance(AuthorizationRemoteDataSource authorizationRemoteDataSource, AuthorizationLocalDataSource authorizationLocalDataSource) {
    return new AuthorizationRepositoryImpl(authorizationRemoteDataSource, authorizationLocalDataSource);
  }
}
