/*
 * Provides the ConfigDataSourceContract.Local binding. get() pulls a ConfigLocalDataSourceImpl
 * from implProvider and gives it, together with the stored LocalModule, to
 * provideConfigLocalDataSource. That helper calls the module method and refuses a null result, so
 * the value returned always comes from that module method.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl;
import landaZo.core.data.source.config.ConfigDataSourceContract;

public final class LocalModule_ProvideConfigLocalDataSourceFactory implements Factory<ConfigDataSourceContract.Local> {
  public final LocalModule module;

  public final Provider<ConfigLocalDataSourceImpl> implProvider;

  public LocalModule_ProvideConfigLocalDataSourceFactory(LocalModule module,
      Provider<ConfigLocalDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ConfigDataSourceContract.Local get() {
    // The concrete impl is obtained first, then handed to the module. Any mapping from impl to
    // contract happens inside LocalModule.
    return provideConfigLocalDataSource(module, implProvider.get());
  }

  public static LocalModule_ProvideConfigLocalDataSourceFactory create(LocalModule module,
      Provider<ConfigLocalDataSourceImpl> implProvider) {
    return new LocalModule_ProvideConfigLocalDataSourceFactory(module, implProvider);
  }

  public static ConfigDataSourceContract.Local provideConfigLocalDataSource(LocalModule instance,
      ConfigLocalDataSourceImpl impl) {
    // If the module method yields null, checkNotNull throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideConfigLocalDataSource(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
