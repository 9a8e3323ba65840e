/*
 * Dagger members injector that completes a LandaZoSdkManager after it has been constructed
 * elsewhere. Create or the constructor stores five providers. InjectMembers then resolves each
 * provider once and hands the value to a matching static inject method, which writes one field on
 * the manager. The static inject methods can also be called one at a time with values already
 * resolved.
 */
package landaZo.core;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.RealtimeDataService;

/**
 * Dagger members injector. It fills five fields of a LandaZoSdkManager that already exists instead
 * of constructing one.
 */
public final class LandaZoSdkManager_MembersInjector
implements MembersInjector<LandaZoSdkManager> {
    /**
     * Each provider is resolved once per injectMembers call, so injecting two managers asks every
     * provider twice. Whether the two managers share objects depends on how each provider is
     * bound.
     */
    public final Provider<OWApplicationLifecycleListener> applicationLifecycleListener;
    public final Provider<LandaZoCoroutineScope> coroutineScope;
    public final Provider<ReadingEventHelper> readingEventHelper;
    public final Provider<RealtimeDataService> realtimeDataService;
    public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

    public LandaZoSdkManager_MembersInjector(Provider<SharedPreferencesProvider> sharedPreferencesProvider, Provider<LandaZoCoroutineScope> coroutineScope, Provider<ReadingEventHelper> readingEventHelper, Provider<OWApplicationLifecycleListener> applicationLifecycleListener, Provider<RealtimeDataService> realtimeDataService) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.coroutineScope = coroutineScope;
        this.readingEventHelper = readingEventHelper;
        this.applicationLifecycleListener = applicationLifecycleListener;
        this.realtimeDataService = realtimeDataService;
    }

    /**
     * Returns the injector typed as the MembersInjector interface, holding the same five providers
     * in the constructor's order.
     */
    public static MembersInjector<LandaZoSdkManager> create(Provider<SharedPreferencesProvider> sharedPreferencesProvider, Provider<LandaZoCoroutineScope> coroutineScope, Provider<ReadingEventHelper> readingEventHelper, Provider<OWApplicationLifecycleListener> applicationLifecycleListener, Provider<RealtimeDataService> realtimeDataService) {
        return new LandaZoSdkManager_MembersInjector(sharedPreferencesProvider, coroutineScope, readingEventHelper, applicationLifecycleListener, realtimeDataService);
    }

    /**
     * The annotation names the fully qualified field this method writes. The method assigns that
     * field directly, so the field on LandaZoSdkManager must be visible from this package. All
     * five inject methods follow this pattern.
     */
    @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.applicationLifecycleListener")
    public static void injectApplicationLifecycleListener(LandaZoSdkManager landaZoSdkManager, OWApplicationLifecycleListener applicationLifecycleListener) {
        landaZoSdkManager.applicationLifecycleListener = applicationLifecycleListener;
    }

    @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.coroutineScope")
    public static void injectCoroutineScope(LandaZoSdkManager landaZoSdkManager, LandaZoCoroutineScope landaZoCoroutineScope) {
        landaZoSdkManager.coroutineScope = landaZoCoroutineScope;
    }

    @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.readingEventHelper")
    public static void injectReadingEventHelper(LandaZoSdkManager landaZoSdkManager, ReadingEventHelper readingEventHelper) {
        landaZoSdkManager.readingEventHelper = readingEventHelper;
    }

    @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.realtimeDataService")
    public static void injectRealtimeDataService(LandaZoSdkManager landaZoSdkManager, RealtimeDataService realtimeDataService) {
        landaZoSdkManager.realtimeDataService = realtimeDataService;
    }

    @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.sharedPreferencesProvider")
    public static void injectSharedPreferencesProvider(LandaZoSdkManager landaZoSdkManager, SharedPreferencesProvider sharedPreferencesProvider) {
        landaZoSdkManager.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    /**
     * The manager passed in must not be null, because every inject method dereferences it when
     * assigning.
     */
    @Override
    public void injectMembers(LandaZoSdkManager landaZoSdkManager) {
        // Fields are written in a fixed order: sharedPreferencesProvider, coroutineScope,
        // readingEventHelper, applicationLifecycleListener, realtimeDataService. Each provider is
        // resolved just before its own field is set. So if the third provider (readingEventHelper)
        // throws, the first two fields are already assigned and the last two keep whatever values
        // they had.
        LandaZoSdkManager_MembersInjector.injectSharedPreferencesProvider(landaZoSdkManager, this.sharedPreferencesProvider.get());
        LandaZoSdkManager_MembersInjector.injectCoroutineScope(landaZoSdkManager, this.coroutineScope.get());
        LandaZoSdkManager_MembersInjector.injectReadingEventHelper(landaZoSdkManager, this.readingEventHelper.get());
        LandaZoSdkManager_MembersInjector.injectApplicationLifecycleListener(landaZoSdkManager, this.applicationLifecycleListener.get());
        LandaZoSdkManager_MembersInjector.injectRealtimeDataService(landaZoSdkManager, this.realtimeDataService.get());
    }
}
