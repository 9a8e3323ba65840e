/*
 * Produces AuthorizationRemoteDataSourceImpl objects for Dagger from an AuthorizationService
 * provider. The factory keeps only the provider, and get is where the service is resolved and
 * handed to newInstance. newInstance is the one place the data source is constructed, and static
 * callers may also use it directly.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AuthorizationService;

public final class AuthorizationRemoteDataSourceImpl_Factory implements Factory<AuthorizationRemoteDataSourceImpl> {
  public final Provider<AuthorizationService> authorizationServiceProvider;

  public AuthorizationRemoteDataSourceImpl_Factory(
      Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public AuthorizationRemoteDataSourceImpl get() {
    // Creates a new instance on every call, and this factory keeps no result.
    return newInstance(authorizationServiceProvider.get());
  }

  public static AuthorizationRemoteDataSourceImpl_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider) {
    return new AuthorizationRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  public static AuthorizationRemoteDataSourceImpl newInstance(
      AuthorizationService authorizationService) {
    return new AuthorizationRemoteDataSourceImpl(authorizationService);
  }
}
