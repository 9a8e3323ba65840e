/*
 * Dagger factory for ObserveNotificationCounterUseCase, which wraps a notifications repository.
 * The constructor keeps the provider, get() resolves it on each call and delegates to newInstance,
 * and create is the static way to obtain a factory from a provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.NotificationsRepository;

public final class ObserveNotificationCounterUseCase_Factory implements Factory<ObserveNotificationCounterUseCase> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public ObserveNotificationCounterUseCase_Factory(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public ObserveNotificationCounterUseCase get() {
    // The repository is requested only here, when a use case is asked for.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static ObserveNotificationCounterUseCase_Factory create(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new ObserveNotificationCounterUseCase_Factory(notificationsRepositoryProvider);
  }

  public static ObserveNotificationCounterUseCase newInstance(NotificationsRepository notificationsRepository) {
    return new ObserveNotificationCounterUseCase(notificationsRepository);
  }
}
