/*
 * Exposes CoreRemoteModule's provideConfigRemoteDataSource as a Dagger factory for
 * ConfigDataSourceContract.Remote. Each get call obtains a ConfigRemoteDataSourceImpl from the
 * stored provider and passes it, with the module, to the static helper. The helper returns the
 * module's value after a null check.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl;
import landaZo.core.data.source.config.ConfigDataSourceContract;

public final class CoreRemoteModule_ProvideConfigRemoteDataSourceFactory implements Factory<ConfigDataSourceContract.Remote> {
  public final CoreRemoteModule module;

  /**
   * This provider is not read until get runs, so building this factory does not construct the
   * implementation.
   */
  public final Provider<ConfigRemoteDataSourceImpl> configRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideConfigRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<ConfigRemoteDataSourceImpl> configRemoteDataSourceImplProvider) {
    this.module = module;
    this.configRemoteDataSourceImplProvider = configRemoteDataSourceImplProvider;
  }

  @Override
  public ConfigDataSourceContract.Remote get() {
    return provideConfigRemoteDataSource(module, configRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideConfigRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<ConfigRemoteDataSourceImpl> configRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideConfigRemoteDataSourceFactory(module, configRemoteDataSourceImplProvider);
  }

  public static ConfigDataSourceContract.Remote provideConfigRemoteDataSource(CoreRemoteModule instance,
      ConfigRemoteDataSourceImpl remote) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideConfigRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
