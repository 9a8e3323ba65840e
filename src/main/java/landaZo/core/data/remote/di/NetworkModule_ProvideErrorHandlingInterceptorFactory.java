/*
 * Builds the ErrorHandlingInterceptor binding from a NetworkErrorHandler. get() first obtains the
 * handler from its provider, then passes it with the module to the static helper. The helper
 * returns the module's interceptor, or throws NullPointerException if it is null.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.remote.NetworkErrorHandler;

public final class NetworkModule_ProvideErrorHandlingInterceptorFactory implements Factory<ErrorHandlingInterceptor> {
  public final NetworkModule module;

  /**
   * Consulted on every get(); the interceptor receives whatever handler this provider returns at
   * that moment.
   */
  public final Provider<NetworkErrorHandler> networkErrorHandlerProvider;

  public NetworkModule_ProvideErrorHandlingInterceptorFactory(NetworkModule module,
      Provider<NetworkErrorHandler> networkErrorHandlerProvider) {
    this.module = module;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
  }

  @Override
  public ErrorHandlingInterceptor get() {
    return provideErrorHandlingInterceptor(module, networkErrorHandlerProvider.get());
  }

  public static NetworkModule_ProvideErrorHandlingInterceptorFactory create(NetworkModule module,
      Provider<NetworkErrorHandler> networkErrorHandlerProvider) {
    return new NetworkModule_ProvideErrorHandlingInterceptorFactory(module, networkErrorHandlerProvider);
  }

  /**
   * Static so that the module method can be invoked with an already-resolved handler, skipping the
   * provider.
   */
  public static ErrorHandlingInterceptor provideErrorHandlingInterceptor(NetworkModule instance,
      NetworkErrorHandler networkErrorHandler) {
    return Preconditions.checkNotNull(instance.provideErrorHandlingInterceptor(networkErrorHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
