/*
 * Exposes AndroidModule's provideAdditionalConfigurationProvider as a Dagger Factory. get()
 * delegates to the static helper, which calls the module and rejects a null result. Nothing is
 * cached, so every get() runs the module method again.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.android.configuration.AdditionalConfigurationProvider;

public final class AndroidModule_ProvideAdditionalConfigurationProviderFactory implements Factory<AdditionalConfigurationProvider> {
  public final AndroidModule module;

  public AndroidModule_ProvideAdditionalConfigurationProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public AdditionalConfigurationProvider get() {
    return provideAdditionalConfigurationProvider(module);
  }

  public static AndroidModule_ProvideAdditionalConfigurationProviderFactory create(
      AndroidModule module) {
    return new AndroidModule_ProvideAdditionalConfigurationProviderFactory(module);
  }

  public static AdditionalConfigurationProvider provideAdditionalConfigurationProvider(
      AndroidModule instance) {
    // If the module returns null, Preconditions.checkNotNull throws a NullPointerException with
    // this message, so get() never hands out null.
    return Preconditions.checkNotNull(instance.provideAdditionalConfigurationProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
