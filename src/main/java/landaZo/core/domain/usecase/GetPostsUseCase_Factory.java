/*
 * Dagger factory for GetPostsUseCase: each get() resolves a ProfileRepository from the stored
 * provider and builds a new use case through newInstance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.ProfileRepository;

public final class GetPostsUseCase_Factory implements Factory<GetPostsUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetPostsUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetPostsUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetPostsUseCase_Factory create(Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetPostsUseCase_Factory(profileRepositoryProvider);
  }

  /**
   * Builds straight from a resolved repository, for callers that hold one without a provider; the
   * constructor call here must track GetPostsUseCase's parameters.
   */
  public static GetPostsUseCase newInstance(ProfileRepository profileRepository) {
    return new GetPostsUseCase(profileRepository);
  }
}
