/*
 * Assembles a second OkHttpClient binding that adds a LimitInterceptor to the logging, header,
 * error handling and authentication interceptors. Each get() resolves the five providers in that
 * order and passes the results with the module to provideLimitHttpClient via the static helper.
 * The helper throws NullPointerException on a null client. This class produces the same
 * OkHttpClient type as the plain client factory, so nothing here tells the two apart; a consumer
 * gets this client only where the component wires it in. No result is kept between calls.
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
import landaZo.core.data.api.interceptor.LimitInterceptor;

public final class NetworkModule_ProvideLimitHttpClientFactory implements Factory<OkHttpClient> {
  public final NetworkModule module;

  public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public final Provider<HeaderInterceptor> headerInterceptorProvider;

  public final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

  public final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * The only input not shared with the plain client factory.
   */
  public final Provider<LimitInterceptor> limitInterceptorProvider;

  /**
   * Stores the providers only; none is called until get().
   */
  public NetworkModule_ProvideLimitHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LimitInterceptor> limitInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.errorHandlingInterceptorProvider = errorHandlingInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    this.limitInterceptorProvider = limitInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // A provider that throws stops the chain there, leaving the later providers unqueried and no
    // client built.
    return provideLimitHttpClient(module, loggingInterceptorProvider.get(), headerInterceptorProvider.get(), errorHandlingInterceptorProvider.get(), authenticationInterceptorProvider.get(), limitInterceptorProvider.get());
  }

  public static NetworkModule_ProvideLimitHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LimitInterceptor> limitInterceptorProvider) {
    return new NetworkModule_ProvideLimitHttpClientFactory(module, loggingInterceptorProvider, headerInterceptorProvider, errorHandlingInterceptorProvider, authenticationInterceptorProvider, limitInterceptorProvider);
  }

  /**
   * Here the header interceptor comes before the error handling one, the reverse of
   * provideHttpClient; passing arguments by position must follow this signature.
   */
  public static OkHttpClient provideLimitHttpClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor, HeaderInterceptor headerInterceptor,
      ErrorHandlingInterceptor errorHandlingInterceptor,
      AuthenticationInterceptor authenticationInterceptor, LimitInterceptor limitInterceptor) {
    return Preconditions.checkNotNull(instance.provideLimitHttpClient(loggingInterceptor, headerInterceptor, errorHandlingInterceptor, authenticationInterceptor, limitInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
