package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

/**
 * Supplies NotificationsDataSourceContract.Local by calling the no-argument
 * LocalModule.provideNotificationLocalDataSource. get() forwards the stored module to the static
 * helper, which rejects a null result.
 */
public final class LocalModule_ProvideNotificationLocalDataSourceFactory implements Factory<NotificationsDataSourceContract.Local> {
  public final LocalModule module;

  public LocalModule_ProvideNotificationLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public NotificationsDataSourceContract.Local get() {
    return provideNotificationLocalDataSource(module);
  }

  public static LocalModule_ProvideNotificationLocalDataSourceFactory create(LocalModule module) {
    return new LocalModule_ProvideNotificationLocalDataSourceFactory(module);
  }

  public static NotificationsDataSourceContract.Local provideNotificationLocalDataSource(
      LocalModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideNotificationLocalDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
