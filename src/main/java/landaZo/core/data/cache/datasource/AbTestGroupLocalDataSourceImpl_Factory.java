/*
 * Creates AbTestGroupLocalDataSourceImpl instances backed by a SharedPreferencesProvider. get()
 * fetches the preferences provider value and forwards it to newInstance, which invokes the
 * constructor. create() builds the factory around the given provider.
 */
package landaZo.core.data.cache.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class AbTestGroupLocalDataSourceImpl_Factory implements Factory<AbTestGroupLocalDataSourceImpl> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public AbTestGroupLocalDataSourceImpl_Factory(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AbTestGroupLocalDataSourceImpl get() {
    // A new data source is constructed per call. Any state two instances share must come from the
    // SharedPreferencesProvider they both receive.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static AbTestGroupLocalDataSourceImpl_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new AbTestGroupLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  public static AbTestGroupLocalDataSourceImpl newInstance(
      SharedPreferencesProvider sharedPreferencesProvider) {
    return new AbTestGroupLocalDataSourceImpl(sharedPreferencesProvider);
  }
}
