/*
 * Adapts CoreRemoteModule's provideAuthorizationRemoteDataSource to Dagger's Factory interface,
 * yielding an AuthorizationRemoteDataSource. The factory keeps the module and an
 * AuthorizationRemoteDataSourceImpl provider. get resolves the provider, then the static helper
 * invokes the module and guards against a null result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;

public final class CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory implements Factory<AuthorizationRemoteDataSource> {
  /**
   * Every get call shares this module, so the provides method is invoked on the same instance each
   * time.
   */
  public final CoreRemoteModule module;

  public final Provider<AuthorizationRemoteDataSourceImpl> authorizationRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<AuthorizationRemoteDataSourceImpl> authorizationRemoteDataSourceImplProvider) {
    this.module = module;
    this.authorizationRemoteDataSourceImplProvider = authorizationRemoteDataSourceImplProvider;
  }

  @Override
  public AuthorizationRemoteDataSource get() {
    return provideAuthorizationRemoteDataSource(module, authorizationRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<AuthorizationRemoteDataSourceImpl> authorizationRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory(module, authorizationRemoteDataSourceImplProvider);
  }

  public static AuthorizationRemoteDataSource provideAuthorizationRemoteDataSource(
      CoreRemoteModule instance, AuthorizationRemoteDataSourceImpl remote) {
    // checkNotNull returns the module's value unchanged when it is non-null and throws a
    // NullPointerException with this message when it is null.
    return Preconditions.checkNotNull(instance.provideAuthorizationRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
