/*
 * Turns 43 injected javax.inject Provider handles into ready PreConversationViewModel instances.
 * The constructor and the static create method only store the handles, and no dependency is
 * resolved until get() runs. Each get() call resolves 37 handles in a fixed order and passes them
 * by position to the view model's constructor. It then resolves the remaining six and hands them
 * to BaseViewModel_MembersInjector, which sets them on the new object. The factory keeps no state
 * beyond its final fields, so one factory can serve many get() calls, and each call produces a
 * separate view model.
 */
package landaZo.core.presentation.flow.preconversation;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;

/** Builds a PreConversationViewModel from its constructor arguments, then sets the BaseViewModel fields. */
public final class PreConversationViewModel_Factory implements Factory<PreConversationViewModel> {
  /**
   * First of the 37 handles whose values go straight into the PreConversationViewModel
   * constructor. The fields from here through additionalConfigurationProviderProvider follow the
   * constructor's parameter order, and get() must keep that order when it passes them on.
   */
  private final Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider;
  private final Provider<landaZo.core.domain.usecase.ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider;
  /**
   * Resolved as the third constructor argument. Like every handle here, it is asked once per get()
   * call, so an unscoped binding yields a fresh object for each view model built.
   */
  private final Provider<landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider;
  /**
   * Holds a Provider wrapping a ResourceProvider. The doubled suffix belongs only to the field
   * name, and get() unwraps it once to produce the sixth constructor argument.
   */
  private final Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider;
  private final Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider;
  private final Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;
  /**
   * Its type name has no UseCase suffix, unlike most of the fields around it, but it is handled
   * the same way: resolved once per get() call and passed as the tenth constructor argument.
   */
  private final Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;
  private final Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider;
  /**
   * A repository rather than a use case is resolved here. It is passed as the 20th constructor
   * argument, between the single-use-token and delete-comment use cases.
   */
  private final Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider;
  private final Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;
  private final Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider;
  private final Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider;
  /**
   * Resolved as the 27th constructor argument. SettingsViewModel_Factory holds the same
   * SharedPreferencesProvider type under the shorter field name sharedPreferencesProvider, so a
   * search by field name alone will not find both.
   */
  private final Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;
  /**
   * Holds the same AuthorizationRepository type that SettingsViewModel forwards to BaseViewModel's
   * constructor. Here it is simply the 30th argument to PreConversationViewModel.
   */
  private final Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider;
  private final Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;
  /**
   * Unlike the neighbouring fields, this name has no doubled suffix, although it also holds a
   * Provider wrapping its type, here a DispatchersProvider. It supplies the 32nd constructor
   * argument.
   */
  private final Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider;
  private final Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider;
  /**
   * The field name drops the SSO prefix of its type, SSOStartLoginFlowModeUseCase, so a search by
   * type name will not match it. It is separate from startLoginUIFlowUseCaseProvider: that field
   * supplies the 15th argument, while this one supplies the 34th.
   */
  private final Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;
  /**
   * Last of the constructor handles, giving the 37th argument. Every field after it is used only
   * for member injection once the instance exists.
   */
  private final Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider;
  /**
   * First of six handles prefixed base. None of them reach the PreConversationViewModel
   * constructor; get() passes each one to BaseViewModel_MembersInjector after construction, in the
   * order these fields are declared.
   */
  private final Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider;
  private final Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider;
  /**
   * The field name says user use case while its type is GetUserUseCase. get() passes it to
   * injectUserUseCase, the fifth of the six injection calls.
   */
  private final Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider;
  /**
   * Only stores the 43 handles. No Provider.get() happens here, so building the factory resolves
   * nothing and cannot fail on a dependency. Nothing checks for null either, so a null handle
   * surfaces only as a NullPointerException when get() first dereferences it.
   */
  public PreConversationViewModel_Factory(Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider, Provider<landaZo.core.domain.usecase.ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider, Provider<landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider, Provider<landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider, Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider, Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider, Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider, Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider, Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    // Each field is final and assigned exactly once. After construction the factory never changes,
    // and every get() call reads the same handles.
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.shouldShowInterstitialUseCaseProvider = shouldShowInterstitialUseCaseProvider;
    this.notificationFeatureAvailabilityUseCaseProvider = notificationFeatureAvailabilityUseCaseProvider;
    this.buttonOnlyModeUseCaseProvider = buttonOnlyModeUseCaseProvider;
    this.conversationObserverWasRemovedUseCaseProvider = conversationObserverWasRemovedUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.shouldShowBannersUseCaseProvider = shouldShowBannersUseCaseProvider;
    this.getRelevantAdsWebViewDataProvider = getRelevantAdsWebViewDataProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.profileFeatureAvailabilityUseCaseProvider = profileFeatureAvailabilityUseCaseProvider;
    this.rankCommentUseCaseProvider = rankCommentUseCaseProvider;
    this.startLoginUIFlowUseCaseProvider = startLoginUIFlowUseCaseProvider;
    this.getConversationUseCaseProvider = getConversationUseCaseProvider;
    this.reportCommentUseCaseProvider = reportCommentUseCaseProvider;
    this.getShareLinkUseCaseProvider = getShareLinkUseCaseProvider;
    this.singleUseTokenUseCaseProvider = singleUseTokenUseCaseProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.deleteCommentUseCaseProvider = deleteCommentUseCaseProvider;
    this.muteCommentUseCaseProvider = muteCommentUseCaseProvider;
    this.removeTypingUseCaseProvider = removeTypingUseCaseProvider;
    this.getTypingAvailabilityUseCaseProvider = getTypingAvailabilityUseCaseProvider;
    this.networkErrorHandlerProvider = networkErrorHandlerProvider;
    this.removeBlitzUseCaseProvider = removeBlitzUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
    this.getUserSSOKeyUseCaseProvider = getUserSSOKeyUseCaseProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.observeNotificationCounterUseCaseProvider = observeNotificationCounterUseCaseProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.webSDKProviderProvider = webSDKProviderProvider;
    this.startLoginFlowModeUseCaseProvider = startLoginFlowModeUseCaseProvider;
    this.viewActionCallbackUseCaseProvider = viewActionCallbackUseCaseProvider;
    this.updateExtractDataUseCaseProvider = updateExtractDataUseCaseProvider;
    this.additionalConfigurationProviderProvider = additionalConfigurationProviderProvider;
    this.baseLogoutUseCaseProvider = baseLogoutUseCaseProvider;
    this.baseSendEventUseCaseProvider = baseSendEventUseCaseProvider;
    this.baseSendErrorEventUseCaseProvider = baseSendErrorEventUseCaseProvider;
    this.baseErrorEventCreatorProvider = baseErrorEventCreatorProvider;
    this.baseUserUseCaseProvider = baseUserUseCaseProvider;
    this.baseEnableLandscapeUseCaseProvider = baseEnableLandscapeUseCaseProvider;
  }
  /**
   * Builds one new view model per call and calls each handle's get() exactly once per call.
   * Whether two calls share a dependency object depends on how that Provider is bound, not on this
   * factory.
   */
  @Override public PreConversationViewModel get() {
    // Java evaluates these arguments left to right, so the providers are asked in the order
    // listed. If one throws, the later ones are never asked and no view model is created. All 37
    // types are distinct, so a misordered argument fails to compile rather than silently swapping
    // two dependencies.
    PreConversationViewModel instance = new PreConversationViewModel(readingEventHelperProvider.get(), shouldShowInterstitialUseCaseProvider.get(), notificationFeatureAvailabilityUseCaseProvider.get(), buttonOnlyModeUseCaseProvider.get(), conversationObserverWasRemovedUseCaseProvider.get(), resourceProviderProvider.get(), realtimeDataServiceProvider.get(), getAdProviderTypeUseCaseProvider.get(), shouldShowBannersUseCaseProvider.get(), getRelevantAdsWebViewDataProvider.get(), customizeViewUseCaseProvider.get(), getConfigUseCaseProvider.get(), profileFeatureAvailabilityUseCaseProvider.get(), rankCommentUseCaseProvider.get(), startLoginUIFlowUseCaseProvider.get(), getConversationUseCaseProvider.get(), reportCommentUseCaseProvider.get(), getShareLinkUseCaseProvider.get(), singleUseTokenUseCaseProvider.get(), commentRepositoryProvider.get(), deleteCommentUseCaseProvider.get(), muteCommentUseCaseProvider.get(), removeTypingUseCaseProvider.get(), getTypingAvailabilityUseCaseProvider.get(), networkErrorHandlerProvider.get(), removeBlitzUseCaseProvider.get(), sharedPreferencesProviderProvider.get(), getUserIdUseCaseProvider.get(), getUserSSOKeyUseCaseProvider.get(), authorizationRepositoryProvider.get(), observeNotificationCounterUseCaseProvider.get(), dispatchersProvider.get(), webSDKProviderProvider.get(), startLoginFlowModeUseCaseProvider.get(), viewActionCallbackUseCaseProvider.get(), updateExtractDataUseCaseProvider.get(), additionalConfigurationProviderProvider.get());
    // Member injection runs only after the constructor returns. The six base fields are therefore
    // still unset while PreConversationViewModel's constructor and initializers run, and code
    // there must not rely on them.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, baseLogoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, baseSendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, baseSendErrorEventUseCaseProvider.get());
    // Each injector call resolves its own handle just before setting the field. If one of these
    // providers throws, the partly injected instance is dropped, because get() never reaches its
    // return.
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, baseErrorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, baseUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, baseEnableLandscapeUseCaseProvider.get());
    // Returned only after all six injections have run, so a caller of get() never receives an
    // instance with those fields unset.
    return instance;
  }
  /**
   * Static entry point taking the same 43 parameters in the same order as the constructor. It adds
   * no checks and forwards every handle unchanged.
   */
  public static PreConversationViewModel_Factory create(Provider<landaZo.core.utils.ReadingEventHelper> readingEventHelperProvider, Provider<landaZo.core.domain.usecase.ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider, Provider<landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider, Provider<landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProviderProvider, Provider<landaZo.core.utils.RealtimeDataService> realtimeDataServiceProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider, Provider<landaZo.core.domain.usecase.GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider, Provider<landaZo.core.domain.usecase.CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider, Provider<landaZo.core.domain.usecase.RankCommentUseCase> rankCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<landaZo.core.domain.usecase.GetConversationUseCase> getConversationUseCaseProvider, Provider<landaZo.core.domain.usecase.ReportCommentUseCase> reportCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.GetShareLinkUseCase> getShareLinkUseCaseProvider, Provider<landaZo.core.domain.usecase.SingleUseTokenUseCase> singleUseTokenUseCaseProvider, Provider<landaZo.core.domain.repository.CommentRepository> commentRepositoryProvider, Provider<landaZo.core.domain.usecase.DeleteCommentUseCase> deleteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.MuteCommentUseCase> muteCommentUseCaseProvider, Provider<landaZo.core.domain.usecase.RemoveTypingUseCase> removeTypingUseCaseProvider, Provider<landaZo.core.domain.usecase.GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider, Provider<landaZo.core.data.remote.NetworkErrorHandler> networkErrorHandlerProvider, Provider<landaZo.core.domain.usecase.RemoveBlitzUseCase> removeBlitzUseCaseProvider, Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<landaZo.core.domain.usecase.GetUserIdUseCase> getUserIdUseCaseProvider, Provider<landaZo.core.domain.usecase.GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.domain.usecase.ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.utils.WebSDKProvider> webSDKProviderProvider, Provider<landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase> startLoginFlowModeUseCaseProvider, Provider<landaZo.core.domain.usecase.ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateExtractDataUseCase> updateExtractDataUseCaseProvider, Provider<landaZo.core.android.configuration.AdditionalConfigurationProvider> additionalConfigurationProviderProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    return new PreConversationViewModel_Factory(readingEventHelperProvider, shouldShowInterstitialUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, buttonOnlyModeUseCaseProvider, conversationObserverWasRemovedUseCaseProvider, resourceProviderProvider, realtimeDataServiceProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, customizeViewUseCaseProvider, getConfigUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, singleUseTokenUseCaseProvider, commentRepositoryProvider, deleteCommentUseCaseProvider, muteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, networkErrorHandlerProvider, removeBlitzUseCaseProvider, sharedPreferencesProviderProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, authorizationRepositoryProvider, observeNotificationCounterUseCaseProvider, dispatchersProvider, webSDKProviderProvider, startLoginFlowModeUseCaseProvider, viewActionCallbackUseCaseProvider, updateExtractDataUseCaseProvider, additionalConfigurationProviderProvider, baseLogoutUseCaseProvider, baseSendEventUseCaseProvider, baseSendErrorEventUseCaseProvider, baseErrorEventCreatorProvider, baseUserUseCaseProvider, baseEnableLandscapeUseCaseProvider);
  }
}
