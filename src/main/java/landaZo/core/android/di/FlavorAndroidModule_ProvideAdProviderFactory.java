/*
 * Exposes FlavorAndroidModule's provideAdProvider as a Factory of AdProvider. get() delegates to
 * the static helper, which invokes the module on every call.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.android.ads.AdProvider;

public final class FlavorAndroidModule_ProvideAdProviderFactory implements Factory<AdProvider> {
  public final FlavorAndroidModule module;

  public FlavorAndroidModule_ProvideAdProviderFactory(FlavorAndroidModule module) {
    this.module = module;
  }

  @Override
  public AdProvider get() {
    return provideAdProvider(module);
  }

  public static FlavorAndroidModule_ProvideAdProviderFactory create(FlavorAndroidModule module) {
    return new FlavorAndroidModule_ProvideAdProviderFactory(module);
  }

  public static AdProvider provideAdProvider(FlavorAndroidModule instance) {
    // The module's result must not be null; a null causes checkNotNull to throw a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAdProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
