/*
 * Creates AdsLocalDataSourceImpl objects on demand. get() resolves a SharedPreferencesProvider
 * from the stored provider and passes it to newInstance, which calls the constructor. create() is
 * the static builder for the factory itself.
 */
package landaZo.core.data.cache.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class AdsLocalDataSourceImpl_Factory implements Factory<AdsLocalDataSourceImpl> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public AdsLocalDataSourceImpl_Factory(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AdsLocalDataSourceImpl get() {
    // Each call yields a fresh data source. Sharing between instances happens only through the
    // preferences object the provider hands back.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static AdsLocalDataSourceImpl_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new AdsLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  public static AdsLocalDataSourceImpl newInstance(
      SharedPreferencesProvider sharedPreferencesProvider) {
    return new AdsLocalDataSourceImpl(sharedPreferencesProvider);
  }
}
