/*
 * Dagger factory that builds NotificationFeatureAvailabilityUseCase from a GetConfigUseCase, with
 * no repository involved. get() resolves the config use case from its provider and passes it to
 * newInstance, which constructs the availability check.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationFeatureAvailabilityUseCase_Factory implements Factory<NotificationFeatureAvailabilityUseCase> {
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public NotificationFeatureAvailabilityUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public NotificationFeatureAvailabilityUseCase get() {
    // One new availability object is built per call.
    return newInstance(getConfigUseCaseProvider.get());
  }

  public static NotificationFeatureAvailabilityUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new NotificationFeatureAvailabilityUseCase_Factory(getConfigUseCaseProvider);
  }

  public static NotificationFeatureAvailabilityUseCase newInstance(GetConfigUseCase getConfigUseCase) {
    return new NotificationFeatureAvailabilityUseCase(getConfigUseCase);
  }
}
