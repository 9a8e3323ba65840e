/*
 * Builds ConfigRemoteDataSourceImpl objects for Dagger, backed by an AuthorizationService provider
 * rather than a separate service type. Construction goes through newInstance, and get resolves the
 * provider on each call, so the factory itself holds no data source.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AuthorizationService;

public final class ConfigRemoteDataSourceImpl_Factory implements Factory<ConfigRemoteDataSourceImpl> {
  public final Provider<AuthorizationService> authorizationServiceProvider;

  public ConfigRemoteDataSourceImpl_Factory(
      Provider<AuthorizationService> authorizationServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  @Override
  public ConfigRemoteDataSourceImpl get() {
    // Every call produces a new data source.
    return newInstance(authorizationServiceProvider.get());
  }

  public static ConfigRemoteDataSourceImpl_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider) {
    return new ConfigRemoteDataSourceImpl_Factory(authorizationServiceProvider);
  }

  public static ConfigRemoteDataSourceImpl newInstance(
      AuthorizationService authorizationService) {
    return new ConfigRemoteDataSourceImpl(authorizationService);
  }
}
