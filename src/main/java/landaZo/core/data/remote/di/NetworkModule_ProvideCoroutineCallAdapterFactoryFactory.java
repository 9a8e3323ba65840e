/*
 * Wraps the module's coroutine call adapter binding in a Dagger Factory that has no other
 * dependencies. get() delegates to the static helper, which calls the module each time and rejects
 * null with a NullPointerException.
 */
package landaZo.core.data.remote.di;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideCoroutineCallAdapterFactoryFactory implements Factory<CoroutineCallAdapterFactory> {

  public final NetworkModule module;

  public NetworkModule_ProvideCoroutineCallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CoroutineCallAdapterFactory get() {
    return provideCoroutineCallAdapterFactory(module);
  }

  public static NetworkModule_ProvideCoroutineCallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCoroutineCallAdapterFactoryFactory(module);
  }

  /**
   * Static, so a caller holding only the module can run the binding without a factory instance.
   */
  public static CoroutineCallAdapterFactory provideCoroutineCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideCoroutineCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
