/*
 * Dagger factory for GetSocialNetworkUrlUseCase, which needs a SharedPreferencesProvider and a
 * ResourceProvider; get() resolves both and passes them to newInstance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.ResourceProvider;

public final class GetSocialNetworkUrlUseCase_Factory implements Factory<GetSocialNetworkUrlUseCase> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;
  private final Provider<ResourceProvider> resourceProviderProvider;

  /**
   * Stores both providers without resolving them.
   */
  public GetSocialNetworkUrlUseCase_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.resourceProviderProvider = resourceProviderProvider;
  }

  @Override
  public GetSocialNetworkUrlUseCase get() {
    // Both are resolved on each call in constructor order, preferences first, so a reordering of
    // GetSocialNetworkUrlUseCase's parameters must be mirrored here, in create and in newInstance.
    return newInstance(sharedPreferencesProviderProvider.get(), resourceProviderProvider.get());
  }

  public static GetSocialNetworkUrlUseCase_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<ResourceProvider> resourceProviderProvider) {
    return new GetSocialNetworkUrlUseCase_Factory(sharedPreferencesProviderProvider, resourceProviderProvider);
  }

  /**
   * Builds from resolved values without any provider.
   */
  public static GetSocialNetworkUrlUseCase newInstance(SharedPreferencesProvider sharedPreferencesProvider, ResourceProvider resourceProvider) {
    return new GetSocialNetworkUrlUseCase(sharedPreferencesProvider, resourceProvider);
  }
}
