/*
 * Supplies NotificationsRepositoryImpl to Dagger from two providers, one for the local and one for
 * the remote notification source. get() resolves both on each call and passes them to newInstance,
 * local first, matching the repository constructor.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

public final class NotificationsRepositoryImpl_Factory implements Factory<NotificationsRepositoryImpl> {
  private final Provider<NotificationsDataSourceContract.Local> localProvider;
  private final Provider<NotificationsDataSourceContract.Remote> remoteProvider;

  public NotificationsRepositoryImpl_Factory(Provider<NotificationsDataSourceContract.Local> localProvider, Provider<NotificationsDataSourceContract.Remote> remoteProvider) {
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public NotificationsRepositoryImpl get() {
    // Each repository holds its own unread count, starting at 0, even when several write to one
    // shared local source.
    return newInstance(localProvider.get(), remoteProvider.get());
  }

  public static NotificationsRepositoryImpl_Factory create(Provider<NotificationsDataSourceContract.Local> localProvider, Provider<NotificationsDataSourceContract.Remote> remoteProvider) {
    return new NotificationsRepositoryImpl_Factory(localProvider, remoteProvider);
  }

  public static NotificationsRepositoryImpl newInstance(NotificationsDataSourceContract.Local local, NotificationsDataSourceContract.Remote remote) {
    return new NotificationsRepositoryImpl(local, remote);
  }
}
