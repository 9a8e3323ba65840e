/*
 * Produces a LimitInterceptor by pulling an SdkAvailabilityUseCase from its provider on each get()
 * and handing it to newInstance, which calls the constructor. create() wraps a provider in a new
 * factory.
 */
package landaZo.core.data.api.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.usecase.SdkAvailabilityUseCase;

public final class LimitInterceptor_Factory implements Factory<LimitInterceptor> {
  public final Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider;

  public LimitInterceptor_Factory(
      Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider) {
    this.sdkAvailabilityUseCaseProvider = sdkAvailabilityUseCaseProvider;
  }

  @Override
  public LimitInterceptor get() {
    // Nothing is cached here. Each call builds a new interceptor, and the use case is whatever
    // instance the provider returns at that moment.
    return newInstance(sdkAvailabilityUseCaseProvider.get());
  }

  public static LimitInterceptor_Factory create(
      Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider) {
    return new LimitInterceptor_Factory(sdkAvailabilityUseCaseProvider);
  }

  public static LimitInterceptor newInstance(SdkAvailabilityUseCase sdkAvailabilityUseCase) {
    return new LimitInterceptor(sdkAvailabilityUseCase);
  }
}
