/*
 * Supplies UpdateAbTestGroupUseCase objects built on an AbTestGroupsRepository. get() obtains the
 * repository from the stored provider at call time and hands it to newInstance, which calls the
 * constructor; create builds the factory from a provider, and no use case is kept between calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AbTestGroupsRepository;

public final class UpdateAbTestGroupUseCase_Factory implements Factory<UpdateAbTestGroupUseCase> {
  public final Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider;

  public UpdateAbTestGroupUseCase_Factory(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider) {
    this.abTestGroupsRepositoryProvider = abTestGroupsRepositoryProvider;
  }

  @Override
  public UpdateAbTestGroupUseCase get() {
    // Building the factory never calls the provider; only this line does.
    return newInstance(abTestGroupsRepositoryProvider.get());
  }

  public static UpdateAbTestGroupUseCase_Factory create(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider) {
    return new UpdateAbTestGroupUseCase_Factory(abTestGroupsRepositoryProvider);
  }

  public static UpdateAbTestGroupUseCase newInstance(
      AbTestGroupsRepository abTestGroupsRepository) {
    return new UpdateAbTestGroupUseCase(abTestGroupsRepository);
  }
}
