/*
 * Resolves NotificationsRepository by obtaining a NotificationsRepositoryImpl from its provider
 * and passing it to CoreRepositoryModule.provideNotificationsRepository. The class keeps no state
 * beyond the two references set at construction, and each get() repeats both the provider call and
 * the module call.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.NotificationsRepositoryImpl;
import landaZo.core.domain.repository.NotificationsRepository;

public final class CoreRepositoryModule_ProvideNotificationsRepositoryFactory implements Factory<NotificationsRepository> {
  public final CoreRepositoryModule module;

  /**
   * This provider is not invoked at construction, so creating the factory does not build the
   * implementation or its dependencies.
   */
  public final Provider<NotificationsRepositoryImpl> notificationsRepositoryImplProvider;

  public CoreRepositoryModule_ProvideNotificationsRepositoryFactory(CoreRepositoryModule module,
      Provider<NotificationsRepositoryImpl> notificationsRepositoryImplProvider) {
    this.module = module;
    this.notificationsRepositoryImplProvider = notificationsRepositoryImplProvider;
  }

  @Override
  public NotificationsRepository get() {
    return provideNotificationsRepository(module, notificationsRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideNotificationsRepositoryFactory create(
      CoreRepositoryModule module, Provider<NotificationsRepositoryImpl> notificationsRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideNotificationsRepositoryFactory(module, notificationsRepositoryImplProvider);
  }

  public static NotificationsRepository provideNotificationsRepository(CoreRepositoryModule instance,
      NotificationsRepositoryImpl notificationsRepositoryImpl) {
    // If the module method returns null, checkNotNull throws a NullPointerException carrying this
    // message instead of returning null to the injection site.
    return Preconditions.checkNotNull(instance.provideNotificationsRepository(notificationsRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
