/*
 * Supplies ProfileRepositoryImpl to Dagger from a single provider of the remote profile source.
 * Each get() resolves the provider and passes the source to newInstance, which calls the
 * constructor. create wraps a provider into a new factory.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.profile.ProfileDataSourceContract;

public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  private final Provider<ProfileDataSourceContract.Remote> profileRemoteDataSourceProvider;

  public ProfileRepositoryImpl_Factory(Provider<ProfileDataSourceContract.Remote> profileRemoteDataSourceProvider) {
    this.profileRemoteDataSourceProvider = profileRemoteDataSourceProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    return newInstance(profileRemoteDataSourceProvider.get());
  }

  public static ProfileRepositoryImpl_Factory create(Provider<ProfileDataSourceContract.Remote> profileRemoteDataSourceProvider) {
    return new ProfileRepositoryImpl_Factory(profileRemoteDataSourceProvider);
  }

  /**
   * Builds the repository from a ready source, with no provider.
   */
  public static ProfileRepositoryImpl newInstance(ProfileDataSourceContract.Remote profileRemoteDataSource) {
    return new ProfileRepositoryImpl(profileRemoteDataSource);
  }
}
