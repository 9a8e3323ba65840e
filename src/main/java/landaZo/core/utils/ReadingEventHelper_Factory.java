/*
 * Dagger factory for ReadingEventHelper: it holds one provider of the preferences store and builds
 * a new helper from that provider's current value on each get().
 */
package landaZo.core.utils;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;

public final class ReadingEventHelper_Factory implements Factory<ReadingEventHelper> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public ReadingEventHelper_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public ReadingEventHelper get() {
    return newInstance(sharedPreferencesProviderProvider.get());
  }

  /**
   * Each call returns a new factory around the given provider.
   */
  public static ReadingEventHelper_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new ReadingEventHelper_Factory(sharedPreferencesProviderProvider);
  }

  /**
   * Builds a helper straight from an already resolved preferences store, bypassing the provider.
   */
  public static ReadingEventHelper newInstance(SharedPreferencesProvider sharedPreferencesProvider) {
    return new ReadingEventHelper(sharedPreferencesProvider);
  }
}
