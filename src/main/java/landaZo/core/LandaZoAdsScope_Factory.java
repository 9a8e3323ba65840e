/*
 * Dagger factory that turns nine providers into LandaZoAdsScope objects. The static create wraps
 * the providers in a factory and the constructor stores them. Later, get pulls one value from each
 * provider and hands the nine results to newInstance, which calls the LandaZoAdsScope constructor.
 * Code that already holds resolved dependencies can call newInstance directly and skip the
 * providers. Nothing is resolved at construction, so a provider that is not ready yet only causes
 * trouble once get runs.
 */
package landaZo.core;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.android.ads.AdProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.utils.ResourceProvider;

/**
 * Dagger factory for LandaZoAdsScope. Every get resolves all nine providers again and builds a new
 * instance. Any reuse of instances comes from the providers passed in, not from this class.
 */
public final class LandaZoAdsScope_Factory
implements Factory<LandaZoAdsScope> {
    /**
     * Each provider field is final and set once from the constructor parameter of the same name.
     * Because get dereferences all nine, a null provider here makes get throw
     * NullPointerException.
     */
    public final Provider<AdProvider> adProvider;
    public final Provider<AdsRepository> adsRepository;
    public final Provider<ErrorEventCreator> errorEventCreator;
    public final Provider<GetConfigUseCase> getConfigUseCase;
    public final Provider<GetUserUseCase> getUserUseCase;
    public final Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversation;
    public final Provider<ResourceProvider> resourceProvider;
    public final Provider<SendErrorEventUseCase> sendErrorEventUseCase;
    public final Provider<SendEventUseCase> sendEventUseCase;

    /**
     * Only stores the providers, and none is queried until get is called. Parameter order follows
     * the LandaZoAdsScope constructor, not the field order above.
     */
    public LandaZoAdsScope_Factory(Provider<AdsRepository> adsRepository, Provider<SendEventUseCase> sendEventUseCase, Provider<GetConfigUseCase> getConfigUseCase, Provider<SendErrorEventUseCase> sendErrorEventUseCase, Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversation, Provider<ErrorEventCreator> errorEventCreator, Provider<AdProvider> adProvider, Provider<ResourceProvider> resourceProvider, Provider<GetUserUseCase> getUserUseCase) {
        this.adsRepository = adsRepository;
        this.sendEventUseCase = sendEventUseCase;
        this.getConfigUseCase = getConfigUseCase;
        this.sendErrorEventUseCase = sendErrorEventUseCase;
        this.markAsShownInterstitialForConversation = markAsShownInterstitialForConversation;
        this.errorEventCreator = errorEventCreator;
        this.adProvider = adProvider;
        this.resourceProvider = resourceProvider;
        this.getUserUseCase = getUserUseCase;
    }

    /**
     * Static entry point that forwards its nine arguments to the constructor unchanged and in the
     * same order. It adds no checks of its own.
     */
    public static LandaZoAdsScope_Factory create(Provider<AdsRepository> adsRepository, Provider<SendEventUseCase> sendEventUseCase, Provider<GetConfigUseCase> getConfigUseCase, Provider<SendErrorEventUseCase> sendErrorEventUseCase, Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversation, Provider<ErrorEventCreator> errorEventCreator, Provider<AdProvider> adProvider, Provider<ResourceProvider> resourceProvider, Provider<GetUserUseCase> getUserUseCase) {
        return new LandaZoAdsScope_Factory(adsRepository, sendEventUseCase, getConfigUseCase, sendErrorEventUseCase, markAsShownInterstitialForConversation, errorEventCreator, adProvider, resourceProvider, getUserUseCase);
    }

    /**
     * Builds from dependencies that are already resolved, bypassing the providers. Argument order
     * must match the LandaZoAdsScope constructor.
     */
    public static LandaZoAdsScope newInstance(AdsRepository adsRepository, SendEventUseCase sendEventUseCase, GetConfigUseCase getConfigUseCase, SendErrorEventUseCase sendErrorEventUseCase, MarkAsShownInterstitialForConversation markAsShownInterstitialForConversation, ErrorEventCreator errorEventCreator, AdProvider adProvider, ResourceProvider resourceProvider, GetUserUseCase getUserUseCase) {
        return new LandaZoAdsScope(adsRepository, sendEventUseCase, getConfigUseCase, sendErrorEventUseCase, markAsShownInterstitialForConversation, errorEventCreator, adProvider, resourceProvider, getUserUseCase);
    }

    @Override
    public LandaZoAdsScope get() {
        // Java evaluates the arguments left to right, so providers are queried in constructor
        // order, from adsRepository to getUserUseCase. If one throws, say the seventh
        // (adProvider), the first six have already been resolved, the last two are never called
        // and no scope is built.
        return LandaZoAdsScope_Factory.newInstance(this.adsRepository.get(), this.sendEventUseCase.get(), this.getConfigUseCase.get(), this.sendErrorEventUseCase.get(), this.markAsShownInterstitialForConversation.get(), this.errorEventCreator.get(), this.adProvider.get(), this.resourceProvider.get(), this.getUserUseCase.get());
    }
}
