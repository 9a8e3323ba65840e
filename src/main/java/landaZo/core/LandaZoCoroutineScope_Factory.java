/*
 * Dagger factory that produces LandaZoCoroutineScope objects from fourteen providers covering SSO,
 * config, counters, events, errors, logout, user, preferences, ad id, dispatchers, session reset
 * and additional configuration. Control runs from create, which only wraps the providers, through
 * the constructor that stores them, to get. Get resolves one value from each provider and passes
 * all fourteen to newInstance, the one place here that calls the LandaZoCoroutineScope
 * constructor. Callers that already hold the dependencies can call newInstance by hand. No
 * provider is touched before get.
 */
package landaZo.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.usecase.CompleteSSOUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConversationCountersUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LoadAdIdUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.StartSSOUseCase;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * Dagger factory for LandaZoCoroutineScope. Every get resolves all fourteen providers again and
 * builds a new scope. This class holds no instance, so any sharing of instances depends on the
 * injected providers.
 */
public final class LandaZoCoroutineScope_Factory
implements Factory<LandaZoCoroutineScope> {
    /**
     * Fields are declared alphabetically but assigned from constructor parameters in a different
     * order. Each field keeps the provider passed under the same name. All are final, so a factory
     * never switches providers after construction.
     */
    public final Provider<AdditionalConfigurationProvider> additionalConfigurationProvider;
    public final Provider<CompleteSSOUseCase> completeSSOUseCase;
    public final Provider<DispatchersProvider> dispatchersProvider;
    public final Provider<ErrorEventCreator> errorEventCreator;
    public final Provider<GetConfigUseCase> getConfigUseCase;
    public final Provider<GetConversationCountersUseCase> getConversationCountersUseCase;
    public final Provider<GetUserUseCase> getUserUseCase;
    public final Provider<LoadAdIdUseCase> loadAdIdUseCase;
    public final Provider<LogoutUseCase> logoutUseCase;
    public final Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCase;
    public final Provider<SendErrorEventUseCase> sendErrorEventUseCase;
    public final Provider<SendEventUseCase> sendEventUseCase;
    public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;
    public final Provider<StartSSOUseCase> startSSOUseCase;

    /**
     * Only stores the providers, and nothing is resolved here. Parameter order follows the
     * LandaZoCoroutineScope constructor, not the alphabetical field order above. The types all
     * differ, so a swapped pair would fail to compile rather than mix up dependencies silently.
     */
    public LandaZoCoroutineScope_Factory(Provider<StartSSOUseCase> startSSOUseCase, Provider<CompleteSSOUseCase> completeSSOUseCase, Provider<GetConfigUseCase> getConfigUseCase, Provider<GetConversationCountersUseCase> getConversationCountersUseCase, Provider<SendEventUseCase> sendEventUseCase, Provider<SendErrorEventUseCase> sendErrorEventUseCase, Provider<ErrorEventCreator> errorEventCreator, Provider<LogoutUseCase> logoutUseCase, Provider<GetUserUseCase> getUserUseCase, Provider<SharedPreferencesProvider> sharedPreferencesProvider, Provider<LoadAdIdUseCase> loadAdIdUseCase, Provider<DispatchersProvider> dispatchersProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCase, Provider<AdditionalConfigurationProvider> additionalConfigurationProvider) {
        // Each assignment pairs a field with the parameter of the same name. A new dependency
        // needs a field plus an entry in this constructor, create, newInstance and get, placed at
        // the same position as in the LandaZoCoroutineScope constructor.
        this.startSSOUseCase = startSSOUseCase;
        this.completeSSOUseCase = completeSSOUseCase;
        this.getConfigUseCase = getConfigUseCase;
        this.getConversationCountersUseCase = getConversationCountersUseCase;
        this.sendEventUseCase = sendEventUseCase;
        this.sendErrorEventUseCase = sendErrorEventUseCase;
        this.errorEventCreator = errorEventCreator;
        this.logoutUseCase = logoutUseCase;
        this.getUserUseCase = getUserUseCase;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.loadAdIdUseCase = loadAdIdUseCase;
        this.dispatchersProvider = dispatchersProvider;
        this.resetLocalSessionDataUseCase = resetLocalSessionDataUseCase;
        this.additionalConfigurationProvider = additionalConfigurationProvider;
    }

    /**
     * Static wrapper around the constructor with an identical parameter list. It forwards the
     * fourteen providers unchanged and keeps nothing itself.
     */
    public static LandaZoCoroutineScope_Factory create(Provider<StartSSOUseCase> startSSOUseCase, Provider<CompleteSSOUseCase> completeSSOUseCase, Provider<GetConfigUseCase> getConfigUseCase, Provider<GetConversationCountersUseCase> getConversationCountersUseCase, Provider<SendEventUseCase> sendEventUseCase, Provider<SendErrorEventUseCase> sendErrorEventUseCase, Provider<ErrorEventCreator> errorEventCreator, Provider<LogoutUseCase> logoutUseCase, Provider<GetUserUseCase> getUserUseCase, Provider<SharedPreferencesProvider> sharedPreferencesProvider, Provider<LoadAdIdUseCase> loadAdIdUseCase, Provider<DispatchersProvider> dispatchersProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCase, Provider<AdditionalConfigurationProvider> additionalConfigurationProvider) {
        return new LandaZoCoroutineScope_Factory(startSSOUseCase, completeSSOUseCase, getConfigUseCase, getConversationCountersUseCase, sendEventUseCase, sendErrorEventUseCase, errorEventCreator, logoutUseCase, getUserUseCase, sharedPreferencesProvider, loadAdIdUseCase, dispatchersProvider, resetLocalSessionDataUseCase, additionalConfigurationProvider);
    }

    /**
     * Builds a scope directly from resolved dependencies without touching any provider. Argument
     * order must match the LandaZoCoroutineScope constructor exactly.
     */
    public static LandaZoCoroutineScope newInstance(StartSSOUseCase startSSOUseCase, CompleteSSOUseCase completeSSOUseCase, GetConfigUseCase getConfigUseCase, GetConversationCountersUseCase getConversationCountersUseCase, SendEventUseCase sendEventUseCase, SendErrorEventUseCase sendErrorEventUseCase, ErrorEventCreator errorEventCreator, LogoutUseCase logoutUseCase, GetUserUseCase getUserUseCase, SharedPreferencesProvider sharedPreferencesProvider, LoadAdIdUseCase loadAdIdUseCase, DispatchersProvider dispatchersProvider, ResetLocalSessionDataUseCase resetLocalSessionDataUseCase, AdditionalConfigurationProvider additionalConfigurationProvider) {
        return new LandaZoCoroutineScope(startSSOUseCase, completeSSOUseCase, getConfigUseCase, getConversationCountersUseCase, sendEventUseCase, sendErrorEventUseCase, errorEventCreator, logoutUseCase, getUserUseCase, sharedPreferencesProvider, loadAdIdUseCase, dispatchersProvider, resetLocalSessionDataUseCase, additionalConfigurationProvider);
    }

    /**
     * Nothing is cached between calls, so two calls to get yield two distinct scope objects even
     * when every provider hands back shared dependencies.
     */
    @Override
    public LandaZoCoroutineScope get() {
        // Providers are resolved left to right in constructor order, starting with startSSOUseCase
        // and ending with additionalConfigurationProvider. If the twelfth (dispatchersProvider)
        // throws, the first eleven have already been resolved, the last two are never asked, and
        // the exception leaves get with no scope built. This method checks nothing, so a null
        // returned by any provider goes straight into newInstance.
        return LandaZoCoroutineScope_Factory.newInstance(this.startSSOUseCase.get(), this.completeSSOUseCase.get(), this.getConfigUseCase.get(), this.getConversationCountersUseCase.get(), this.sendEventUseCase.get(), this.sendErrorEventUseCase.get(), this.errorEventCreator.get(), this.logoutUseCase.get(), this.getUserUseCase.get(), this.sharedPreferencesProvider.get(), this.loadAdIdUseCase.get(), this.dispatchersProvider.get(), this.resetLocalSessionDataUseCase.get(), this.additionalConfigurationProvider.get());
    }
}
