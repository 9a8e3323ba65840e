/*
 * Exposes AndroidModule's providePermissionsProvider as a Factory of OWPermissionsProvider. get()
 * calls the module through the static helper every time and caches nothing.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.OWPermissionsProvider;

public final class AndroidModule_ProvidePermissionsProviderFactory implements Factory<OWPermissionsProvider> {
  public final AndroidModule module;

  public AndroidModule_ProvidePermissionsProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public OWPermissionsProvider get() {
    return providePermissionsProvider(module);
  }

  public static AndroidModule_ProvidePermissionsProviderFactory create(AndroidModule module) {
    return new AndroidModule_ProvidePermissionsProviderFactory(module);
  }

  public static OWPermissionsProvider providePermissionsProvider(AndroidModule instance) {
    // A null from the module becomes a NullPointerException carrying this message instead of a
    // null result.
    return Preconditions.checkNotNull(instance.providePermissionsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
