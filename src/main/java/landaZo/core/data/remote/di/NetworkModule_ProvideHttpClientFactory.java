/*
 * Assembles the OkHttpClient binding from four interceptors: logging, error handling, header and
 * authentication. Each get() resolves all four providers left to right, as Java evaluates
 * arguments, and hands the results to the module's provideHttpClient through the static helper.
 * The module decides how the interceptors are attached; this class only gathers them and refuses a
 * null client. No result is kept, so repeated get() calls run the module method again unless the
 * providers or the component cache it.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import landaZo.core.data.api.interceptor.AuthenticationInterceptor;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  public final NetworkModule module;

  public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

  public final Provider<HeaderInterceptor> headerInterceptorProvider;

  public final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * The constructor only stores its arguments; no provider is touched until get().
   */
  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.errorHandlingInterceptorProvider = errorHandlingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // If any provider throws, the later providers are not queried and the module method is never
    // reached.
    return provideHttpClient(module, loggingInterceptorProvider.get(), errorHandlingInterceptorProvider.get(), headerInterceptorProvider.get(), authenticationInterceptorProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, loggingInterceptorProvider, errorHandlingInterceptorProvider, headerInterceptorProvider, authenticationInterceptorProvider);
  }

  /**
   * Parameter order here is logging, error handling, header, authentication, which differs from
   * the limit client factory; callers of either static helper must follow its own signature.
   */
  public static OkHttpClient provideHttpClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor,
      ErrorHandlingInterceptor errorHandlingInterceptor, HeaderInterceptor headerInterceptor,
      AuthenticationInterceptor authenticationInterceptor) {
    return Preconditions.checkNotNull(instance.provideHttpClient(loggingInterceptor, errorHandlingInterceptor, headerInterceptor, authenticationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
