/*
 * Exposes the AbTestGroupContract.Local binding by passing a concrete
 * AbTestGroupLocalDataSourceImpl through LocalModule.provideAbTestGroupLocalDataSource. get()
 * first obtains the impl from implProvider, then the static helper calls the module method and
 * rejects a null result. The same module instance is reused on every call for the life of the
 * factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl;
import landaZo.core.data.source.ads.AbTestGroupContract;

public final class LocalModule_ProvideAbTestGroupLocalDataSourceFactory implements Factory<AbTestGroupContract.Local> {
  public final LocalModule module;

  /**
   * Source of the concrete implementation. It is queried on each get() before the module method
   * runs.
   */
  public final Provider<AbTestGroupLocalDataSourceImpl> implProvider;

  public LocalModule_ProvideAbTestGroupLocalDataSourceFactory(LocalModule module,
      Provider<AbTestGroupLocalDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AbTestGroupContract.Local get() {
    return provideAbTestGroupLocalDataSource(module, implProvider.get());
  }

  public static LocalModule_ProvideAbTestGroupLocalDataSourceFactory create(LocalModule module,
      Provider<AbTestGroupLocalDataSourceImpl> implProvider) {
    return new LocalModule_ProvideAbTestGroupLocalDataSourceFactory(module, implProvider);
  }

  public static AbTestGroupContract.Local provideAbTestGroupLocalDataSource(LocalModule instance,
      AbTestGroupLocalDataSourceImpl impl) {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null, so this binding never hands out null.
    return Preconditions.checkNotNull(instance.provideAbTestGroupLocalDataSource(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
