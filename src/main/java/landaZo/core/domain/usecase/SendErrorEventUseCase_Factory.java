/*
 * Supplies SendErrorEventUseCase objects that depend on a single AnalyticsRepository, obtained
 * through a provider on each get() call. create builds the factory from that provider, and
 * newInstance builds the use case from a ready repository, which is the same path get() ends in.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AnalyticsRepository;

public final class SendErrorEventUseCase_Factory implements Factory<SendErrorEventUseCase> {
  public final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public SendErrorEventUseCase_Factory(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  @Override
  public SendErrorEventUseCase get() {
    // No instance is kept, so two get() calls give two separate use case objects.
    return newInstance(analyticsRepositoryProvider.get());
  }

  public static SendErrorEventUseCase_Factory create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new SendErrorEventUseCase_Factory(analyticsRepositoryProvider);
  }

  public static SendErrorEventUseCase newInstance(AnalyticsRepository analyticsRepository) {
    return new SendErrorEventUseCase(analyticsRepository);
  }
}
