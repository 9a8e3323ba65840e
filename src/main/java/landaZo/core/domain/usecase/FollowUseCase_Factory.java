/*
 * Dagger factory that wraps a ProfileRepository provider and builds FollowUseCase objects on
 * demand.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ProfileRepository;

public final class FollowUseCase_Factory implements Factory<FollowUseCase> {
  public final Provider<ProfileRepository> profileRepositoryProvider;

  public FollowUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public FollowUseCase get() {
    // Each call resolves the repository and constructs a new FollowUseCase; the factory caches
    // neither the repository nor the use case.
    return newInstance(profileRepositoryProvider.get());
  }

  public static FollowUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new FollowUseCase_Factory(profileRepositoryProvider);
  }

  /**
   * Direct constructor call for a ProfileRepository that is already resolved.
   */
  public static FollowUseCase newInstance(ProfileRepository profileRepository) {
    return new FollowUseCase(profileRepository);
  }
}
