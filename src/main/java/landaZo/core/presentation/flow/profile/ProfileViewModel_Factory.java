/*
 * Dagger factory that builds a ProfileViewModel in two stages: constructor injection of twelve
 * dependencies, then field injection of the six members inherited from BaseViewModel. It stores
 * eighteen providers and resolves none of them until get is called. Each get call therefore asks
 * every provider again and returns a new view model. newInstance is the only place the constructor
 * is called, and create is the static way to build the factory. The two stages share some types,
 * so SendEventUseCase and GetUserUseCase each have two providers, one for each stage.
 */
package landaZo.core.presentation.flow.profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.FollowUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetPostsUseCase;
import landaZo.core.domain.usecase.GetProfileUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.UnFollowUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.FormatHelper;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * The first twelve providers, down to getUserUseCaseProvider, feed the ProfileViewModel
   * constructor in this order; the last six feed BaseViewModel member injection.
   */
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<DispatchersProvider> dispatchersProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public final Provider<ResourceProvider> resourceProvider;

  public final Provider<GetProfileUseCase> getProfileUseCaseProvider;

  public final Provider<FormatHelper> formatHelperProvider;

  public final Provider<FollowUseCase> followUseCaseProvider;

  public final Provider<UnFollowUseCase> unFollowUseCaseProvider;

  public final Provider<GetPostsUseCase> getPostsUseCaseProvider;

  public final Provider<GetUserUseCase> getUserUseCaseProvider;

  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  /**
   * Second SendEventUseCase provider, used only for the BaseViewModel member, while
   * sendEventUseCaseProvider goes to the constructor. Each is read by its own get() call, so
   * whether both stages receive the same object depends on how the binding is scoped, not on this
   * class.
   */
  public final Provider<SendEventUseCase> sendEventUseCaseProvider2;

  public final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  public final Provider<ErrorEventCreator> errorEventCreatorProvider;

  /**
   * Second GetUserUseCase provider, used only for the inherited user member, while
   * getUserUseCaseProvider goes to the constructor.
   */
  public final Provider<GetUserUseCase> getUserUseCaseProvider2;

  public final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  public ProfileViewModel_Factory(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<GetProfileUseCase> getProfileUseCaseProvider,
      Provider<FormatHelper> formatHelperProvider,
      Provider<FollowUseCase> followUseCaseProvider,
      Provider<UnFollowUseCase> unFollowUseCaseProvider,
      Provider<GetPostsUseCase> getPostsUseCaseProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider2,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider2,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    // Providers are only stored here, with no null checks, so a null provider fails only when get
    // later calls it.
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.resourceProvider = resourceProvider;
    this.getProfileUseCaseProvider = getProfileUseCaseProvider;
    this.formatHelperProvider = formatHelperProvider;
    this.followUseCaseProvider = followUseCaseProvider;
    this.unFollowUseCaseProvider = unFollowUseCaseProvider;
    this.getPostsUseCaseProvider = getPostsUseCaseProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider2 = sendEventUseCaseProvider2;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider2 = getUserUseCaseProvider2;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  /**
   * Each call yields a new ProfileViewModel and requests all eighteen dependencies again from
   * their providers.
   */
  @Override
  public ProfileViewModel get() {
    // Java evaluates these get() calls from left to right, so constructor dependencies are
    // requested in parameter order and before any base member.
    ProfileViewModel instance = newInstance(sharedPreferencesProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), getConfigUseCaseProvider.get(), sendEventUseCaseProvider.get(), resourceProvider.get(), getProfileUseCaseProvider.get(), formatHelperProvider.get(), followUseCaseProvider.get(), unFollowUseCaseProvider.get(), getPostsUseCaseProvider.get(), getUserUseCaseProvider.get());
    // Base members can only be set once the constructor has returned, so these six calls come
    // after newInstance; code that runs inside the ProfileViewModel constructor cannot yet see
    // them.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider2.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, getUserUseCaseProvider2.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    return instance;
  }

  /**
   * Arguments are forwarded to the constructor by position. The two SendEventUseCase parameters
   * share a type, and so do the two GetUserUseCase parameters. Swapping sendEventUseCaseProvider
   * with sendEventUseCaseProvider2, for example, would still compile but would send each provider
   * to the other stage.
   */
  public static ProfileViewModel_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<DispatchersProvider> dispatchersProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<GetProfileUseCase> getProfileUseCaseProvider,
      Provider<FormatHelper> formatHelperProvider,
      Provider<FollowUseCase> followUseCaseProvider,
      Provider<UnFollowUseCase> unFollowUseCaseProvider,
      Provider<GetPostsUseCase> getPostsUseCaseProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider,
      Provider<SendEventUseCase> sendEventUseCaseProvider2,
      Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider,
      Provider<ErrorEventCreator> errorEventCreatorProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider2,
      Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new ProfileViewModel_Factory(sharedPreferencesProvider, authorizationRepositoryProvider, dispatchersProvider, getConfigUseCaseProvider, sendEventUseCaseProvider, resourceProvider, getProfileUseCaseProvider, formatHelperProvider, followUseCaseProvider, unFollowUseCaseProvider, getPostsUseCaseProvider, getUserUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider2, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider2, enableLandscapeUseCaseProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved. get relies on it, but when
   * it is called directly none of the six BaseViewModel members are injected.
   */
  public static ProfileViewModel newInstance(SharedPreferencesProvider sharedPref,
      AuthorizationRepository authorizationRepository, DispatchersProvider dispatchersProvider,
      GetConfigUseCase getConfigUseCase, SendEventUseCase sendEventUseCase,
      ResourceProvider resourceProvider, GetProfileUseCase getProfileUseCase,
      FormatHelper formatHelper, FollowUseCase followUseCase, UnFollowUseCase unFollowUseCase,
      GetPostsUseCase getPostsUseCase, GetUserUseCase getUserUseCase) {
    return new ProfileViewModel(sharedPref, authorizationRepository, dispatchersProvider, getConfigUseCase, sendEventUseCase, resourceProvider, getProfileUseCase, formatHelper, followUseCase, unFollowUseCase, getPostsUseCase, getUserUseCase);
  }
}
