/*
 * Supplies ConfigRepositoryImpl to Dagger from three providers: the local config source, the
 * remote config source and ValidationTimeHandler. The constructor stores the providers. get()
 * resolves all three on each call and passes them to newInstance, which calls the repository
 * constructor.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.config.ConfigDataSourceContract;

public final class ConfigRepositoryImpl_Factory implements Factory<ConfigRepositoryImpl> {
  private final Provider<ConfigDataSourceContract.Local> configLocalDataSourceProvider;
  private final Provider<ConfigDataSourceContract.Remote> configRemoteDataSourceProvider;
  /**
   * The handler decides whether a stored config is still fresh enough to skip a remote fetch.
   */
  private final Provider<ValidationTimeHandler> validationTimeHandlerProvider;

  public ConfigRepositoryImpl_Factory(Provider<ConfigDataSourceContract.Local> configLocalDataSourceProvider, Provider<ConfigDataSourceContract.Remote> configRemoteDataSourceProvider, Provider<ValidationTimeHandler> validationTimeHandlerProvider) {
    this.configLocalDataSourceProvider = configLocalDataSourceProvider;
    this.configRemoteDataSourceProvider = configRemoteDataSourceProvider;
    this.validationTimeHandlerProvider = validationTimeHandlerProvider;
  }

  @Override
  public ConfigRepositoryImpl get() {
    // lastRefreshedTime lives in each repository, so repositories from separate get() calls track
    // freshness separately even when they share a local source.
    return newInstance(configLocalDataSourceProvider.get(), configRemoteDataSourceProvider.get(), validationTimeHandlerProvider.get());
  }

  public static ConfigRepositoryImpl_Factory create(Provider<ConfigDataSourceContract.Local> configLocalDataSourceProvider, Provider<ConfigDataSourceContract.Remote> configRemoteDataSourceProvider, Provider<ValidationTimeHandler> validationTimeHandlerProvider) {
    return new ConfigRepositoryImpl_Factory(configLocalDataSourceProvider, configRemoteDataSourceProvider, validationTimeHandlerProvider);
  }

  /**
   * Arguments run local, remote, handler, as in the constructor.
   */
  public static ConfigRepositoryImpl newInstance(ConfigDataSourceContract.Local configLocalDataSource, ConfigDataSourceContract.Remote configRemoteDataSource, ValidationTimeHandler validationTimeHandler) {
    return new ConfigRepositoryImpl(configLocalDataSource, configRemoteDataSource, validationTimeHandler);
  }
}
