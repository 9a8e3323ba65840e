/*
 * Builds UserLocalDataSourceImpl objects from a SharedPreferencesProvider. get() resolves the
 * provider and hands the result to newInstance, which calls the constructor. create() builds the
 * factory from that provider.
 */
package landaZo.core.data.cache.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class UserLocalDataSourceImpl_Factory implements Factory<UserLocalDataSourceImpl> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public UserLocalDataSourceImpl_Factory(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UserLocalDataSourceImpl get() {
    // A new user data source is created each time. Any persisted user state lives behind the
    // shared preferences object, not in this factory.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static UserLocalDataSourceImpl_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new UserLocalDataSourceImpl_Factory(sharedPreferencesProvider);
  }

  public static UserLocalDataSourceImpl newInstance(
      SharedPreferencesProvider sharedPreferencesProvider) {
    return new UserLocalDataSourceImpl(sharedPreferencesProvider);
  }
}
