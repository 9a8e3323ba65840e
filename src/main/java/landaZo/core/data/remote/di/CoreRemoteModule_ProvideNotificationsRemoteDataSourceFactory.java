/*
 * Supplies NotificationsDataSourceContract.Remote to Dagger by running CoreRemoteModule's
 * provideNotificationsRemoteDataSource on a NotificationsRemoteDataSourceImpl taken from a
 * provider. The static helper can also be called directly with a module and an implementation,
 * skipping the providers, and it applies the same null check.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

public final class CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory implements Factory<NotificationsDataSourceContract.Remote> {
  public final CoreRemoteModule module;

  /**
   * Resolved lazily inside get rather than when the factory is built.
   */
  public final Provider<NotificationsRemoteDataSourceImpl> notificationsRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<NotificationsRemoteDataSourceImpl> notificationsRemoteDataSourceImplProvider) {
    this.module = module;
    this.notificationsRemoteDataSourceImplProvider = notificationsRemoteDataSourceImplProvider;
  }

  @Override
  public NotificationsDataSourceContract.Remote get() {
    // The implementation is obtained first, then the module is called; the helper's checkNotNull
    // means this never returns null.
    return provideNotificationsRemoteDataSource(module, notificationsRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<NotificationsRemoteDataSourceImpl> notificationsRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory(module, notificationsRemoteDataSourceImplProvider);
  }

  public static NotificationsDataSourceContract.Remote provideNotificationsRemoteDataSource(
      CoreRemoteModule instance, NotificationsRemoteDataSourceImpl remote) {
    // If the module method yields null, a NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(instance.provideNotificationsRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
