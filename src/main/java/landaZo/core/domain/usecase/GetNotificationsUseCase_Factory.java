/*
 * Dagger factory for GetNotificationsUseCase, whose single dependency is a
 * NotificationsRepository.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.NotificationsRepository;

public final class GetNotificationsUseCase_Factory implements Factory<GetNotificationsUseCase> {
  public final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public GetNotificationsUseCase_Factory(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public GetNotificationsUseCase get() {
    // The repository comes from the provider on each call, and a new use case is built around it.
    // Nothing is cached in the factory.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static GetNotificationsUseCase_Factory create(
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new GetNotificationsUseCase_Factory(notificationsRepositoryProvider);
  }

  /**
   * Static construction path for a caller that already has a resolved repository.
   */
  public static GetNotificationsUseCase newInstance(
      NotificationsRepository notificationsRepository) {
    return new GetNotificationsUseCase(notificationsRepository);
  }
}
