/*
 * Turns the module's profile remote data source binding into a Dagger Factory, so a
 * ProfileDataSourceContract.Remote can be requested lazily. On each get() the stored provider
 * supplies a ProfileRemoteDataSourceImpl, and the static helper passes it to the module. Nothing
 * is cached, so every call repeats both steps.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl;
import landaZo.core.data.source.profile.ProfileDataSourceContract;

public final class CoreRemoteModule_ProvideProfileRemoteDataSourceFactory implements Factory<ProfileDataSourceContract.Remote> {
  public final CoreRemoteModule module;

  public final Provider<ProfileRemoteDataSourceImpl> profileRemoteDataSourceProvider;

  public CoreRemoteModule_ProvideProfileRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<ProfileRemoteDataSourceImpl> profileRemoteDataSourceProvider) {
    this.module = module;
    this.profileRemoteDataSourceProvider = profileRemoteDataSourceProvider;
  }

  @Override
  public ProfileDataSourceContract.Remote get() {
    // The implementation is fetched first and then converted; an exception from either step
    // propagates out of get().
    return provideProfileRemoteDataSource(module, profileRemoteDataSourceProvider.get());
  }

  public static CoreRemoteModule_ProvideProfileRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<ProfileRemoteDataSourceImpl> profileRemoteDataSourceProvider) {
    return new CoreRemoteModule_ProvideProfileRemoteDataSourceFactory(module, profileRemoteDataSourceProvider);
  }

  public static ProfileDataSourceContract.Remote provideProfileRemoteDataSource(
      CoreRemoteModule instance, ProfileRemoteDataSourceImpl profileRemoteDataSource) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNull(instance.provideProfileRemoteDataSource(profileRemoteDataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
