/*
 * Dagger factory for LoadAdIdUseCase, whose single dependency is an AdProvider resolved from the
 * stored provider on each get().
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.android.ads.AdProvider;

public final class LoadAdIdUseCase_Factory implements Factory<LoadAdIdUseCase> {
  private final Provider<AdProvider> adProviderProvider;

  public LoadAdIdUseCase_Factory(Provider<AdProvider> adProviderProvider) {
    this.adProviderProvider = adProviderProvider;
  }

  @Override
  public LoadAdIdUseCase get() {
    return newInstance(adProviderProvider.get());
  }

  public static LoadAdIdUseCase_Factory create(Provider<AdProvider> adProviderProvider) {
    return new LoadAdIdUseCase_Factory(adProviderProvider);
  }

  /**
   * Builds the use case from an AdProvider already in hand, bypassing the provider.
   */
  public static LoadAdIdUseCase newInstance(AdProvider adProvider) {
    return new LoadAdIdUseCase(adProvider);
  }
}
