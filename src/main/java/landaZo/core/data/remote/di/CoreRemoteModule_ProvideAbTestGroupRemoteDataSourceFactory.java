/*
 * Exposes CoreRemoteModule's provideAbTestGroupRemoteDataSource binding to Dagger as an
 * AbTestGroupContract.Remote. get first obtains the implementation from its provider, then passes
 * it with the module to the static helper. The helper calls the module method and rejects a null
 * result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl;
import landaZo.core.data.source.ads.AbTestGroupContract;

public final class CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory implements Factory<AbTestGroupContract.Remote> {
  /**
   * This is the module instance whose provides method maps the implementation to the contract.
   */
  public final CoreRemoteModule module;

  public final Provider<AbTestGroupsRemoteDataSourceImpl> abTestGroupsRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<AbTestGroupsRemoteDataSourceImpl> abTestGroupsRemoteDataSourceImplProvider) {
    this.module = module;
    this.abTestGroupsRemoteDataSourceImplProvider = abTestGroupsRemoteDataSourceImplProvider;
  }

  @Override
  public AbTestGroupContract.Remote get() {
    return provideAbTestGroupRemoteDataSource(module, abTestGroupsRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<AbTestGroupsRemoteDataSourceImpl> abTestGroupsRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory(module, abTestGroupsRemoteDataSourceImplProvider);
  }

  public static AbTestGroupContract.Remote provideAbTestGroupRemoteDataSource(
      CoreRemoteModule instance, AbTestGroupsRemoteDataSourceImpl remote) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // method returns null, so callers of get never receive null.
    return Preconditions.checkNotNull(instance.provideAbTestGroupRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
