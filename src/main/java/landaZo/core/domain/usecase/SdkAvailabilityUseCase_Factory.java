/*
 * Supplies SdkAvailabilityUseCase objects built around a ConfigRepository: get() asks the stored
 * provider for the repository and passes it to newInstance, which calls the constructor; create
 * only wraps the provider, and no result is cached between calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ConfigRepository;

public final class SdkAvailabilityUseCase_Factory implements Factory<SdkAvailabilityUseCase> {
  public final Provider<ConfigRepository> configRepositoryProvider;

  public SdkAvailabilityUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SdkAvailabilityUseCase get() {
    // Any exception from the provider passes straight out of get().
    return newInstance(configRepositoryProvider.get());
  }

  public static SdkAvailabilityUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new SdkAvailabilityUseCase_Factory(configRepositoryProvider);
  }

  public static SdkAvailabilityUseCase newInstance(ConfigRepository configRepository) {
    return new SdkAvailabilityUseCase(configRepository);
  }
}
