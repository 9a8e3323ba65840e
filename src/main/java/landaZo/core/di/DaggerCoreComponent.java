/*
 * Builds and holds the SDK's object graph. The constructor wires Dagger providers from the
 * Android, network, service, remote, local and repository modules, through repositories and use
 * cases, up to eight view-model factories and an ads manager. Providers wrapped in DoubleCheck
 * keep one instance per component; bare factories build a new object on each get(). Three
 * DelegateFactory slots let the authorization service, authorization repository and authentication
 * interceptor be handed out before their targets exist, and they are filled once the cyclic chain
 * is built. Screens call the inject methods to get the shared ViewModelFactory and an
 * AdvertisementManager, while injectLandaZo assembles the SDK manager's collaborators by hand from
 * the same scoped singletons.
 */
package landaZo.core.di;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import landaZo.core.LandaZoAdsScope_Factory;
import landaZo.core.LandaZoCoroutineScope;
import landaZo.core.LandaZoSdkManager;
import landaZo.core.LandaZoSdkManager_MembersInjector;
import landaZo.core.android.ads.AdProvider;
import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.android.di.AndroidModule;
import landaZo.core.android.di.AndroidModule_ProvideAdditionalConfigurationProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideAdvertisementViewWrapperFactory;
import landaZo.core.android.di.AndroidModule_ProvidePermissionsProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideResourceProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideSharedPreferencesFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdProviderFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdsManagerFactory;
import landaZo.core.data.api.di.CoreServiceModule;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAnalyticsServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAuthorizationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideCommentServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideConversationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideNotificationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideProfileServiceFactory;
import landaZo.core.data.api.di.ServiceModule_ProvideAdServiceFactory;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor_Factory;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor_Factory;
import landaZo.core.data.api.interceptor.LimitInterceptor_Factory;
import landaZo.core.data.api.service.AdService;
import landaZo.core.data.api.service.AnalyticsService;
import landaZo.core.data.api.service.CommentService;
import landaZo.core.data.api.service.ConversationService;
import landaZo.core.data.api.service.NotificationsService;
import landaZo.core.data.api.service.ProfileService;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.di.LocalModule;
import landaZo.core.data.cache.di.LocalModule_ProvideAbTestGroupLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAdsLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAuthLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConfigLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationCacheFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationTypingLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideNotificationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideUserLocalDataSourceFactory;
import landaZo.core.data.cache.service.ConversationCache;
import landaZo.core.data.remote.NetworkErrorHandler;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.di.CoreRemoteModule;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAdsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideCommentRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConfigRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConversationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideProfileRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideUserRemoteDataSourceFactory;
import landaZo.core.data.remote.di.NetworkModule;
import landaZo.core.data.remote.di.NetworkModule_ProvideCoroutineCallAdapterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideErrorHandlingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideGsonConverterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLimitHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLoggingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideNetworkErrorHandlerFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitWithLimitFactory;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl_Factory;
import landaZo.core.data.repository.AdsRepositoryImpl_Factory;
import landaZo.core.data.repository.AnalyticsRepositoryImpl_Factory;
import landaZo.core.data.repository.AuthorizationRepositoryImpl_Factory;
import landaZo.core.data.repository.CommentRepositoryImpl_Factory;
import landaZo.core.data.repository.ConfigRepositoryImpl_Factory;
import landaZo.core.data.repository.ConversationRepositoryImpl_Factory;
import landaZo.core.data.repository.NotificationsRepositoryImpl_Factory;
import landaZo.core.data.repository.ProfileRepositoryImpl_Factory;
import landaZo.core.data.repository.UserRepositoryImpl_Factory;
import landaZo.core.data.repository.ValidationTimeHandler;
import landaZo.core.data.repository.di.CoreRepositoryModule;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAdsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAnalyticsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAuthorizationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideCommentRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConfigRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationTypingRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideNotificationsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideProfileRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideUserRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideValidationTimeHandlerFactory;
import landaZo.core.data.source.ads.AbTestGroupContract;
import landaZo.core.data.source.ads.AdsLocalDataSource;
import landaZo.core.data.source.ads.AdsRemoteDataSource;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;
import landaZo.core.data.source.comment.CommentLocalDataSource;
import landaZo.core.data.source.comment.CommentRemoteDataSource;
import landaZo.core.data.source.config.ConfigDataSourceContract;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;
import landaZo.core.data.source.profile.ProfileDataSourceContract;
import landaZo.core.data.source.user.UserDataSourceContract;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.data.utils.ErrorEventCreator_Factory;
import landaZo.core.domain.repository.AbTestGroupsRepository;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AnalyticsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.NotificationsRepository;
import landaZo.core.domain.repository.ProfileRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.AddNewMessagesUseCase_Factory;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase_Factory;
import landaZo.core.domain.usecase.CloudinarySignUseCase_Factory;
import landaZo.core.domain.usecase.CompleteSSOUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase_Factory;
import landaZo.core.domain.usecase.CreateCommentUseCase_Factory;
import landaZo.core.domain.usecase.CustomizeViewUseCase_Factory;
import landaZo.core.domain.usecase.DeleteCommentUseCase_Factory;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase_Factory;
import landaZo.core.domain.usecase.EnableLandscapeUseCase_Factory;
import landaZo.core.domain.usecase.FollowUseCase_Factory;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase_Factory;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase_Factory;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase_Factory;
import landaZo.core.domain.usecase.GetConversationCountersUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase_Factory;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase_Factory;
import landaZo.core.domain.usecase.GetNotificationsUseCase_Factory;
import landaZo.core.domain.usecase.GetPostsUseCase_Factory;
import landaZo.core.domain.usecase.GetProfileUseCase_Factory;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData_Factory;
import landaZo.core.domain.usecase.GetShareLinkUseCase_Factory;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase_Factory;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.GetUserIdUseCase;
import landaZo.core.domain.usecase.GetUserIdUseCase_Factory;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase_Factory;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.GetUserUseCase_Factory;
import landaZo.core.domain.usecase.LoadAdIdUseCase;
import landaZo.core.domain.usecase.LoginPromptUseCase_Factory;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.LogoutUseCase_Factory;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation_Factory;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase_Factory;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase_Factory;
import landaZo.core.domain.usecase.MuteCommentUseCase_Factory;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase_Factory;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.RankCommentUseCase_Factory;
import landaZo.core.domain.usecase.RealtimeUseCase_Factory;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase_Factory;
import landaZo.core.domain.usecase.RemoveBlitzUseCase_Factory;
import landaZo.core.domain.usecase.RemoveTypingUseCase_Factory;
import landaZo.core.domain.usecase.ReportCommentUseCase_Factory;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase_Factory;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase_Factory;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase_Factory;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase_Factory;
import landaZo.core.domain.usecase.SingleUseTokenUseCase_Factory;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase_Factory;
import landaZo.core.domain.usecase.StartSSOUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase_Factory;
import landaZo.core.domain.usecase.TypingCommentUseCase_Factory;
import landaZo.core.domain.usecase.UnFollowUseCase_Factory;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase_Factory;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase_Factory;
import landaZo.core.inerfaces.SpotAdsManager;
import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.base.BaseMvvmActivity_MembersInjector;
import landaZo.core.presentation.base.BaseMvvmFragment;
import landaZo.core.presentation.base.BaseMvvmFragment_MembersInjector;
import landaZo.core.presentation.flow.ads.AdvertisementManager;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel_Factory;
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel;
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel_Factory;
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel;
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel_Factory;
import landaZo.core.presentation.flow.login.LoginViewModel;
import landaZo.core.presentation.flow.login.LoginViewModel_Factory;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel_Factory;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel_Factory;
import landaZo.core.presentation.flow.profile.ProfileViewModel;
import landaZo.core.presentation.flow.profile.ProfileViewModel_Factory;
import landaZo.core.presentation.flow.settings.SettingsViewModel;
import landaZo.core.presentation.flow.settings.SettingsViewModel_Factory;
import landaZo.core.utils.AuthenticationRenewer_Factory;
import landaZo.core.utils.FormatHelper_Factory;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.ReadingEventHelper_Factory;
import landaZo.core.utils.RealtimeDataService;
import landaZo.core.utils.RealtimeDataService_Factory;
import landaZo.core.utils.WebSDKProvider_Factory;

/**
 * Every field is final and assigned once in the constructor. After construction the shape of the
 * graph is fixed. Only the values cached lazily inside the scoped providers appear later, at their
 * first get().
 */
