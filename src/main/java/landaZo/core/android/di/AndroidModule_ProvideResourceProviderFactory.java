/*
 * Exposes AndroidModule's provideResourceProvider as a Factory of ResourceProvider. Each get()
 * goes through the static helper to the module again, with no cached instance.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.utils.ResourceProvider;

public final class AndroidModule_ProvideResourceProviderFactory implements Factory<ResourceProvider> {
  public final AndroidModule module;

  public AndroidModule_ProvideResourceProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ResourceProvider get() {
    return provideResourceProvider(module);
  }

  public static AndroidModule_ProvideResourceProviderFactory create(AndroidModule module) {
    return new AndroidModule_ProvideResourceProviderFactory(module);
  }

  public static ResourceProvider provideResourceProvider(AndroidModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideResourceProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
