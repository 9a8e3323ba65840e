/*
 * Creates one ConversationFragmentViewModel for each call to get, from forty-two providers held
 * since the factory was built. The first thirty-six providers feed the view model's constructor,
 * in the order of its parameters. The last six feed base class fields, which are set only after
 * the constructor returns. Creating the factory builds nothing, because each dependency is asked
 * of its provider only when get runs. create is a static shortcut to the constructor and adds no
 * logic of its own.
 */
package landaZo.core.presentation.flow.conversation;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;

/** Builds a ConversationFragmentViewModel from its constructor arguments, then sets the BaseViewModel fields. */
public final class ConversationFragmentViewModel_Factory implements Factory<ConversationFragmentViewModel> {
  /**
   * The fields from here through realtimeDataServiceProvider match the thirty-six parameters of
   * the ConversationFragmentViewModel constructor one to one and in the same order. Adding,
   * removing or reordering a constructor parameter means changing this list, the constructor, get
   * and create together.
   */
  private final Provider<landaZo.core.domain.usecase.MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.AddNewMessagesUseCase> addNewMessagesUseCaseProvider;
  /**
   * Each field holds a Provider, not the object itself, so a dependency is created or looked up
   * only when get calls the provider's get method.
   */
  private final Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider;
  private final Provider<landaZo.core.domain.usecase.LoginPromptUseCase> loginPromptUseCaseProvider;
  /**
   * From here on, the Kotlin constructor takes these values as plain parameters rather than
   * properties and forwards them to BaseConversationViewModel. The factory still has to supply
   * them, because it calls the subclass constructor.
   */
  private final Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider;
  private final Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;
  private final Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider;
  private final Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider;
  private final Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;
  private final Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider;
  private final Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider;
  private final Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider;
  private final Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider;
  private final Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider;
  private final Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;
  private final Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider;
  /**
   * This is the last constructor argument. The view model both passes it to the base class and
   * keeps it for the subscribe and unsubscribe calls in onScreenShown and onScreenHidden.
   */
  private final Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider;
  /**
   * The remaining six providers are never passed to the constructor; get uses them after
   * construction to set fields on the BaseViewModel part of the instance.
   */
  private final Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider;
  /**
   * Like the other five base-field providers, this one is read only inside get, once per created
   * view model.
   */
  private final Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider;
  /**
   * The constructor only stores the providers and makes no calls or checks, so a null provider
   * shows up only when get reaches it and throws a NullPointerException.
   */
  public ConversationFragmentViewModel_Factory(Provider<landaZo.core.domain.usecase.MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.AddNewMessagesUseCase> addNewMessagesUseCaseProvider, Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider, Provider<landaZo.core.domain.usecase.LoginPromptUseCase> loginPromptUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider, Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider, Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider, Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider, Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    // Each field is final and assigned exactly once here, so the set of providers a factory uses
    // cannot change after it is built.
    this.markedViewedCommentUseCaseProvider = markedViewedCommentUseCaseProvider;
    this.addNewMessagesUseCaseProvider = addNewMessagesUseCaseProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.loginPromptUseCaseProvider = loginPromptUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.viewActionCallbackUseCaseProvider = viewActionCallbackUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.shouldShowBannersUseCaseProvider = shouldShowBannersUseCaseProvider;
    this.getRelevantAdsWebViewDataProvider = getRelevantAdsWebViewDataProvider;
    this.rankCommentUseCaseProvider = rankCommentUseCaseProvider;
    this.startLoginUIFlowUseCaseProvider = startLoginUIFlowUseCaseProvider;
    this.getConversationUseCaseProvider = getConversationUseCaseProvider;
    this.reportCommentUseCaseProvider = reportCommentUseCaseProvider;
    this.getShareLinkUseCaseProvider = getShareLinkUseCaseProvider;
    this.deleteCommentUseCaseProvider = deleteCommentUseCaseProvider;
    this.muteCommentUseCaseProvider = muteCommentUseCaseProvider;
    this.removeTypingUseCaseProvider = removeTypingUseCaseProvider;
    this.getTypingAvailabilityUseCaseProvider = getTypingAvailabilityUseCaseProvider;
    this.singleUseTokenUseCaseProvider = singleUseTokenUseCaseProvider;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
    this.removeBlitzUseCaseProvider = removeBlitzUseCaseProvider;
    this.profileFeatureAvailabilityUseCaseProvider = profileFeatureAvailabilityUseCaseProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
    this.getUserSSOKeyUseCaseProvider = getUserSSOKeyUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.webSDKProviderProvider = webSDKProviderProvider;
    this.startLoginFlowModeUseCaseProvider = startLoginFlowModeUseCaseProvider;
    this.updateExtractDataUseCaseProvider = updateExtractDataUseCaseProvider;
    this.additionalConfigurationProviderProvider = additionalConfigurationProviderProvider;
    // This is the last provider assigned that feeds the constructor; the six assignments after it
    // belong to the field-injection step in get.
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    this.baseLogoutUseCaseProvider = baseLogoutUseCaseProvider;
    this.baseSendEventUseCaseProvider = baseSendEventUseCaseProvider;
    this.baseSendErrorEventUseCaseProvider = baseSendErrorEventUseCaseProvider;
    this.baseErrorEventCreatorProvider = baseErrorEventCreatorProvider;
    this.baseUserUseCaseProvider = baseUserUseCaseProvider;
    this.baseEnableLandscapeUseCaseProvider = baseEnableLandscapeUseCaseProvider;
  }
  /**
   * Each call builds a fresh view model with new. For example, calling get twice gives two view
   * models, each with its own paginator, paging LiveData and online counter, because the view
   * model creates those itself. Whether the injected dependencies are shared between the two
   * depends on how each provider is scoped, which this class does not decide.
   */
  @Override public ConversationFragmentViewModel get() {
    // Arguments are passed by position, so their order must match the Kotlin constructor exactly;
    // the compiler catches a swap only where the two types cannot be assigned to each other. Java
    // calls the providers left to right. Kotlin checks non-null parameters on entry, so a provider
    // that returns null makes this line throw before any base field is set. The view model's init
    // block already runs here, so nothing in its constructor or init blocks can rely on the six
    // fields set below.
    ConversationFragmentViewModel instance = new ConversationFragmentViewModel(markedViewedCommentUseCaseProvider.get(), addNewMessagesUseCaseProvider.get(), readingEventHelperProvider.get(), loginPromptUseCaseProvider.get(), resourceProviderProvider.get(), viewActionCallbackUseCaseProvider.get(), customizeViewUseCaseProvider.get(), getAdProviderTypeUseCaseProvider.get(), shouldShowBannersUseCaseProvider.get(), getRelevantAdsWebViewDataProvider.get(), rankCommentUseCaseProvider.get(), startLoginUIFlowUseCaseProvider.get(), getConversationUseCaseProvider.get(), reportCommentUseCaseProvider.get(), getShareLinkUseCaseProvider.get(), deleteCommentUseCaseProvider.get(), muteCommentUseCaseProvider.get(), removeTypingUseCaseProvider.get(), getTypingAvailabilityUseCaseProvider.get(), singleUseTokenUseCaseProvider.get(), networkErrorHandlerProvider.get(), removeBlitzUseCaseProvider.get(), profileFeatureAvailabilityUseCaseProvider.get(), getUserIdUseCaseProvider.get(), getUserSSOKeyUseCaseProvider.get(), getConfigUseCaseProvider.get(), observeNotificationCounterUseCaseProvider.get(), commentRepositoryProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), sharedPreferencesProviderProvider.get(), webSDKProviderProvider.get(), startLoginFlowModeUseCaseProvider.get(), updateExtractDataUseCaseProvider.get(), additionalConfigurationProviderProvider.get(), realtimeDataServiceProvider.get());
    // Field injection starts only after construction has finished. The six calls run in this fixed
    // order, and each calls its provider's get once for this instance.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, baseLogoutUseCaseProvider.get());
    // Each setter receives the value the provider returned, not the provider itself, so whatever
    // the provider returns later does not reach this instance.
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, baseSendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, baseSendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, baseErrorEventCreatorProvider.get());
    // If a provider throws here, the half-injected instance is never returned. No caller then
    // holds it, so its onCleared is never called and the observer registered in init is simply
    // dropped along with it.
    BaseViewModel_MembersInjector.injectUserUseCase(instance, baseUserUseCaseProvider.get());
    // This is the last of the six setters; once it returns, the instance has every field this
    // factory supplies.
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, baseEnableLandscapeUseCaseProvider.get());
    // The instance is returned only after all constructor arguments and all six base fields are in
    // place.
    return instance;
  }
  /**
   * A static entry point that only wraps the constructor. It takes the same forty-two providers in
   * the same order and calls none of them, so building the factory triggers no dependency
   * creation.
   */
  public static ConversationFragmentViewModel_Factory create(Provider<landaZo.core.domain.usecase.MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.AddNewMessagesUseCase> addNewMessagesUseCaseProvider, Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider, Provider<landaZo.core.domain.usecase.LoginPromptUseCase> loginPromptUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider, Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider, Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider, Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider, Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    // Passes every provider through unchanged and in order. Because Provider types are generic and
    // invariant, swapping two providers of different types here fails to compile.
    return new ConversationFragmentViewModel_Factory(markedViewedCommentUseCaseProvider, addNewMessagesUseCaseProvider, readingEventHelperProvider, loginPromptUseCaseProvider, resourceProviderProvider, viewActionCallbackUseCaseProvider, customizeViewUseCaseProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, singleUseTokenUseCaseProvider, networkErrorHandlerProvider, removeBlitzUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, getConfigUseCaseProvider, observeNotificationCounterUseCaseProvider, commentRepositoryProvider, authorizationRepositoryProvider, dispatchersProvider, sharedPreferencesProviderProvider, webSDKProviderProvider, startLoginFlowModeUseCaseProvider, updateExtractDataUseCaseProvider, additionalConfigurationProviderProvider, realtimeDataServiceProvider, baseLogoutUseCaseProvider, baseSendEventUseCaseProvider, baseSendErrorEventUseCaseProvider, baseErrorEventCreatorProvider, baseUserUseCaseProvider, baseEnableLandscapeUseCaseProvider);
  }
}
