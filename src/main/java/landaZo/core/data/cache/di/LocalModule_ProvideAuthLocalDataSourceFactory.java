/*
 * Supplies AuthorizationLocalDataSource by calling LocalModule.provideAuthLocalDataSource, which
 * takes no arguments. get() just delegates to the static helper with the stored module.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;

public final class LocalModule_ProvideAuthLocalDataSourceFactory implements Factory<AuthorizationLocalDataSource> {
  public final LocalModule module;

  public LocalModule_ProvideAuthLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public AuthorizationLocalDataSource get() {
    return provideAuthLocalDataSource(module);
  }

  public static LocalModule_ProvideAuthLocalDataSourceFactory create(LocalModule module) {
    return new LocalModule_ProvideAuthLocalDataSourceFactory(module);
  }

  public static AuthorizationLocalDataSource provideAuthLocalDataSource(LocalModule instance) {
    // The module's result is checked for null. A null return throws NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(instance.provideAuthLocalDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
