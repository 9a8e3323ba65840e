/*
 * Creates NotificationsRemoteDataSourceImpl objects for Dagger from a NotificationsService
 * provider. Holding only the provider, the factory defers the service lookup until get, which
 * passes the resolved service into newInstance. create and the constructor differ only in how the
 * factory is obtained.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.NotificationsService;

public final class NotificationsRemoteDataSourceImpl_Factory implements Factory<NotificationsRemoteDataSourceImpl> {
  public final Provider<NotificationsService> notificationsServiceProvider;

  public NotificationsRemoteDataSourceImpl_Factory(
      Provider<NotificationsService> notificationsServiceProvider) {
    this.notificationsServiceProvider = notificationsServiceProvider;
  }

  @Override
  public NotificationsRemoteDataSourceImpl get() {
    return newInstance(notificationsServiceProvider.get());
  }

  public static NotificationsRemoteDataSourceImpl_Factory create(
      Provider<NotificationsService> notificationsServiceProvider) {
    return new NotificationsRemoteDataSourceImpl_Factory(notificationsServiceProvider);
  }

  public static NotificationsRemoteDataSourceImpl newInstance(
      NotificationsService notificationsService) {
    // This is the direct construction path, shared by get and by callers that bypass the provider.
    return new NotificationsRemoteDataSourceImpl(notificationsService);
  }
}
