/*
 * Lets Dagger build ProfileRemoteDataSourceImpl objects. The stored ProfileService provider is
 * resolved inside get, and the service is handed to newInstance, which performs the construction.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.ProfileService;

public final class ProfileRemoteDataSourceImpl_Factory implements Factory<ProfileRemoteDataSourceImpl> {
  public final Provider<ProfileService> profileServiceProvider;

  public ProfileRemoteDataSourceImpl_Factory(Provider<ProfileService> profileServiceProvider) {
    this.profileServiceProvider = profileServiceProvider;
  }

  @Override
  public ProfileRemoteDataSourceImpl get() {
    // Nothing is cached here, so two get calls produce two separate data sources.
    return newInstance(profileServiceProvider.get());
  }

  public static ProfileRemoteDataSourceImpl_Factory create(
      Provider<ProfileService> profileServiceProvider) {
    return new ProfileRemoteDataSourceImpl_Factory(profileServiceProvider);
  }

  public static ProfileRemoteDataSourceImpl newInstance(ProfileService profileService) {
    return new ProfileRemoteDataSourceImpl(profileService);
  }
}
