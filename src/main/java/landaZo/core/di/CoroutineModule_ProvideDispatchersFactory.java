/*
 * Supplies a DispatchersProvider by calling CoroutineModule.provideDispatchers and checking the
 * result for null.
 */
package landaZo.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.utils.coroutine.DispatchersProvider;

public final class CoroutineModule_ProvideDispatchersFactory implements Factory<DispatchersProvider> {
  public final CoroutineModule module;

  public CoroutineModule_ProvideDispatchersFactory(CoroutineModule module) {
    this.module = module;
  }

  @Override
  public DispatchersProvider get() {
    return provideDispatchers(module);
  }

  public static CoroutineModule_ProvideDispatchersFactory create(CoroutineModule module) {
    return new CoroutineModule_ProvideDispatchersFactory(module);
  }

  public static DispatchersProvider provideDispatchers(CoroutineModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // null never reaches injected code. The module is called on every invocation, so whether the
    // instance is shared is up to the module.
    return Preconditions.checkNotNull(instance.provideDispatchers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