public final class DaggerCoreComponent
		implements CoreComponent
{
	/**
	 * Kept beyond construction because advertisementManager and injectLandaZo call SdkModule's
	 * provide method directly instead of going through sdkManagerFactory.
	 */
	public final SdkModule sdkModule;

	/**
	 * Kept because advertisementManager, resetLocalSessionDataUseCase and injectLandaZo call
	 * AndroidModule's provide methods directly.
	 */
	public final AndroidModule androidModule;

	/**
	 * Read only by injectLandaZo, which asks the module for dispatchers directly rather than
	 * through dispatchersFactory.
	 */
	public final CoroutineModule coroutineModule;

	/**
	 * Unscoped: every get() calls the module's provide method again. Whether consumers share one
	 * preferences object is therefore decided by AndroidModule, not by this component.
	 */
	public final AndroidModule_ProvideSharedPreferencesFactory sharedPreferencesProviderFactory;

	/**
	 * Unscoped, so the pre-conversation, conversation-fragment and send-event factories each get
	 * their own ReadingEventHelper. All of them are built over the same preferences source.
	 */
	public final ReadingEventHelper_Factory readingEventHelperFactory;

	/**
	 * Scoped, so both HTTP clients receive the same logging interceptor instance.
	 */
	public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

	/**
	 * One handler instance feeds the error-handling interceptor and also the pre-conversation and
	 * conversation-fragment view models. Network-layer errors and the UI's error handling
	 * therefore go through the same object.
	 */
	public final Provider<NetworkErrorHandler> networkErrorHandlerProvider;

	/**
	 * Scoped and shared by both HTTP clients; it is built on the shared
	 * networkErrorHandlerProvider.
	 */
	public final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

	public final AndroidModule_ProvideResourceProviderFactory resourceProviderFactory;

	/**
	 * Unscoped factory. Each client provider is scoped, so each client builds its own header
	 * interceptor exactly once, at the client's first get().
	 */
	public final HeaderInterceptor_Factory headerInterceptorFactory;

	/**
	 * Slot for the authorization repository. ResetLocalSessionDataUseCase, and through it the
	 * authentication renewer, receive this slot before its target exists. It is filled only after
	 * the authorization remote source, which itself needs the authorization service, has been
	 * wired. A get() before setDelegate throws IllegalStateException.
	 */
	public final DelegateFactory authorizationRepositoryDelegate;

	/**
	 * Slot for the authorization service. The user, config and authorization remote data sources
	 * are built on it first. It is pointed at a scoped service on plainRetrofitProvider only once
	 * that Retrofit and its client exist.
	 */
	public final DelegateFactory authorizationServiceDelegate;

	/**
	 * Scoped user remote source built on authorizationServiceDelegate, so it talks through the
	 * plain, limit-free Retrofit.
	 */
	public final Provider<UserDataSourceContract.Remote>
			userRemoteDataSourceProvider;

	public final Provider<UserDataSourceContract.Local> userLocalDataSourceProvider;

	public final Provider<UserRepository> userRepositoryProvider;

	/**
	 * Shared by both HTTP clients. Its target, through AuthenticationRenewer, needs the user and
	 * config repositories. Their remote sources need the authorization service, and that service
	 * needs a client built with this interceptor. The slot therefore exists before those
	 * repositories and is filled after them.
	 */
	public final DelegateFactory authenticationInterceptorDelegate;

	public final Provider<ConfigDataSourceContract.Local> configLocalDataSourceProvider;

	/**
	 * Also built on authorizationServiceDelegate. The config repository, and the LimitInterceptor
	 * that depends on it, therefore never route through the limit-carrying client.
	 */
	public final Provider<ConfigDataSourceContract.Remote> configRemoteDataSourceProvider;

	/**
	 * One instance is shared by the config and ads repositories.
	 */
	public final Provider<ValidationTimeHandler> validationTimeHandlerProvider;

	/**
	 * Scoped config repository. The LimitInterceptor's SdkAvailabilityUseCase, the authentication
	 * renewer, the conversation and connect-networks use cases and getConfigUseCase all read this
	 * same instance.
	 */
	public final Provider<ConfigRepository> configRepositoryProvider;

	/**
	 * The only client that carries a LimitInterceptor, which is built on SdkAvailabilityUseCase
	 * over the config repository. Every service made from retrofitProvider goes through it.
	 */
	public final Provider<OkHttpClient> limitHttpClientProvider;

	public final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

	public final Provider<CoroutineCallAdapterFactory> coroutineCallAdapterFactoryProvider;

	/**
	 * Retrofit built on the limit-carrying client. The ad, comment, conversation, profile and
	 * notification services are created from it.
	 */
	public final Provider<Retrofit> retrofitProvider;

	public final Provider<AdService> adServiceProvider;

	/**
	 * Besides the ads repository, the ads remote source is the only one built on
	 * adServiceProvider. The A/B-test remote source also uses that service directly.
	 */
	public final Provider<AdsRemoteDataSource> adsRemoteDataSourceProvider;

	public final Provider<AdsLocalDataSource> adsLocalDataSourceProvider;

	public final Provider<AdsRepository> adsRepositoryProvider;

	/**
	 * Unscoped. The authentication renewer and each LogoutUseCase get a fresh reset use case, all
	 * sharing the scoped repositories and the authorization delegate.
	 */
	public final ResetLocalSessionDataUseCase_Factory
			resetLocalSessionDataUseCaseFactory;

	/**
	 * Unscoped module factory. Whether every consumer sees the same LandaZoSdkManager is decided
	 * by SdkModule.
	 */
	public final SdkModule_ProvideSdkManagerFactory sdkManagerFactory;

	/**
	 * Same logging, error-handling, header and authentication interceptors as the limit client,
	 * but without the LimitInterceptor.
	 */
	public final Provider<OkHttpClient> httpClientProvider;

	/**
	 * Retrofit on the limit-free client. Only the authorization service and the analytics service
	 * are built on it, so their calls never pass through the LimitInterceptor.
	 */
	public final Provider<Retrofit> plainRetrofitProvider;

	public final Provider<AuthorizationRemoteDataSource>
			authorizationRemoteDataSourceProvider;

	/**
	 * Supplied by LocalModule alone, with no implementation factory or dependency from this
	 * component.
	 */
	public final Provider<AuthorizationLocalDataSource>
			authorizationLocalDataSourceProvider;

	public final Provider<AbTestGroupContract.Remote>
			abTestGroupRemoteDataSourceProvider;

	public final Provider<AbTestGroupContract.Local>
			abTestGroupLocalDataSourceProvider;

	/**
	 * Kept as a field because getRelevantAdsWebViewDataFactory is given this unscoped
	 * implementation factory directly, while every other consumer uses the scoped
	 * abTestGroupsRepositoryProvider wrapped around it. Each GetRelevantAdsWebViewData therefore
	 * gets its own repository object over the shared remote and local sources.
	 */
	public final AbTestGroupRepositoryImpl_Factory
			abTestGroupRepositoryFactory;

	public final Provider<AbTestGroupsRepository>
			abTestGroupsRepositoryProvider;

	public final GetUserUseCase_Factory getUserUseCaseFactory;

	/**
	 * Unscoped. Every consumer gets a new GetConfigUseCase, but each one reads the same scoped
	 * authorization, config, ads and A/B-test repositories.
	 */
	public final GetConfigUseCase_Factory getConfigUseCaseFactory;

	public final ShouldShowInterstitialUseCase_Factory
			shouldShowInterstitialUseCaseFactory;

	public final NotificationFeatureAvailabilityUseCase_Factory
			notificationFeatureAvailabilityUseCaseFactory;

	public final ButtonOnlyModeUseCase_Factory buttonOnlyModeUseCaseFactory;

	public final Provider<CommentService> commentServiceProvider;

	public final Provider<CommentRemoteDataSource> commentRemoteDataSourceProvider;

	/**
	 * Scoped cache, used only to build the comment local data source.
	 */
	public final Provider<ConversationCache> conversationCacheProvider;

	public final Provider<CommentLocalDataSource> commentLocalDataSourceProvider;

	public final Provider<CommentRepository> commentRepositoryProvider;

	public final ConversationObserverWasRemovedUseCase_Factory
			conversationObserverWasRemovedUseCaseFactory;

	public final Provider<ConversationService> conversationServiceProvider;

	public final Provider<ConversationRemoteDataSource>
			conversationRemoteDataSourceProvider;

	public final Provider<ConversationRepository> conversationRepositoryProvider;

	public final GetUserIdUseCase_Factory getUserIdUseCaseFactory;

	/**
	 * Scoped. The pre-conversation and conversation-fragment view models and, in injectLandaZo,
	 * both the lifecycle listener and the manager's own field all receive this one instance.
	 */
	public final Provider<RealtimeDataService> realtimeDataServiceProvider;

	public final GetAdProviderTypeUseCase_Factory
			getAdProviderTypeUseCaseFactory;

	public final ShouldShowBannersUseCase_Factory
			shouldShowBannersUseCaseFactory;

	public final GetRelevantAdsWebViewData_Factory
			getRelevantAdsWebViewDataFactory;

	public final CustomizeViewUseCase_Factory customizeViewUseCaseFactory;

	public final ProfileFeatureAvailabilityUseCase_Factory
			profileFeatureAvailabilityUseCaseFactory;

	public final RankCommentUseCase_Factory
			rankCommentUseCaseFactory;

	public final StartLoginUIFlowUseCase_Factory
			startLoginUIFlowUseCaseFactory;

	public final GetConversationUseCase_Factory
			getConversationUseCaseFactory;

	public final ReportCommentUseCase_Factory
			reportCommentUseCaseFactory;

	public final GetShareLinkUseCase_Factory
			getShareLinkUseCaseFactory;

	public final Provider<ProfileService> profileServiceProvider;

	public final Provider<ProfileDataSourceContract.Remote> profileRemoteDataSourceProvider;

	public final Provider<ProfileRepository> profileRepositoryProvider;

	public final SingleUseTokenUseCase_Factory
			singleUseTokenUseCaseFactory;

	public final DeleteCommentUseCase_Factory
			deleteCommentUseCaseFactory;

	public final MuteCommentUseCase_Factory
			muteCommentUseCaseFactory;

	public final Provider<ConversationTypingLocalDataSource>
			conversationTypingLocalDataSourceProvider;

	/**
	 * Unscoped module factory, so each typing use case may get its own repository. The local data
	 * source underneath is scoped, however, so all of them work on the same source.
	 */
	public final CoreRepositoryModule_ProvideConversationTypingRepositoryFactory
			conversationTypingRepositoryFactory;

	public final RemoveTypingUseCase_Factory
			removeTypingUseCaseFactory;

	public final GetTypingAvailabilityUseCase_Factory
			getTypingAvailabilityUseCaseFactory;

	public final RemoveBlitzUseCase_Factory
			removeBlitzUseCaseFactory;

	public final GetUserSSOKeyUseCase_Factory
			getUserSSOKeyUseCaseFactory;

	public final Provider<NotificationsDataSourceContract.Local>
			notificationLocalDataSourceProvider;

	public final Provider<NotificationsService> notificationServiceProvider;

	/**
	 * Notifications remote data source built on the notification service; it pairs with
	 * notificationLocalDataSourceProvider in the notifications repository.
	 */
	public final Provider<NotificationsDataSourceContract.Remote>
			remoteProvider;

	public final Provider<NotificationsRepository>
			notificationsRepositoryProvider;

	public final ObserveNotificationCounterUseCase_Factory
			observeNotificationCounterUseCaseFactory;

	/**
	 * Unscoped. Each view-model factory gets whatever CoroutineModule's provide method returns on
	 * each call.
	 */
	public final CoroutineModule_ProvideDispatchersFactory dispatchersFactory;

	public final SSOStartLoginFlowModeUseCase_Factory
			ssoStartLoginFlowModeUseCaseFactory;

	public final ViewActionCallbackUseCase_Factory
			viewActionCallbackUseCaseFactory;

	public final UpdateExtractDataUseCase_Factory
			updateExtractDataUseCaseFactory;

	/**
	 * Scoped. The pre-conversation and conversation-fragment view models and injectLandaZo's
	 * coroutine scope all share this one instance.
	 */
	public final Provider<AdditionalConfigurationProvider>
			additionalConfigurationProvider;

	public final LogoutUseCase_Factory logoutUseCaseFactory;

	public final Provider<AnalyticsService> analyticsServiceProvider;

	/**
	 * Holds the analytics remote data source, built on the analytics service over the limit-free
	 * Retrofit.
	 */
	public final Provider<AnalyticsRemoteDataSource>
			abTestContractRemoteProvider;

	public final Provider<AnalyticsRepository> analyticsRepositoryProvider;

	public final GetAbTestGroupUseCase_Factory
			getAbTestGroupUseCaseFactory;

	public final Provider<AdProvider> adProviderProvider;

	public final SendEventUseCase_Factory sendEventUseCaseFactory;

	public final SendErrorEventUseCase_Factory sendErrorEventUseCaseFactory;

	public final ErrorEventCreator_Factory errorEventCreatorFactory;

	public final EnableLandscapeUseCase_Factory
			enableLandscapeUseCaseFactory;

	public final PreConversationViewModel_Factory
			preConversationViewModelFactory;

	public final MarkedViewedCommentUseCase_Factory
			markedViewedCommentUseCaseFactory;

	public final AddNewMessagesUseCase_Factory
			addNewMessagesUseCaseFactory;

	public final ConversationFragmentViewModel_Factory
			conversationFragmentViewModelFactory;

	public final ConversationActivityViewModel_Factory
			conversationActivityViewModelFactory;

	public final CreateCommentUseCase_Factory
			createCommentUseCaseFactory;

	public final TypingCommentUseCase_Factory
			typingCommentUseCaseFactory;

	public final CloudinarySignUseCase_Factory
			cloudinarySignUseCaseFactory;

	public final GetConnectNetworksUseCase_Factory
			getConnectNetworksUseCaseFactory;

	public final AndroidModule_ProvidePermissionsProviderFactory permissionsProviderFactory;

	public final EnableCreateCommentNewDesignUseCase_Factory
			enableCreateCommentNewDesignUseCaseFactory;

	public final CommentCreationViewModel_Factory
			commentCreationViewModelFactory;

	public final SettingsViewModel_Factory
			settingsViewModelFactory;

	public final GetProfileUseCase_Factory getProfileUseCaseFactory;

	public final FollowUseCase_Factory followUseCaseFactory;

	public final UnFollowUseCase_Factory unFollowUseCaseFactory;

	public final GetPostsUseCase_Factory getPostsUseCaseFactory;

	public final ProfileViewModel_Factory
			profileViewModelFactory;

	public final GetNotificationsUseCase_Factory
			getNotificationsUseCaseFactory;

	public final NotificationsViewModel_Factory
			notificationsViewModelFactory;

	public final GetSocialNetworkUrlUseCase_Factory
			getSocialNetworkUrlUseCaseFactory;

	public final LoginViewModel_Factory
			loginViewModelFactory;

	/**
	 * Cached with SingleCheck, which keeps the first value it gets without locking. Concurrent
	 * first calls may each build a ViewModelFactory, but once one is stored every inject method
	 * reuses it.
	 */
	public final Provider<ViewModelFactory> viewModelFactoryProvider;

	/**
	 * Scoped. Every advertisementManager call wraps this same ads manager.
	 */
	public final Provider<SpotAdsManager> adsManagerProvider;

	/**
	 * Builds providers only; it never calls get(), so no client, service or repository exists
	 * until first use. A blank final field read by simple name must be assigned before the read,
	 * so the compiler rejects moving a consumer above its dependency. The three DelegateFactory
	 * slots are the only way a dependency is referenced before it is built.
	 */
	public DaggerCoreComponent(
			AndroidModule androidModuleParam,
			SdkModule sdkModuleParam,
			CoroutineModule coroutineModuleParam,
			NetworkModule networkModuleParam,
			CoreServiceModule coreServiceModuleParam,
			CoreRemoteModule coreRemoteModuleParam,
			CoreRepositoryModule coreRepositoryModuleParam,
			LocalModule localModuleParam)
	{

		this.sdkModule = sdkModuleParam;
		this.androidModule = androidModuleParam;
		this.coroutineModule = coroutineModuleParam;

		// Nearly every storage, interceptor and view-model factory below takes this factory, so it
		// is created first.
		this.sharedPreferencesProviderFactory =
				AndroidModule_ProvideSharedPreferencesFactory.create(androidModuleParam);

		this.readingEventHelperFactory =
				ReadingEventHelper_Factory.create(
						sharedPreferencesProviderFactory);

		// DoubleCheck.provider makes the first get() create the value under a lock and return that
		// same value afterwards. The raw Provider casts here and below only satisfy the generic
		// signatures.
		this.loggingInterceptorProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));

		this.networkErrorHandlerProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideNetworkErrorHandlerFactory.create(networkModuleParam));

		// Built over the scoped handler, so the interceptor and the view models below share one
		// handler.
		this.errorHandlingInterceptorProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideErrorHandlingInterceptorFactory.create(
						networkModuleParam, networkErrorHandlerProvider));

		this.resourceProviderFactory = AndroidModule_ProvideResourceProviderFactory.create(
				androidModuleParam);

		this.headerInterceptorFactory =
				HeaderInterceptor_Factory.create(
						sharedPreferencesProviderFactory,
						resourceProviderFactory);

		// Delegates break dependency cycles; their targets are set further below.
		this.authorizationRepositoryDelegate = new DelegateFactory<>();

		this.authorizationServiceDelegate = new DelegateFactory<>();

		// Receives authorizationServiceDelegate while it is still empty. This works because
		// nothing calls get() until after the constructor has set the delegate.
		this.userRemoteDataSourceProvider =
				DoubleCheck.provider((Provider) CoreRemoteModule_ProvideUserRemoteDataSourceFactory.create(
						coreRemoteModuleParam,
						UserRemoteDataSourceImpl_Factory.create(authorizationServiceDelegate)));

		this.userLocalDataSourceProvider =
				DoubleCheck.provider((Provider) LocalModule_ProvideUserLocalDataSourceFactory.create(localModuleParam, UserLocalDataSourceImpl_Factory.create(
						sharedPreferencesProviderFactory)));

		// Scoped. The renewer, reset, config, event and conversation use cases and injectLandaZo
		// all share this one user repository.
		this.userRepositoryProvider =
				DoubleCheck.provider((Provider) CoreRepositoryModule_ProvideUserRepositoryFactory.create(
						coreRepositoryModuleParam, UserRepositoryImpl_Factory.create(
								userRemoteDataSourceProvider, userLocalDataSourceProvider)));

		// Created before the config repository and the clients so that both clients can take it
		// now and receive the renewer-backed interceptor later.
		this.authenticationInterceptorDelegate = new DelegateFactory<>();

		this.configLocalDataSourceProvider = DoubleCheck.provider((Provider) LocalModule_ProvideConfigLocalDataSourceFactory.create(
				localModuleParam, ConfigLocalDataSourceImpl_Factory.create(
						sharedPreferencesProviderFactory)));

		this.configRemoteDataSourceProvider = DoubleCheck.provider((Provider) CoreRemoteModule_ProvideConfigRemoteDataSourceFactory.create(
				coreRemoteModuleParam, ConfigRemoteDataSourceImpl_Factory.create(authorizationServiceDelegate)));

		// Created before the config repository because both it and the ads repository take this
		// one handler.
		this.validationTimeHandlerProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideValidationTimeHandlerFactory.create(coreRepositoryModuleParam));

		this.configRepositoryProvider =
				DoubleCheck.provider((Provider) CoreRepositoryModule_ProvideConfigRepositoryFactory.create(
						coreRepositoryModuleParam, ConfigRepositoryImpl_Factory.create(
								configLocalDataSourceProvider,
								configRemoteDataSourceProvider,
								validationTimeHandlerProvider)));

		// Interceptor arguments are passed as logging, header, error-handling, authentication,
		// then limit. The plain client below passes error-handling before header. Where each
		// interceptor ends up is decided inside NetworkModule.
		this.limitHttpClientProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideLimitHttpClientFactory.create(
						networkModuleParam,
						loggingInterceptorProvider,
						headerInterceptorFactory,
						errorHandlingInterceptorProvider,
						authenticationInterceptorDelegate,
						LimitInterceptor_Factory.create(
								SdkAvailabilityUseCase_Factory.create(configRepositoryProvider))));

		this.gsonConverterFactoryProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideGsonConverterFactoryFactory.create(networkModuleParam));

		this.coroutineCallAdapterFactoryProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideCoroutineCallAdapterFactoryFactory.create(networkModuleParam));

		// Needs the limit client, the Gson converter and the coroutine call adapter. The converter
		// and the adapter are scoped and shared with plainRetrofitProvider.
		this.retrofitProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideRetrofitWithLimitFactory.create(networkModuleParam, limitHttpClientProvider,
						gsonConverterFactoryProvider, coroutineCallAdapterFactoryProvider));

		// This one service also backs the A/B-test remote source, so A/B-test calls go through the
		// limit client too.
		this.adServiceProvider = DoubleCheck.provider((Provider)
				ServiceModule_ProvideAdServiceFactory.create(coreServiceModuleParam, retrofitProvider));

		this.adsRemoteDataSourceProvider = DoubleCheck.provider((Provider) CoreRemoteModule_ProvideAdsRemoteDataSourceFactory.create(
				coreRemoteModuleParam, AdsRemoteDataSourceImpl_Factory.create(adServiceProvider)));

		this.adsLocalDataSourceProvider = DoubleCheck.provider((Provider) LocalModule_ProvideAdsLocalDataSourceFactory.create(
				localModuleParam, AdsLocalDataSourceImpl_Factory.create(sharedPreferencesProviderFactory)));

		this.adsRepositoryProvider = DoubleCheck.provider((Provider) CoreRepositoryModule_ProvideAdsRepositoryFactory.create(
				coreRepositoryModuleParam, AdsRepositoryImpl_Factory.create(
						adsRemoteDataSourceProvider, adsLocalDataSourceProvider, validationTimeHandlerProvider)));

		// Takes authorizationRepositoryDelegate before it is set. It must exist here because the
		// authentication renewer below takes it.
		this.resetLocalSessionDataUseCaseFactory = ResetLocalSessionDataUseCase_Factory.create(
				sharedPreferencesProviderFactory,
				authorizationRepositoryDelegate,
				userRepositoryProvider,
				adsRepositoryProvider);

		this.sdkManagerFactory = SdkModule_ProvideSdkManagerFactory.create(sdkModuleParam);

		// Closes the first cycle. The renewer needs the user and config repositories, which reach
		// authorizationServiceDelegate, whose target is built from httpClientProvider, which takes
		// this interceptor. Dagger's setDelegate throws IllegalStateException if the slot is
		// already set, so this runs exactly once per component.
		DelegateFactory.setDelegate(
				(Provider) authenticationInterceptorDelegate,
				(Provider) AuthenticationInterceptor_Factory.create(
						AuthenticationRenewer_Factory.create(
								sharedPreferencesProviderFactory,
								resetLocalSessionDataUseCaseFactory,
								userRepositoryProvider,
								configRepositoryProvider,
								sdkManagerFactory)));

		// Takes the now-filled authentication delegate. The client itself is still built lazily at
		// its first get().
		this.httpClientProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideHttpClientFactory.create(
						networkModuleParam, loggingInterceptorProvider,
						errorHandlingInterceptorProvider, headerInterceptorFactory,
						authenticationInterceptorDelegate));

		this.plainRetrofitProvider = DoubleCheck.provider((Provider)
				NetworkModule_ProvideRetrofitFactory.create(
						networkModuleParam, httpClientProvider, gsonConverterFactoryProvider,
						coroutineCallAdapterFactoryProvider));

		// Must follow plainRetrofitProvider. The target is scoped, so every holder of the delegate
		// (the user, config and authorization remote sources) reaches one authorization service.
		DelegateFactory.setDelegate(
				authorizationServiceDelegate,
				DoubleCheck.provider((Provider)
						CoreServiceModule_ProvideAuthorizationServiceFactory.create(
								coreServiceModuleParam, plainRetrofitProvider)));

		this.authorizationRemoteDataSourceProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory.create(
						coreRemoteModuleParam,
						AuthorizationRemoteDataSourceImpl_Factory.create(authorizationServiceDelegate)));

		this.authorizationLocalDataSourceProvider = DoubleCheck.provider((Provider)
				LocalModule_ProvideAuthLocalDataSourceFactory.create(localModuleParam));

		// Closes the second cycle. Reset and logout use cases and every view model holding
		// authorizationRepositoryDelegate reach this scoped repository through the slot. The
		// getConfigUseCase and injectLandaZo casts rely on it being set before they run.
		DelegateFactory.setDelegate(authorizationRepositoryDelegate, DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideAuthorizationRepositoryFactory.create(coreRepositoryModuleParam,
						AuthorizationRepositoryImpl_Factory.create(authorizationRemoteDataSourceProvider,
								authorizationLocalDataSourceProvider))));

		this.abTestGroupRemoteDataSourceProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory.create(coreRemoteModuleParam,
						AbTestGroupsRemoteDataSourceImpl_Factory.create(adServiceProvider)));

		// Stored in preferences-backed local storage, like the user, config and ads local sources.
		this.abTestGroupLocalDataSourceProvider = DoubleCheck.provider((Provider)
				LocalModule_ProvideAbTestGroupLocalDataSourceFactory.create(localModuleParam,
						AbTestGroupLocalDataSourceImpl_Factory.create(sharedPreferencesProviderFactory)));

		this.abTestGroupRepositoryFactory =
				AbTestGroupRepositoryImpl_Factory.create(
						abTestGroupRemoteDataSourceProvider, abTestGroupLocalDataSourceProvider);

		// Scoped wrapper over the unscoped implementation factory above. Apart from
		// GetRelevantAdsWebViewData, every A/B-test consumer shares this instance.
		this.abTestGroupsRepositoryProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory.create(coreRepositoryModuleParam,
						abTestGroupRepositoryFactory));

		this.getUserUseCaseFactory = GetUserUseCase_Factory.create(userRepositoryProvider);

		// Argument order (authorization, config, ads, A/B-test, get-user) is mirrored by hand in
		// getConfigUseCase(). A change to one needs the same change in the other.
		this.getConfigUseCaseFactory = GetConfigUseCase_Factory.create(authorizationRepositoryDelegate,
				configRepositoryProvider, adsRepositoryProvider,
				abTestGroupsRepositoryProvider, getUserUseCaseFactory);

		this.shouldShowInterstitialUseCaseFactory =
				ShouldShowInterstitialUseCase_Factory.create(
						getConfigUseCaseFactory, userRepositoryProvider, adsRepositoryProvider);

		this.notificationFeatureAvailabilityUseCaseFactory =
				NotificationFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseFactory);

		this.buttonOnlyModeUseCaseFactory =
				ButtonOnlyModeUseCase_Factory.create(sdkManagerFactory);

		// The comment, conversation, profile and notification services are all made from the
		// limit-carrying retrofitProvider.
		this.commentServiceProvider = DoubleCheck.provider((Provider)
				CoreServiceModule_ProvideCommentServiceFactory.create(coreServiceModuleParam, retrofitProvider));

		this.commentRemoteDataSourceProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideCommentRemoteDataSourceFactory.create(coreRemoteModuleParam,
						CommentRemoteDataSourceImpl_Factory.create(commentServiceProvider)));

		this.conversationCacheProvider = DoubleCheck.provider((Provider) LocalModule_ProvideConversationCacheFactory.create(localModuleParam));

		this.commentLocalDataSourceProvider = DoubleCheck.provider((Provider)
				LocalModule_ProvideConversationLocalDataSourceFactory.create(
						localModuleParam, conversationCacheProvider));

		// Scoped comment repository. Over a dozen use cases, RealtimeUseCase and the
		// pre-conversation and conversation-fragment view models all share it. That gives them one
		// view of the cache-backed local source.
		this.commentRepositoryProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideCommentRepositoryFactory.create(coreRepositoryModuleParam,
						CommentRepositoryImpl_Factory.create(commentRemoteDataSourceProvider, commentLocalDataSourceProvider,
								sharedPreferencesProviderFactory)));

		this.conversationObserverWasRemovedUseCaseFactory =
				ConversationObserverWasRemovedUseCase_Factory.create(
						commentRepositoryProvider, sharedPreferencesProviderFactory);

		this.conversationServiceProvider = DoubleCheck.provider((Provider)
				CoreServiceModule_ProvideConversationServiceFactory.create(coreServiceModuleParam, retrofitProvider));

		this.conversationRemoteDataSourceProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideConversationRemoteDataSourceFactory.create(coreRemoteModuleParam,
						ConversationRemoteDataSourceImpl_Factory.create(conversationServiceProvider)));

		this.conversationRepositoryProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideConversationRepositoryFactory.create(coreRepositoryModuleParam,
						ConversationRepositoryImpl_Factory.create(conversationRemoteDataSourceProvider)));

		this.getUserIdUseCaseFactory = GetUserIdUseCase_Factory.create(userRepositoryProvider);

		// RealtimeUseCase is created through its factory each time the service is built. The
		// service itself is scoped, so in practice it is built once.
		this.realtimeDataServiceProvider = DoubleCheck.provider((Provider)
				RealtimeDataService_Factory.create(
						RealtimeUseCase_Factory.create(conversationRepositoryProvider, commentRepositoryProvider,
								getUserIdUseCaseFactory), sharedPreferencesProviderFactory));

		this.getAdProviderTypeUseCaseFactory = GetAdProviderTypeUseCase_Factory.create(
				abTestGroupsRepositoryProvider, getConfigUseCaseFactory);

		this.shouldShowBannersUseCaseFactory =
				ShouldShowBannersUseCase_Factory.create(getConfigUseCaseFactory);

		// Given abTestGroupRepositoryFactory rather than the scoped provider, so each instance
		// builds its own A/B-test repository object.
		this.getRelevantAdsWebViewDataFactory =
				GetRelevantAdsWebViewData_Factory.create(abTestGroupRepositoryFactory, getConfigUseCaseFactory);

		this.customizeViewUseCaseFactory = CustomizeViewUseCase_Factory.create(sdkManagerFactory);

		this.profileFeatureAvailabilityUseCaseFactory =
				ProfileFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseFactory);

		this.rankCommentUseCaseFactory = RankCommentUseCase_Factory.create(commentRepositoryProvider);

		this.startLoginUIFlowUseCaseFactory =
				StartLoginUIFlowUseCase_Factory.create(getConfigUseCaseFactory, sdkManagerFactory);

		this.getConversationUseCaseFactory =
				GetConversationUseCase_Factory.create(
						conversationRepositoryProvider, commentRepositoryProvider, configRepositoryProvider,
						userRepositoryProvider);

		this.reportCommentUseCaseFactory = ReportCommentUseCase_Factory.create(commentRepositoryProvider);

		this.getShareLinkUseCaseFactory = GetShareLinkUseCase_Factory.create(commentRepositoryProvider);

		this.profileServiceProvider = DoubleCheck.provider((Provider)
				CoreServiceModule_ProvideProfileServiceFactory.create(coreServiceModuleParam, retrofitProvider));

		this.profileRemoteDataSourceProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideProfileRemoteDataSourceFactory.create(coreRemoteModuleParam,
						ProfileRemoteDataSourceImpl_Factory.create(profileServiceProvider)));

		this.profileRepositoryProvider = DoubleCheck.provider((Provider) CoreRepositoryModule_ProvideProfileRepositoryFactory.create(coreRepositoryModuleParam,
				ProfileRepositoryImpl_Factory.create(profileRemoteDataSourceProvider)));

		this.singleUseTokenUseCaseFactory =
				SingleUseTokenUseCase_Factory.create(profileRepositoryProvider);

		this.deleteCommentUseCaseFactory = DeleteCommentUseCase_Factory.create(commentRepositoryProvider);

		this.muteCommentUseCaseFactory = MuteCommentUseCase_Factory.create(commentRepositoryProvider);

		this.conversationTypingLocalDataSourceProvider = DoubleCheck.provider((Provider)
				LocalModule_ProvideConversationTypingLocalDataSourceFactory.create(localModuleParam));

		// Unscoped factory for the typing repository. Remove-typing, typing-availability and
		// remove-blitz use cases each pull from it.
		this.conversationTypingRepositoryFactory =
				CoreRepositoryModule_ProvideConversationTypingRepositoryFactory.create(
						coreRepositoryModuleParam, conversationTypingLocalDataSourceProvider);

		this.removeTypingUseCaseFactory =
				RemoveTypingUseCase_Factory.create(conversationTypingRepositoryFactory);

		this.getTypingAvailabilityUseCaseFactory =
				GetTypingAvailabilityUseCase_Factory.create(conversationTypingRepositoryFactory,
						getConfigUseCaseFactory);

		this.removeBlitzUseCaseFactory =
				RemoveBlitzUseCase_Factory.create(conversationTypingRepositoryFactory);

		this.getUserSSOKeyUseCaseFactory = GetUserSSOKeyUseCase_Factory.create(userRepositoryProvider);

		// The notifications local source comes from LocalModule with no further dependency.
		this.notificationLocalDataSourceProvider = DoubleCheck.provider((Provider)
				LocalModule_ProvideNotificationLocalDataSourceFactory.create(localModuleParam));

		this.notificationServiceProvider = DoubleCheck.provider((Provider)
				CoreServiceModule_ProvideNotificationServiceFactory.create(coreServiceModuleParam, retrofitProvider));

		this.remoteProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory.create(coreRemoteModuleParam,
						NotificationsRemoteDataSourceImpl_Factory.create(notificationServiceProvider)));

		this.notificationsRepositoryProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideNotificationsRepositoryFactory.create(coreRepositoryModuleParam,
						NotificationsRepositoryImpl_Factory.create(notificationLocalDataSourceProvider, remoteProvider)));

		this.observeNotificationCounterUseCaseFactory =
				ObserveNotificationCounterUseCase_Factory.create(notificationsRepositoryProvider);

		this.dispatchersFactory = CoroutineModule_ProvideDispatchersFactory.create(coroutineModuleParam);

		this.ssoStartLoginFlowModeUseCaseFactory = SSOStartLoginFlowModeUseCase_Factory.create(sdkManagerFactory);

		this.viewActionCallbackUseCaseFactory = ViewActionCallbackUseCase_Factory.create(sdkManagerFactory);

		this.updateExtractDataUseCaseFactory = UpdateExtractDataUseCase_Factory.create(conversationRepositoryProvider);

		this.additionalConfigurationProvider = DoubleCheck.provider((Provider)
				AndroidModule_ProvideAdditionalConfigurationProviderFactory.create(androidModuleParam));

		this.logoutUseCaseFactory = LogoutUseCase_Factory.create(authorizationRepositoryDelegate, resetLocalSessionDataUseCaseFactory);

		// Built on the limit-free Retrofit, unlike the content services above.
		this.analyticsServiceProvider = DoubleCheck.provider((Provider)
				CoreServiceModule_ProvideAnalyticsServiceFactory.create(coreServiceModuleParam,
						plainRetrofitProvider));

		this.abTestContractRemoteProvider = DoubleCheck.provider((Provider)
				CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory.create(coreRemoteModuleParam,
						AnalyticsRemoteDataSourceImpl_Factory.create(analyticsServiceProvider)));

		this.analyticsRepositoryProvider = DoubleCheck.provider((Provider)
				CoreRepositoryModule_ProvideAnalyticsRepositoryFactory.create(coreRepositoryModuleParam,
						AnalyticsRepositoryImpl_Factory.create(abTestContractRemoteProvider)));

		// Unscoped. Each SendEventUseCase gets its own A/B-test use case over the shared
		// repository and a fresh GetConfigUseCase.
		this.getAbTestGroupUseCaseFactory = GetAbTestGroupUseCase_Factory.create(abTestGroupsRepositoryProvider, getConfigUseCaseFactory);

		// One AdProvider exists per component. Event sending, the ads manager and the
		// LoadAdIdUseCase in injectLandaZo all share it.
		this.adProviderProvider = DoubleCheck.provider((Provider) FlavorAndroidModule_ProvideAdProviderFactory.create(androidModuleParam));

		// A fresh TrackEventDelegateUseCase is created for every SendEventUseCase. The analytics
		// and user repositories and the AdProvider are the scoped instances.
		this.sendEventUseCaseFactory = SendEventUseCase_Factory.create(
				analyticsRepositoryProvider,
				userRepositoryProvider,
				readingEventHelperFactory,
				getAbTestGroupUseCaseFactory,
				adProviderProvider,
				getConfigUseCaseFactory,
				TrackEventDelegateUseCase_Factory.create(sdkManagerFactory));

		// Needs only the analytics repository, so error events go out on the limit-free Retrofit.
		this.sendErrorEventUseCaseFactory = SendErrorEventUseCase_Factory.create(analyticsRepositoryProvider);

		// Combines preferences, the user repository and a fresh GetUserIdUseCase. All of the
		// view-model factories below take it together with the send-error-event factory.
		this.errorEventCreatorFactory = ErrorEventCreator_Factory.create(
				sharedPreferencesProviderFactory,
				userRepositoryProvider,
				getUserIdUseCaseFactory);

		this.enableLandscapeUseCaseFactory = EnableLandscapeUseCase_Factory.create(sdkManagerFactory);

		// Arguments are positional and must follow the view-model constructor's order exactly.
		// Swapping two factories of the same type would still compile.
		// WebSDKProvider_Factory.create() takes no dependencies, so a new provider factory is made
		// inline here and again for the conversation fragment.
		this.preConversationViewModelFactory = PreConversationViewModel_Factory.create(
				readingEventHelperFactory,
				shouldShowInterstitialUseCaseFactory,
				notificationFeatureAvailabilityUseCaseFactory,
				buttonOnlyModeUseCaseFactory,
				conversationObserverWasRemovedUseCaseFactory,
				resourceProviderFactory,
				realtimeDataServiceProvider,
				getAdProviderTypeUseCaseFactory,
				shouldShowBannersUseCaseFactory,
				getRelevantAdsWebViewDataFactory,
				customizeViewUseCaseFactory,
				getConfigUseCaseFactory,
				profileFeatureAvailabilityUseCaseFactory,
				rankCommentUseCaseFactory,
				startLoginUIFlowUseCaseFactory,
				getConversationUseCaseFactory,
				reportCommentUseCaseFactory,
				getShareLinkUseCaseFactory,
				singleUseTokenUseCaseFactory,
				commentRepositoryProvider,
				deleteCommentUseCaseFactory,
				muteCommentUseCaseFactory,
				removeTypingUseCaseFactory,
				getTypingAvailabilityUseCaseFactory,
				networkErrorHandlerProvider,
				removeBlitzUseCaseFactory,
				sharedPreferencesProviderFactory,
				getUserIdUseCaseFactory,
				getUserSSOKeyUseCaseFactory,
				authorizationRepositoryDelegate,
				observeNotificationCounterUseCaseFactory,
				dispatchersFactory,
				WebSDKProvider_Factory.create(),
				ssoStartLoginFlowModeUseCaseFactory,
				viewActionCallbackUseCaseFactory,
				updateExtractDataUseCaseFactory,
				additionalConfigurationProvider,
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		this.markedViewedCommentUseCaseFactory = MarkedViewedCommentUseCase_Factory.create(commentRepositoryProvider);

		this.addNewMessagesUseCaseFactory = AddNewMessagesUseCase_Factory.create(commentRepositoryProvider);

		// Same positional rule as the pre-conversation factory. LoginPromptUseCase is needed only
		// here, so its factory is created inline over sdkManagerFactory instead of being kept as a
		// field.
		this.conversationFragmentViewModelFactory = ConversationFragmentViewModel_Factory.create(
				markedViewedCommentUseCaseFactory,
				addNewMessagesUseCaseFactory,
				readingEventHelperFactory,
				LoginPromptUseCase_Factory.create(sdkManagerFactory),
				resourceProviderFactory,
				viewActionCallbackUseCaseFactory,
				customizeViewUseCaseFactory,
				getAdProviderTypeUseCaseFactory,
				shouldShowBannersUseCaseFactory,
				getRelevantAdsWebViewDataFactory,
				rankCommentUseCaseFactory,
				startLoginUIFlowUseCaseFactory,
				getConversationUseCaseFactory,
				reportCommentUseCaseFactory,
				getShareLinkUseCaseFactory,
				deleteCommentUseCaseFactory,
				muteCommentUseCaseFactory,
				removeTypingUseCaseFactory,
				getTypingAvailabilityUseCaseFactory,
				singleUseTokenUseCaseFactory,
				networkErrorHandlerProvider,
				removeBlitzUseCaseFactory,
				profileFeatureAvailabilityUseCaseFactory,
				getUserIdUseCaseFactory,
				getUserSSOKeyUseCaseFactory,
				getConfigUseCaseFactory,
				observeNotificationCounterUseCaseFactory,
				commentRepositoryProvider,
				authorizationRepositoryDelegate,
				dispatchersFactory,
				sharedPreferencesProviderFactory,
				WebSDKProvider_Factory.create(),
				ssoStartLoginFlowModeUseCaseFactory,
				updateExtractDataUseCaseFactory,
				additionalConfigurationProvider,
				realtimeDataServiceProvider, logoutUseCaseFactory,
				sendEventUseCaseFactory, sendErrorEventUseCaseFactory,
				errorEventCreatorFactory, getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		this.conversationActivityViewModelFactory = ConversationActivityViewModel_Factory.create(
				observeNotificationCounterUseCaseFactory,
				notificationFeatureAvailabilityUseCaseFactory,
				customizeViewUseCaseFactory,
				sharedPreferencesProviderFactory,
				authorizationRepositoryDelegate,
				dispatchersFactory,
				resourceProviderFactory,
				getConfigUseCaseFactory,
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		// Takes sendEventUseCaseFactory, so each comment creation gets its own event sender over
		// the shared analytics repository and AdProvider.
		this.createCommentUseCaseFactory =
				CreateCommentUseCase_Factory.create(
						commentRepositoryProvider, sharedPreferencesProviderFactory, sendEventUseCaseFactory);

		this.typingCommentUseCaseFactory = TypingCommentUseCase_Factory.create(commentRepositoryProvider,
				sharedPreferencesProviderFactory);

		this.cloudinarySignUseCaseFactory = CloudinarySignUseCase_Factory.create(commentRepositoryProvider);

		this.getConnectNetworksUseCaseFactory =
				GetConnectNetworksUseCase_Factory.create(configRepositoryProvider);

		this.permissionsProviderFactory =
				AndroidModule_ProvidePermissionsProviderFactory.create(androidModuleParam);

		this.enableCreateCommentNewDesignUseCaseFactory = EnableCreateCommentNewDesignUseCase_Factory.create(sdkManagerFactory);

		// GetGiphyProviderUseCase is used only by this view model, so its factory is built inline
		// from the config use case and the SDK manager factory.
		this.commentCreationViewModelFactory = CommentCreationViewModel_Factory.create(
				createCommentUseCaseFactory,
				resourceProviderFactory,
				authorizationRepositoryDelegate,
				startLoginUIFlowUseCaseFactory,
				typingCommentUseCaseFactory,
				sendErrorEventUseCaseFactory,
				customizeViewUseCaseFactory,
				cloudinarySignUseCaseFactory,
				getConnectNetworksUseCaseFactory,
				viewActionCallbackUseCaseFactory,
				permissionsProviderFactory,
				enableCreateCommentNewDesignUseCaseFactory,
				sharedPreferencesProviderFactory,
				dispatchersFactory,
				getConfigUseCaseFactory,
				GetGiphyProviderUseCase_Factory.create(getConfigUseCaseFactory, sdkManagerFactory),
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		// UpdateAbTestGroupUseCase is built inline over the scoped A/B-test repository. A group
		// written from settings is therefore seen by every other A/B-test consumer.
		this.settingsViewModelFactory = SettingsViewModel_Factory.create(
				sharedPreferencesProviderFactory,
				authorizationRepositoryDelegate,
				dispatchersFactory,
				resourceProviderFactory,
				getConfigUseCaseFactory,
				getAdProviderTypeUseCaseFactory,
				UpdateAbTestGroupUseCase_Factory.create(abTestGroupsRepositoryProvider),
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		this.getProfileUseCaseFactory = GetProfileUseCase_Factory.create(profileRepositoryProvider);

		this.followUseCaseFactory = FollowUseCase_Factory.create(profileRepositoryProvider);

		this.unFollowUseCaseFactory = UnFollowUseCase_Factory.create(profileRepositoryProvider);

		this.getPostsUseCaseFactory = GetPostsUseCase_Factory.create(profileRepositoryProvider);

		// sendEventUseCaseFactory and getUserUseCaseFactory each fill two constructor positions.
		// Both factories are unscoped, so each position gets its own instance.
		// FormatHelper_Factory takes no dependencies.
		this.profileViewModelFactory = ProfileViewModel_Factory.create(
				sharedPreferencesProviderFactory,
				authorizationRepositoryDelegate,
				dispatchersFactory,
				getConfigUseCaseFactory,
				sendEventUseCaseFactory,
				resourceProviderFactory,
				getProfileUseCaseFactory,
				FormatHelper_Factory.create(),
				followUseCaseFactory,
				unFollowUseCaseFactory,
				getPostsUseCaseFactory,
				getUserUseCaseFactory,
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		// Together with the inline mark-as-read use case, this reads the scoped notifications
		// repository that also backs the counter use case.
		this.getNotificationsUseCaseFactory = GetNotificationsUseCase_Factory.create(notificationsRepositoryProvider);

		this.notificationsViewModelFactory = NotificationsViewModel_Factory.create(
				sharedPreferencesProviderFactory,
				authorizationRepositoryDelegate,
				dispatchersFactory,
				getConfigUseCaseFactory,
				resourceProviderFactory,
				observeNotificationCounterUseCaseFactory,
				getNotificationsUseCaseFactory,
				MarkNotificationAsReadUseCase_Factory.create(notificationsRepositoryProvider),
				logoutUseCaseFactory,
				sendEventUseCaseFactory,
				sendErrorEventUseCaseFactory,
				errorEventCreatorFactory,
				getUserUseCaseFactory,
				enableLandscapeUseCaseFactory);

		this.getSocialNetworkUrlUseCaseFactory =
				GetSocialNetworkUrlUseCase_Factory.create(
						sharedPreferencesProviderFactory, resourceProviderFactory);

		// Kept in a local rather than a field because only the login view-model factory uses it.
		RefreshUserTokenUseCase_Factory refreshUserTokenUseCaseFactory =
				RefreshUserTokenUseCase_Factory.create(
						userRepositoryProvider, authorizationRepositoryDelegate);

		// sendEventUseCaseFactory fills two constructor positions here as well. Since it is
		// unscoped, each position gets a separate SendEventUseCase.
		this.loginViewModelFactory =
				LoginViewModel_Factory.create(sharedPreferencesProviderFactory,
						getConfigUseCaseFactory,
						authorizationRepositoryDelegate,
						dispatchersFactory, getSocialNetworkUrlUseCaseFactory,
						sendEventUseCaseFactory,
						getConnectNetworksUseCaseFactory,
						resourceProviderFactory,
						refreshUserTokenUseCaseFactory,
						logoutUseCaseFactory,
						sendEventUseCaseFactory,
						sendErrorEventUseCaseFactory,
						errorEventCreatorFactory, getUserUseCaseFactory, enableLandscapeUseCaseFactory);

		// Keys are the view-model classes. Eight is the expected size and matches the eight puts.
		// A new screen's view model needs both its factory field and an entry here before
		// ViewModelFactory can be given it.
		this.viewModelFactoryProvider = SingleCheck.provider((Provider)
				ViewModelFactory_Factory.create(
						((MapProviderFactory.Builder) MapProviderFactory.builder(8))
								.put(PreConversationViewModel.class, (Provider) preConversationViewModelFactory)
								.put(ConversationFragmentViewModel.class,
										(Provider) conversationFragmentViewModelFactory)
								.put(ConversationActivityViewModel.class,
										(Provider) conversationActivityViewModelFactory)
								.put(CommentCreationViewModel.class, (Provider) commentCreationViewModelFactory)
								.put(SettingsViewModel.class, (Provider) settingsViewModelFactory)
								.put(ProfileViewModel.class, (Provider) profileViewModelFactory)
								.put(NotificationsViewModel.class, (Provider) notificationsViewModelFactory)
								.put(LoginViewModel.class, (Provider) loginViewModelFactory)
								.build()));

		// LandaZoAdsScope gets the shared AdProvider, the scoped ads repository and an inline
		// MarkAsShownInterstitialForConversation over that repository. The module's manager is
		// then built around it once per component.
		this.adsManagerProvider = DoubleCheck.provider((Provider) FlavorAndroidModule_ProvideAdsManagerFactory.create(androidModuleParam,
				LandaZoAdsScope_Factory.create(adsRepositoryProvider, sendEventUseCaseFactory,
						getConfigUseCaseFactory, sendErrorEventUseCaseFactory,
						MarkAsShownInterstitialForConversation_Factory.create(adsRepositoryProvider),
						errorEventCreatorFactory, adProviderProvider, resourceProviderFactory,
						getUserUseCaseFactory)));

	}

	/**
	 * Returns a fresh Builder each time. Components built from separate builders share no scoped
	 * instances.
	 */
	public static CoreComponent.Builder builder()
	{
		return new Builder();
	}

	/**
	 * Calls the module's wrapper method on every invocation, so each injected screen gets whatever
	 * AndroidModule returns for that call. The underlying ads manager is the scoped one, and the
	 * SDK manager comes straight from SdkModule.
	 */
	public final AdvertisementManager advertisementManager()
	{
		SpotAdsManager adsManager = adsManagerProvider.get();
		LandaZoSdkManager sdkManager = SdkModule_ProvideSdkManagerFactory.provideSdkManager(sdkModule);
		return AndroidModule_ProvideAdvertisementViewWrapperFactory.provideAdvertisementViewWrapper(androidModule,
				adsManager, sdkManager);
	}

	/**
	 * Hand-built twin of getConfigUseCaseFactory, with the same argument order. Each call makes a
	 * new use case and a new GetUserUseCase, but all of them read the scoped repositories. The
	 * cast is needed because the delegate is a raw DelegateFactory.
	 */
	public final GetConfigUseCase getConfigUseCase()
	{
		return new GetConfigUseCase((AuthorizationRepository) authorizationRepositoryDelegate.get(),
				configRepositoryProvider.get(), adsRepositoryProvider.get(), abTestGroupsRepositoryProvider.get(),
				new GetUserUseCase(userRepositoryProvider.get()));
	}

	/**
	 * Hand-built twin of resetLocalSessionDataUseCaseFactory. The preferences come from the module
	 * directly rather than through the factory, and the repositories are the scoped instances.
	 */
	public final ResetLocalSessionDataUseCase resetLocalSessionDataUseCase()
	{
		return new ResetLocalSessionDataUseCase(
				AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule),
				(AuthorizationRepository) authorizationRepositoryDelegate.get(), userRepositoryProvider.get(),
				adsRepositoryProvider.get());
	}

	/**
	 * Every activity and fragment inject method makes the same two calls: the shared
	 * ViewModelFactory, then the result of advertisementManager(). The generic type argument only
	 * pins which screen type may call each method.
	 */
	@Override
	public void injectCommentCreationActivity(BaseMvvmActivity<CommentCreationViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	@Override
	public void injectConversationActivity(BaseMvvmActivity<ConversationActivityViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	/**
	 * Fragment variant: it uses the fragment members injector but injects the same shared factory
	 * and an advertisement manager.
	 */
	@Override
	public void injectFragment(BaseMvvmFragment<PreConversationViewModel> fragment)
	{
		BaseMvvmFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
		BaseMvvmFragment_MembersInjector.injectAdvertisementManager(fragment, advertisementManager());
	}

	@Override
	public void injectFullFragment(BaseMvvmFragment<ConversationFragmentViewModel> fragment)
	{
		BaseMvvmFragment_MembersInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
		BaseMvvmFragment_MembersInjector.injectAdvertisementManager(fragment, advertisementManager());
	}

	@Override
	public void injectLoginActivity(BaseMvvmActivity<LoginViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	@Override
	public void injectNotificationActivity(BaseMvvmActivity<NotificationsViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	@Override
	public void injectProfileActivity(BaseMvvmActivity<ProfileViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	@Override
	public void injectSettingsActivity(BaseMvvmActivity<SettingsViewModel> activity)
	{
		BaseMvvmActivity_MembersInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
		BaseMvvmActivity_MembersInjector.injectAdvertisementManager(activity, advertisementManager());
	}

	/**
	 * Builds the manager's collaborators with direct constructors instead of factories.
	 * getConfigUseCase() runs three times and resetLocalSessionDataUseCase() twice, so those use
	 * cases are separate objects. Every repository, the AdProvider, the realtime service and the
	 * additional-configuration provider are the shared scoped instances. Because everything is
	 * resolved during the call, the authorization delegate must already be set, which the
	 * constructor guarantees.
	 */
	@Override
	public void injectLandaZo(LandaZoSdkManager sdkManager)
	{
		AndroidModule module = this.androidModule;
		// The preferences are requested from the module again for each collaborator below. Any
		// sharing therefore depends on AndroidModule.
		LandaZoSdkManager_MembersInjector.injectSharedPreferencesProvider(sdkManager,
				AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module));
		// Arguments are positional and must match LandaZoCoroutineScope's constructor.
		// LoadAdIdUseCase and SendEventUseCase receive the same AdProvider, so an ad id loaded
		// here is held by the provider the event sender reads.
		LandaZoSdkManager_MembersInjector.injectCoroutineScope(sdkManager,
				new LandaZoCoroutineScope(new StartSSOUseCase((AuthorizationRepository) authorizationRepositoryDelegate.get(),
						userRepositoryProvider.get(),
						AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module),
						new GetUserUseCase(userRepositoryProvider.get())),
						new CompleteSSOUseCase((AuthorizationRepository) authorizationRepositoryDelegate.get(),
								userRepositoryProvider.get()),
						getConfigUseCase(),
						new GetConversationCountersUseCase(conversationRepositoryProvider.get()),
						new SendEventUseCase(analyticsRepositoryProvider.get(), userRepositoryProvider.get(),
								new ReadingEventHelper(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module)),
								new GetAbTestGroupUseCase(abTestGroupsRepositoryProvider.get(), getConfigUseCase()),
								adProviderProvider.get(), getConfigUseCase(),
								new TrackEventDelegateUseCase(SdkModule_ProvideSdkManagerFactory.provideSdkManager(sdkModule))),
						new SendErrorEventUseCase(analyticsRepositoryProvider.get()),
						new ErrorEventCreator(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module),
								userRepositoryProvider.get(), new GetUserIdUseCase(userRepositoryProvider.get())),
						new LogoutUseCase((AuthorizationRepository) authorizationRepositoryDelegate.get(),
								resetLocalSessionDataUseCase()),
						new GetUserUseCase(userRepositoryProvider.get()),
						AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module),
						new LoadAdIdUseCase(adProviderProvider.get()),
						CoroutineModule_ProvideDispatchersFactory.provideDispatchers(coroutineModule),
						resetLocalSessionDataUseCase(),
						additionalConfigurationProvider.get()));
		// A different ReadingEventHelper from the one inside the scope's SendEventUseCase. Both
		// read the same preferences source from the module.
		LandaZoSdkManager_MembersInjector.injectReadingEventHelper(sdkManager,
				new ReadingEventHelper(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(module)));
		// The listener and the field injected next receive one realtime service, because the
		// provider is scoped.
		LandaZoSdkManager_MembersInjector.injectApplicationLifecycleListener(sdkManager,
				new OWApplicationLifecycleListener(realtimeDataServiceProvider.get()));
		LandaZoSdkManager_MembersInjector.injectRealtimeDataService(sdkManager, realtimeDataServiceProvider.get());
	}

	/**
	 * Modules stay null until set. build() then fills in defaults for all but AndroidModule.
	 * SdkModule and CoroutineModule have no setters and are always created fresh.
	 */
	public static final class Builder
			implements CoreComponent.Builder
	{
		public AndroidModule androidModule;

		public NetworkModule networkModule;

		public CoreRemoteModule remoteModule;

		public CoreRepositoryModule repositoryModule;

		public CoreServiceModule serviceModule;

		public LocalModule localModule;

		@Override
		public final CoreComponent.Builder androidModule(AndroidModule module)
		{
			// A null module fails here with a NullPointerException rather than later inside a
			// provider. Calling the setter again replaces the earlier module.
			androidModule = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public final CoreComponent build()
		{
			// Throws IllegalStateException naming AndroidModule if androidModule was never called.
			// It is the only module without a default.
			Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
			// Defaults are written back into the builder's fields. Calling build() a second time
			// therefore reuses these module instances for the new component, but not its scoped
			// singletons.
			if (networkModule == null)
			{
				networkModule = new NetworkModule();
			}
			if (remoteModule == null)
			{
				remoteModule = new CoreRemoteModule();
			}
			if (repositoryModule == null)
			{
				repositoryModule = new CoreRepositoryModule();
			}
			if (serviceModule == null)
			{
				serviceModule = new CoreServiceModule();
			}
			if (localModule == null)
			{
				localModule = new LocalModule();
			}
			// Argument order follows the constructor (android, sdk, coroutine, network, service,
			// remote, repository, local), not the order in which the null checks run.
			return new DaggerCoreComponent(androidModule, new SdkModule(), new CoroutineModule(), networkModule,
					serviceModule, remoteModule, repositoryModule, localModule);
		}

		@Override
		public final CoreComponent.Builder localModule(LocalModule module)
		{
			// Supplying a LocalModule replaces the default one build() would create; the other
			// setters below work the same way for their modules.
			localModule = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public final CoreComponent.Builder networkModule(NetworkModule module)
		{
			networkModule = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public final CoreComponent.Builder remoteModule(CoreRemoteModule module)
		{
			remoteModule = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public final CoreComponent.Builder repositoryModule(CoreRepositoryModule module)
		{
			repositoryModule = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public final CoreComponent.Builder serviceModule(CoreServiceModule module)
		{
			serviceModule = Preconditions.checkNotNull(module);
			return this;
		}
	}
}
