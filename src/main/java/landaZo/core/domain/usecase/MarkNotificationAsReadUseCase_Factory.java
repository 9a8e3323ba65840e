/*
 * Dagger factory that builds MarkNotificationAsReadUseCase on top of a notifications repository.
 * The provider is kept from construction and resolved only inside get(), so the repository is not
 * requested until a use case is actually needed.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.NotificationsRepository;

public final class MarkNotificationAsReadUseCase_Factory implements Factory<MarkNotificationAsReadUseCase> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public MarkNotificationAsReadUseCase_Factory(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public MarkNotificationAsReadUseCase get() {
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static MarkNotificationAsReadUseCase_Factory create(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new MarkNotificationAsReadUseCase_Factory(notificationsRepositoryProvider);
  }

  /**
   * Direct construction without a provider, taking a repository that is already resolved.
   */
  public static MarkNotificationAsReadUseCase newInstance(NotificationsRepository notificationsRepository) {
    return new MarkNotificationAsReadUseCase(notificationsRepository);
  }
}
