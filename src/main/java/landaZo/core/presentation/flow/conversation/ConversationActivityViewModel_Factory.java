/*
 * Builds a ConversationActivityViewModel from fourteen providers. The first eight are resolved and
 * passed to the constructor through newInstance. The other six are resolved after construction and
 * written into the view model's BaseViewModel members through BaseViewModel_MembersInjector.
 * create and the constructor only store the providers, and nothing is resolved until get(). Each
 * get() asks every provider again and returns a new view model, so whether dependencies are shared
 * between view models is up to the providers.
 */
package landaZo.core.presentation.flow.conversation;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * Builds a ConversationActivityViewModel from its eight constructor providers, then fills the six
 * BaseViewModel fields. Each get() builds a new view model.
 */
public final class ConversationActivityViewModel_Factory implements Factory<ConversationActivityViewModel> {
  /**
   * This field and the seven after it, up to getConfigUseCaseProvider, feed the constructor in the
   * order newInstance takes them.
   */
  public final Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  public final Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  public final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<DispatchersProvider> dispatchersProvider;

  public final Provider<ResourceProvider> resourceProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  /**
   * This field and the five after it are not constructor arguments. get() hands them to
   * BaseViewModel_MembersInjector once the instance exists.
   */
  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  public final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  public final Provider<ErrorEventCreator> errorEventCreatorProvider;

  public final Provider<GetUserUseCase> userUseCaseProvider;

  public final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  /**
   * Only stores the providers. No dependency is created here, so building the factory costs
   * nothing until get() runs.
   */
  public ConversationActivityViewModel_Factory(
      Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider,
      Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider,
      Provider<CustomizeViewUseCase> customizeViewUseCaseProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.notificationFeatureAvailabilityUseCaseProvider = notificationFeatureAvailabilityUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resourceProvider = resourceProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public ConversationActivityViewModel get() {
    // The eight constructor providers are asked in argument order, left to right. Each call gets
    // whatever its provider returns at that moment.
    ConversationActivityViewModel instance = newInstance(observeNotificationCounterUseCaseProvider.get(),
        notificationFeatureAvailabilityUseCaseProvider.get(), customizeViewUseCaseProvider.get(),
        sharedPreferencesProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(),
        resourceProvider.get(), getConfigUseCaseProvider.get());
    // Member injection comes after construction. Code that runs from the view model's constructor
    // or initializers therefore cannot see these six members yet. They are set one by one in this
    // order, before the instance is returned.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, userUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // Only a view model with all fourteen dependencies set leaves this method.
    return instance;
  }

  /**
   * Gives the same result as calling the constructor with the same fourteen providers in the same
   * order.
   */
  public static ConversationActivityViewModel_Factory create(
      Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider,
      Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider,
      Provider<CustomizeViewUseCase> customizeViewUseCaseProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new ConversationActivityViewModel_Factory(observeNotificationCounterUseCaseProvider,
        notificationFeatureAvailabilityUseCaseProvider, customizeViewUseCaseProvider,
        sharedPreferencesProvider, authorizationRepositoryProvider, dispatchersProvider,
        resourceProvider, getConfigUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider,
        sendErrorEventUseCaseProvider, errorEventCreatorProvider, userUseCaseProvider,
        enableLandscapeUseCaseProvider);
  }

  /**
   * Calls only the constructor. A caller that uses this method alone gets a view model whose six
   * BaseViewModel members are unset, because get() is what fills them in afterwards.
   */
  public static ConversationActivityViewModel newInstance(
      ObserveNotificationCounterUseCase observeNotificationCounterUseCase,
      NotificationFeatureAvailabilityUseCase notificationFeatureAvailabilityUseCase,
      CustomizeViewUseCase customizeViewUseCase, SharedPreferencesProvider sharedPreferencesProvider,
      AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers,
      ResourceProvider resourceProvider, GetConfigUseCase getConfigUseCase) {
    // The argument order here must match the view model's constructor. The eight types all differ,
    // so a mismatch fails to compile rather than passing a wrong value.
    return new ConversationActivityViewModel(observeNotificationCounterUseCase,
        notificationFeatureAvailabilityUseCase, customizeViewUseCase, sharedPreferencesProvider,
        authorizationRepository, dispatchers, resourceProvider, getConfigUseCase);
  }
}
