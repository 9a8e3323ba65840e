/*
 * Supplies HeaderInterceptor objects from two injected providers, one for
 * SharedPreferencesProvider and one for ResourceProvider. Each get() takes a current value from
 * both and passes them, in that order, to newInstance, which calls the constructor directly.
 * create() is the static way to build the factory from the two providers.
 */
package landaZo.core.data.api.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.ResourceProvider;

public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<ResourceProvider> resourceProvider;

  public HeaderInterceptor_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<ResourceProvider> resourceProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public HeaderInterceptor get() {
    // Both dependencies are resolved on every call. Whether the interceptors share one preferences
    // or resources object therefore depends on how those providers are scoped, not on this
    // factory.
    return newInstance(sharedPreferencesProvider.get(), resourceProvider.get());
  }

  public static HeaderInterceptor_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<ResourceProvider> resourceProvider) {
    return new HeaderInterceptor_Factory(sharedPreferencesProvider, resourceProvider);
  }

  public static HeaderInterceptor newInstance(SharedPreferencesProvider sharedPreferencesProvider,
      ResourceProvider resourceProvider) {
    return new HeaderInterceptor(sharedPreferencesProvider, resourceProvider);
  }
}
