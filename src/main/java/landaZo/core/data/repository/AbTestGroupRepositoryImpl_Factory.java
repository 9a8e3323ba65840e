/*
 * Supplies AbTestGroupRepositoryImpl instances to Dagger from two providers, one for the remote
 * and one for the local AB-test contract. The constructor only stores the providers, and nothing
 * is resolved until get() runs.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.ads.AbTestGroupContract;

public final class AbTestGroupRepositoryImpl_Factory implements Factory<AbTestGroupRepositoryImpl> {
  private final Provider<AbTestGroupContract.Remote> abTestGroupRemoteDataSourceImplProvider;
  private final Provider<AbTestGroupContract.Local> abTestGroupLocalDataSourceProvider;

  public AbTestGroupRepositoryImpl_Factory(Provider<AbTestGroupContract.Remote> abTestGroupRemoteDataSourceImplProvider, Provider<AbTestGroupContract.Local> abTestGroupLocalDataSourceProvider) {
    this.abTestGroupRemoteDataSourceImplProvider = abTestGroupRemoteDataSourceImplProvider;
    this.abTestGroupLocalDataSourceProvider = abTestGroupLocalDataSourceProvider;
  }

  @Override
  public AbTestGroupRepositoryImpl get() {
    // Each call resolves both providers again and builds a new repository, so whether the sources
    // are shared is decided by how the providers are bound.
    return newInstance(abTestGroupRemoteDataSourceImplProvider.get(), abTestGroupLocalDataSourceProvider.get());
  }

  public static AbTestGroupRepositoryImpl_Factory create(Provider<AbTestGroupContract.Remote> abTestGroupRemoteDataSourceImplProvider, Provider<AbTestGroupContract.Local> abTestGroupLocalDataSourceProvider) {
    return new AbTestGroupRepositoryImpl_Factory(abTestGroupRemoteDataSourceImplProvider, abTestGroupLocalDataSourceProvider);
  }

  /**
   * Builds the repository directly from ready instances, remote source first, as the constructor
   * expects.
   */
  public static AbTestGroupRepositoryImpl newInstance(AbTestGroupContract.Remote abTestGroupRemoteDataSourceImpl, AbTestGroupContract.Local abTestGroupLocalDataSource) {
    return new AbTestGroupRepositoryImpl(abTestGroupRemoteDataSourceImpl, abTestGroupLocalDataSource);
  }
}
