/*
 * Builds UserRemoteDataSourceImpl objects for Dagger using an AuthorizationService provider, the
 * same service type the authorization and config data source factories take. get resolves the
 * provider and passes the service to newInstance, which is the only construction step.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AuthorizationService;

public final class UserRemoteDataSourceImpl_Factory implements Factory<UserRemoteDataSourceImpl> {
  public final Provider<AuthorizationService> authorizationServiceProvider;

  public UserRemoteDataSourceImpl_Factory(
      Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public UserRemoteDataSourceImpl get() {
    // A fresh data source is made on every call.
    return newInstance(authorizationServiceProvider.get());
  }

  public static UserRemoteDataSourceImpl_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider) {
    return new UserRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  public static UserRemoteDataSourceImpl newInstance(AuthorizationService authorizationService) {
    return new UserRemoteDataSourceImpl(authorizationService);
  }
}
