/*
 * Assembles SendEventUseCase from seven dependencies: analytics and user repositories, a reading
 * event helper, an ad provider, and three other use cases for A/B test groups, configuration and
 * event tracking delegation. Each get() resolves all seven providers and passes the values to
 * newInstance in constructor order. Because three dependencies are use cases themselves, a get()
 * here can set off further construction through their providers. create and the public constructor
 * take the same seven providers in the same order, and the factory holds no result between calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.android.ads.AdProvider;
import landaZo.core.domain.repository.AnalyticsRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.utils.ReadingEventHelper;

public final class SendEventUseCase_Factory implements Factory<SendEventUseCase> {
  public final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<ReadingEventHelper> readingEventHelperProvider;

  public final Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider;

  /**
   * Unlike its siblings, the name lacks the trailing Provider suffix; it is a Provider of
   * AdProvider, so adProvider.get() yields an AdProvider instance.
   */
  public final Provider<AdProvider> adProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  /**
   * Its type matches TrackEventDelegateUseCase_Factory, which is a Factory and therefore a
   * Provider<TrackEventDelegateUseCase>, so that factory can fill this slot.
   */
  public final Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider;

  public SendEventUseCase_Factory(Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider,
      Provider<AdProvider> adProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.getAbTestGroupUseCaseProvider = getAbTestGroupUseCaseProvider;
    this.adProvider = adProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.trackEventDelegateUseCaseProvider = trackEventDelegateUseCaseProvider;
  }

  @Override
  public SendEventUseCase get() {
    // Seven provider calls happen in sequence from analytics to the tracking delegate; an
    // exception from any of them aborts before the use case is constructed.
    return newInstance(analyticsRepositoryProvider.get(), userRepositoryProvider.get(), readingEventHelperProvider.get(), getAbTestGroupUseCaseProvider.get(), adProvider.get(), getConfigUseCaseProvider.get(), trackEventDelegateUseCaseProvider.get());
  }

  public static SendEventUseCase_Factory create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider,
      Provider<AdProvider> adProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider) {
    return new SendEventUseCase_Factory(analyticsRepositoryProvider, userRepositoryProvider, readingEventHelperProvider, getAbTestGroupUseCaseProvider, adProvider, getConfigUseCaseProvider, trackEventDelegateUseCaseProvider);
  }

  public static SendEventUseCase newInstance(AnalyticsRepository analyticsRepository,
      UserRepository userRepository, ReadingEventHelper readingEventHelper,
      GetAbTestGroupUseCase getAbTestGroupUseCase, AdProvider adProvider,
      GetConfigUseCase getConfigUseCase, TrackEventDelegateUseCase trackEventDelegateUseCase) {
    return new SendEventUseCase(analyticsRepository, userRepository, readingEventHelper, getAbTestGroupUseCase, adProvider, getConfigUseCase, trackEventDelegateUseCase);
  }
}
