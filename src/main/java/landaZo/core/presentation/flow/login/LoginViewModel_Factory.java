/*
 * Builds LoginViewModel instances in two stages. get first constructs the view model through
 * newInstance from nine providers, then sets the six base-view-model fields through
 * BaseViewModel_MembersInjector, so each returned instance has both groups filled. Fifteen
 * providers are stored once at construction, and each call to get asks every one of them for a
 * value. Two of them carry SendEventUseCase: one feeds the constructor and the other feeds the
 * base injection, so the view model may hold one shared object or two distinct ones, depending on
 * how those providers are bound. create mirrors the constructor, and newInstance is the bare
 * constructor call.
 */
package landaZo.core.presentation.flow.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * The fields from here through refreshUserTokenUseCaseProvider feed the LoginViewModel
   * constructor, in the order newInstance takes its parameters.
   */
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<DispatchersProvider> dispatchersProvider;

  public final Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider;

  public final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public final Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider;

  public final Provider<ResourceProvider> resourceProvider;

  public final Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider;

  /**
   * From here on, the providers serve the base-view-model injection that runs after construction.
   */
  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  /**
   * A second SendEventUseCase provider, kept apart from sendEventUseCaseProvider. Its value goes
   * only to injectSendEventUseCase, never to the constructor.
   */
  public final Provider<SendEventUseCase> baseSendEventUseCaseProvider;

  public final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  public final Provider<ErrorEventCreator> errorEventCreatorProvider;

  public final Provider<GetUserUseCase> userUseCaseProvider;

  public final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  /**
   * Only stores the providers. Building the factory requests no dependency and creates no
   * LoginViewModel; that happens only in get.
   */
  public LoginViewModel_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> baseSendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getSocialNetworkUrlUseCaseProvider = getSocialNetworkUrlUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.getConnectNetworksUseCaseProvider = getConnectNetworksUseCaseProvider;
    this.resourceProvider = resourceProvider;
    this.refreshUserTokenUseCaseProvider = refreshUserTokenUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.baseSendEventUseCaseProvider = baseSendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public LoginViewModel get() {
    // Constructor dependencies are requested first, in parameter order. If any provider's get
    // throws, no view model is created and the base providers are never asked.
    LoginViewModel instance =
        newInstance(
            sharedPreferencesProvider.get(),
            getConfigUseCaseProvider.get(),
            authorizationRepositoryProvider.get(),
            dispatchersProvider.get(),
            getSocialNetworkUrlUseCaseProvider.get(),
            sendEventUseCaseProvider.get(),
            getConnectNetworksUseCaseProvider.get(),
            resourceProvider.get(),
            refreshUserTokenUseCaseProvider.get());
    // The base fields are set only after the constructor returns, so LoginViewModel's constructor
    // cannot rely on these six being set through this path.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, baseSendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, userUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // If a base provider throws partway, the partly injected instance is dropped and never
    // returned.
    return instance;
  }

  /**
   * Static entry point taking the same fifteen providers in constructor order. The position of
   * each argument matters: sendEventUseCaseProvider and baseSendEventUseCaseProvider share a type,
   * so passing them in swapped order would still compile but would route each value to the other
   * use.
   */
  public static LoginViewModel_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> baseSendEventUseCaseProvider,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> userUseCaseProvider,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new LoginViewModel_Factory(
        sharedPreferencesProvider,
        getConfigUseCaseProvider,
        authorizationRepositoryProvider,
        dispatchersProvider,
        getSocialNetworkUrlUseCaseProvider,
        sendEventUseCaseProvider,
        getConnectNetworksUseCaseProvider,
        resourceProvider,
        refreshUserTokenUseCaseProvider,
        logoutUseCaseProvider,
        baseSendEventUseCaseProvider,
        sendErrorEventUseCaseProvider,
        errorEventCreatorProvider,
        userUseCaseProvider,
        enableLandscapeUseCaseProvider);
  }

  /**
   * Calls the LoginViewModel constructor directly, without the base injection that get performs.
   * An instance obtained only through this method has none of the six base fields set by this
   * factory.
   */
  public static LoginViewModel newInstance(
      SharedPreferencesProvider sharedPreferencesProvider, GetConfigUseCase getConfigUseCase,
      AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers,
      GetSocialNetworkUrlUseCase getSocialNetworkUrlUseCase,
      SendEventUseCase sendEventUseCase,
      GetConnectNetworksUseCase getConnectNetworksUseCase, ResourceProvider resourceProvider,
      RefreshUserTokenUseCase refreshUserTokenUseCase) {
    return new LoginViewModel(
        sharedPreferencesProvider,
        getConfigUseCase,
        authorizationRepository,
        dispatchers,
        getSocialNetworkUrlUseCase,
        sendEventUseCase,
        getConnectNetworksUseCase,
        resourceProvider,
        refreshUserTokenUseCase);
  }
}
