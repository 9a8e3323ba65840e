/*
 * Supplies UnFollowUseCase objects around a ProfileRepository, read from a provider on each get()
 * call and passed to newInstance, which calls the constructor; create wraps a provider, and
 * nothing is cached.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.ProfileRepository;

public final class UnFollowUseCase_Factory implements Factory<UnFollowUseCase> {
  /**
   * Same provider type as in SingleUseTokenUseCase_Factory, so one ProfileRepository binding can
   * feed both.
   */
  public final Provider<ProfileRepository> profileRepositoryProvider;

  public UnFollowUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public UnFollowUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static UnFollowUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new UnFollowUseCase_Factory(profileRepositoryProvider);
  }

  public static UnFollowUseCase newInstance(ProfileRepository profileRepository) {
    return new UnFollowUseCase(profileRepository);
  }
}
