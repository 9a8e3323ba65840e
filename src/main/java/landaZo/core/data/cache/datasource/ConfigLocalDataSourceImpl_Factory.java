/*
 * Supplies ConfigLocalDataSourceImpl instances that depend only on a SharedPreferencesProvider.
 * get() takes the current preferences value from the provider and delegates to newInstance for
 * construction. create() wraps the provider in a new factory.
 */
package landaZo.core.data.cache.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class ConfigLocalDataSourceImpl_Factory implements Factory<ConfigLocalDataSourceImpl> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public ConfigLocalDataSourceImpl_Factory(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ConfigLocalDataSourceImpl get() {
    // No instance is retained between calls. Two get() calls give two separate config data sources
    // over whatever preferences object the provider returns.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static ConfigLocalDataSourceImpl_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new ConfigLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  public static ConfigLocalDataSourceImpl newInstance(
      SharedPreferencesProvider sharedPreferencesProvider) {
    return new ConfigLocalDataSourceImpl(sharedPreferencesProvider);
  }
}
