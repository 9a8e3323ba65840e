/*
 * Turns 13 Provider handles into SettingsViewModel instances. The constructor and create only
 * store them. get() resolves seven of them as constructor arguments, in the order
 * SettingsViewModel declares its parameters. It then resolves the six base handles and hands them
 * to BaseViewModel_MembersInjector. Nothing is cached, so each get() call yields a separate view
 * model.
 */
package landaZo.core.presentation.flow.settings;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;

/** Builds a SettingsViewModel from its constructor arguments, then sets the BaseViewModel fields. */
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Despite the name, this field holds a Provider wrapping a SharedPreferencesProvider. get()
   * unwraps it into the first constructor argument, which SettingsViewModel forwards to
   * BaseViewModel.
   */
  private final Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider;
  private final Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider;
  private final Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider;
  /**
   * Named like the wrapped type, but it holds a Provider of ResourceProvider. It becomes the
   * fourth argument, which SettingsViewModel passes to BaseViewModel after getConfigUseCase, so
   * its position differs between the two constructors.
   */
  private final Provider<landaZo.core.utils.ResourceProvider> resourceProvider;
  private final Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider;
  /**
   * This and the next field are the only two dependencies that SettingsViewModel keeps as its own
   * properties. The five before them are handed straight to BaseViewModel.
   */
  private final Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider;
  /**
   * The six base handles never reach the constructor; they are resolved only after the instance
   * exists, in declaration order.
   */
  private final Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider;
  private final Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider;
  private final Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider;
  private final Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider;
  /**
   * Stores the 13 handles without resolving any, so creating the factory does no dependency work.
   * A null handle is not rejected here and fails only when get() calls it.
   */
  public SettingsViewModel_Factory(Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.resourceProvider = resourceProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.getAdProviderTypeUseCaseProvider = getAdProviderTypeUseCaseProvider;
    this.updateAbTestGroupUseCaseProvider = updateAbTestGroupUseCaseProvider;
    this.baseLogoutUseCaseProvider = baseLogoutUseCaseProvider;
    this.baseSendEventUseCaseProvider = baseSendEventUseCaseProvider;
    this.baseSendErrorEventUseCaseProvider = baseSendErrorEventUseCaseProvider;
    this.baseErrorEventCreatorProvider = baseErrorEventCreatorProvider;
    this.baseUserUseCaseProvider = baseUserUseCaseProvider;
    this.baseEnableLandscapeUseCaseProvider = baseEnableLandscapeUseCaseProvider;
  }
  /**
   * Each call builds a fresh SettingsViewModel and asks every handle once. Whether dependencies
   * are shared across calls depends on each Provider's binding.
   */
  @Override public SettingsViewModel get() {
    // Arguments are resolved left to right. An exception from any Provider stops the remaining
    // ones, and no instance is created.
    SettingsViewModel instance = new SettingsViewModel(sharedPreferencesProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), resourceProvider.get(), getConfigUseCaseProvider.get(), getAdProviderTypeUseCaseProvider.get(), updateAbTestGroupUseCaseProvider.get());
    // These setters run after the constructor returns, so BaseViewModel code that runs during
    // construction cannot see these six values yet.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, baseLogoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, baseSendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, baseSendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, baseErrorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectUserUseCase(instance, baseUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, baseEnableLandscapeUseCaseProvider.get());
    // Returned only once all six injections are done, so callers never get an instance with the
    // base fields unset.
    return instance;
  }
  /**
   * Takes the same 13 parameters in the same order as the constructor and forwards them unchanged.
   */
  public static SettingsViewModel_Factory create(Provider<landaZo.core.data.source.preferences.SharedPreferencesProvider> sharedPreferencesProvider, Provider<landaZo.core.domain.repository.AuthorizationRepository> authorizationRepositoryProvider, Provider<landaZo.core.utils.coroutine.DispatchersProvider> dispatchersProvider, Provider<landaZo.core.utils.ResourceProvider> resourceProvider, Provider<landaZo.core.domain.usecase.GetConfigUseCase> getConfigUseCaseProvider, Provider<landaZo.core.domain.usecase.GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider, Provider<landaZo.core.domain.usecase.UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider, Provider<landaZo.core.domain.usecase.LogoutUseCase> baseLogoutUseCaseProvider, Provider<landaZo.core.domain.usecase.SendEventUseCase> baseSendEventUseCaseProvider, Provider<landaZo.core.domain.usecase.SendErrorEventUseCase> baseSendErrorEventUseCaseProvider, Provider<landaZo.core.data.utils.ErrorEventCreator> baseErrorEventCreatorProvider, Provider<landaZo.core.domain.usecase.GetUserUseCase> baseUserUseCaseProvider, Provider<landaZo.core.domain.usecase.EnableLandscapeUseCase> baseEnableLandscapeUseCaseProvider) {
    return new SettingsViewModel_Factory(sharedPreferencesProvider, authorizationRepositoryProvider, dispatchersProvider, resourceProvider, getConfigUseCaseProvider, getAdProviderTypeUseCaseProvider, updateAbTestGroupUseCaseProvider, baseLogoutUseCaseProvider, baseSendEventUseCaseProvider, baseSendErrorEventUseCaseProvider, baseErrorEventCreatorProvider, baseUserUseCaseProvider, baseEnableLandscapeUseCaseProvider);
  }
}
