/*
 * Provides the NetworkErrorHandler, the type the error handling interceptor factory needs, through
 * a Dagger Factory. get() has no other inputs and asks the module again on each call.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import landaZo.core.data.remote.NetworkErrorHandler;

public final class NetworkModule_ProvideNetworkErrorHandlerFactory implements Factory<NetworkErrorHandler> {

  public final NetworkModule module;

  public NetworkModule_ProvideNetworkErrorHandlerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkErrorHandler get() {
    return provideNetworkErrorHandler(module);
  }

  public static NetworkModule_ProvideNetworkErrorHandlerFactory create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkErrorHandlerFactory(module);
  }

  public static NetworkErrorHandler provideNetworkErrorHandler(NetworkModule instance) {
    // A null handler from the module stops here with NullPointerException and this message.
    return Preconditions.checkNotNull(instance.provideNetworkErrorHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
