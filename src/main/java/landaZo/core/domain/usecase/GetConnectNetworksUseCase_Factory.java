/*
 * Dagger factory for GetConnectNetworksUseCase, whose only dependency is a ConfigRepository.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ConfigRepository;

public final class GetConnectNetworksUseCase_Factory implements Factory<GetConnectNetworksUseCase> {
  public final Provider<ConfigRepository> configRepositoryProvider;

  public GetConnectNetworksUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public GetConnectNetworksUseCase get() {
    // The repository is looked up on each call, and each call builds a new use case around it. The
    // factory holds only the provider.
    return newInstance(configRepositoryProvider.get());
  }

  public static GetConnectNetworksUseCase_Factory create(
      Provider<ConfigRepository> configRepositoryProvider) {
    return new GetConnectNetworksUseCase_Factory(configRepositoryProvider);
  }

  /**
   * Direct construction path for a caller that already has a ConfigRepository.
   */
  public static GetConnectNetworksUseCase newInstance(ConfigRepository configRepository) {
    return new GetConnectNetworksUseCase(configRepository);
  }
}
