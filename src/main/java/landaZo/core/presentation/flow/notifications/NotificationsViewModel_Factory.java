/*
 * Supplies NotificationsViewModel instances through Dagger's Factory interface. The constructor
 * stores fourteen providers. Each get() pulls a value from each provider, calls the view model's
 * eight-argument constructor, and then sets six more dependencies on the BaseViewModel part
 * through BaseViewModel_MembersInjector. create is a static shortcut that wraps the same providers
 * in a new factory. Nothing is cached here, so whether two view models share a dependency depends
 * only on what each provider returns.
 */
package landaZo.core.presentation.flow.notifications;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;

/** Builds a NotificationsViewModel from its constructor arguments, then sets the BaseViewModel fields. */
public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  /**
   * The first eight providers feed the NotificationsViewModel constructor in this order. Their
   * order must match its parameter list, because get() passes their values by position.
   */
  private final Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider;
  private final Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider;
  private final Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider;
  private final Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider;
  private final Provider<landaZo.core.utils.ResourceProvider> resourceProvider;
  /**
   * This provider is read once per get(). The use case it yields also backs
   * notificationCounterLiveData as soon as the view model is constructed.
   */
  private final Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetNotificationsUseCase> getNotificationsUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider;
  /**
   * The six base-prefixed providers are not constructor arguments. get() uses them only after
   * construction, to fill the BaseViewModel members.
   */
  private final Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider;
  private final Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider;
  /**
   * The constructor only stores references. No provider is called until get(), so dependencies are
   * resolved afresh at each request.
   */
  public NotificationsViewModel_Factory(Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.domain.usecase.GetNotificationsUseCase> getNotificationsUseCaseProvider, Provider<landaZo.core.domain.usecase.MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    // Every provider has a distinct generic type, so a mismatched assignment in this block would
    // not compile.
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.resourceProvider = resourceProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.markNotificationAsReadUseCaseProvider = markNotificationAsReadUseCaseProvider;
    this.baseLogoutUseCaseProvider = baseLogoutUseCaseProvider;
    this.baseSendEventUseCaseProvider = baseSendEventUseCaseProvider;
    this.baseSendErrorEventUseCaseProvider = baseSendErrorEventUseCaseProvider;
    this.baseErrorEventCreatorProvider = baseErrorEventCreatorProvider;
    this.baseUserUseCaseProvider = baseUserUseCaseProvider;
    this.baseEnableLandscapeUseCaseProvider = baseEnableLandscapeUseCaseProvider;
  }
  /**
   * Each call builds a new instance, so two calls give two view models with separately requested
   * dependencies.
   */
  @Override public NotificationsViewModel get() {
    // Construction comes first, so the six base members have not yet received their injected
    // values while the constructor and property initializers run. If any provider throws, the
    // exception leaves get() and no view model is returned.
    NotificationsViewModel instance = new NotificationsViewModel(sharedPreferencesProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), getConfigUseCaseProvider.get(), resourceProvider.get(), observeNotificationCounterUseCaseProvider.get(), getNotificationsUseCaseProvider.get(), markNotificationAsReadUseCaseProvider.get());
    // Each call hands one provider's value to the matching BaseViewModel member. All six run
    // before the instance is returned, so a caller of get() receives it with every member set.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, baseLogoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, baseSendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, baseSendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, baseErrorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, baseUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, baseEnableLandscapeUseCaseProvider.get());
    return instance;
  }
  /**
   * Takes the same parameters in the same order as the constructor and simply forwards them.
   */
  public static NotificationsViewModel_Factory create(Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.domain.usecase.GetNotificationsUseCase> getNotificationsUseCaseProvider, Provider<landaZo.core.domain.usecase.MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    return new NotificationsViewModel_Factory(sharedPreferencesProvider, authorizationRepositoryProvider, dispatchersProvider, getConfigUseCaseProvider, resourceProvider, observeNotificationCounterUseCaseProvider, getNotificationsUseCaseProvider, markNotificationAsReadUseCaseProvider, baseLogoutUseCaseProvider, baseSendEventUseCaseProvider, baseSendErrorEventUseCaseProvider, baseErrorEventCreatorProvider, baseUserUseCaseProvider, baseEnableLandscapeUseCaseProvider);
  }
}
