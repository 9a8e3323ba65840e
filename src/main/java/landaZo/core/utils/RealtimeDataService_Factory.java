/*
 * Dagger factory for RealtimeDataService: it keeps providers for the realtime use case and the
 * preferences store, and resolves both on every get() before building the service.
 */
package landaZo.core.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.usecase.RealtimeUseCase;

/**
 * Supplies RealtimeDataService. Unscoped here; the component wraps it in DoubleCheck, so one
 * service is shared.
 */
public final class RealtimeDataService_Factory implements Factory<RealtimeDataService> {
  /**
   * Provider fields are assigned once in the constructor and passed to newInstance in this order:
   * use case first, then preferences.
   */
  public final Provider<RealtimeUseCase> realtimeUseCaseProvider;

  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public RealtimeDataService_Factory(Provider<RealtimeUseCase> realtimeUseCaseProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.realtimeUseCaseProvider = realtimeUseCaseProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public RealtimeDataService get() {
    return newInstance(realtimeUseCaseProvider.get(), sharedPreferencesProvider.get());
  }

  /**
   * Returns a new factory over the given providers on each call.
   */
  public static RealtimeDataService_Factory create(Provider<RealtimeUseCase> realtimeUseCaseProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new RealtimeDataService_Factory(realtimeUseCaseProvider, sharedPreferencesProvider);
  }

  public static RealtimeDataService newInstance(RealtimeUseCase realtimeUseCase,
      SharedPreferencesProvider sharedPreferencesProvider) {
    // Direct construction from resolved values, used by get() and by callers that already hold the
    // dependencies.
    return new RealtimeDataService(realtimeUseCase, sharedPreferencesProvider);
  }
}
