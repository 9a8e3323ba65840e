package com.quatador.mobile.privacy

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

/**
 * ViewModel class to handle lifecycle listening and network calls for privacy links
 */
class PrivacySettingsViewModel(application: Application) : AndroidViewModel(application),
        IPrivacyLinksListener, LifecycleObserver {
            private val loadingStateLazy = lazy {
        MutableLiveData<Boolean>()
    }
    private val observableLinksListLazy = lazy {
        MutableLiveData<List<PrivacyLinksData.PrivacyLinkItem>>()
    }
    val loadingState: MutableLiveData<Boolean>
        get() = loadingStateLazy.value
    val observableLinksList: MutableLiveData<List<PrivacyLinksData.PrivacyLinkItem>>
        get() = observableLinksListLazy.value
    var privacyAccount: IPrivacyAccount? = null
    /**
     * Set from outside. Consumed by the next onResume, which fires onDismissPrivacyLink once.
     */
    var shouldFetchTrapOnLinkDismiss = false

    /**
     * Register for links updates upon lifecycle resume
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Links are loaded or fetched before the listener is registered.
        getPrivacyLinks(privacyAccount)
        trapsManager.registerPrivacyLinksListener(this)
        if (shouldFetchTrapOnLinkDismiss) {
            // Cleared before the call, so the dismissal is reported only once per set.
            shouldFetchTrapOnLinkDismiss = false
            trapsManager.onDismissPrivacyLink(privacyAccount)
        }
    }

    /**
     * Unregister from links updates upon lifecycle pause
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        trapsManager.unregisterPrivacyLinksListener(this)
    }

    /**
     * Method to build the final url of the privacy link item including consent params.
     * @param privacyLink the privacy link item to build the url accordingly
     * @param loginHint the string that needs to be injected into the url
     * @param callback the callback that receives the result of building the URL
     */
    fun buildPrivacyLinkFinalUrl(privacyLink: PrivacyLinksData.PrivacyLinkItem, loginHint: String?, callback: PrivacySession.Callback) {
        // A null account fails right away with a NullPointerException through the callback.
        privacyAccount?.let {
            PrivacyManager.prepareFinalGenericLink(
                    PrivacySession.Request.builder(getApplication())
                            .privacyAccount(it)
                            .loginHint(loginHint)
                            .callback(callback)
                            .let { builder ->
                                val brand = it.brand
                                // The brand is set only when known. Otherwise the builder's own
                                // value stands.
                                if (brand != null) {
                                    builder.brand(brand)
                                }

                                builder
                            }
                            .build(), privacyLink)
        } ?: callback.failure(NullPointerException("IPrivacyAccount is null"))
    }

    /**
     * Fetch the privacy links from the cache/network.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getPrivacyLinks(privacyAccount: IPrivacyAccount?) {
        // The cache is read with the argument, but the fetch below always uses
        // this.privacyAccount.
        val cachedPrivacyLinksData = trapsManager.getPrivacyLinksData(privacyAccount)
         if (shouldFetchConsentRecord(cachedPrivacyLinksData)) {
             shouldShowLoader(true)
             // The loader stays on until one of the listener callbacks posts a result.
             trapsManager.fetchConsentRecord(this.privacyAccount, true)
        } else {
            val links = cachedPrivacyLinksData?.links
            shouldShowLoader(false)
            sendLinksListToClient(links)
        }
    }

    /**
     * The consent record is fetched whenever the cached one needs a refresh. Otherwise it is fetched when
     * (1) the cached links are empty, or
     * (2) a brand is known and the brand of [linksData] differs from the brand of the account.
     * In any other scenario the cached links are used.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun shouldFetchConsentRecord(linksData: PrivacyLinksData?): Boolean {
        var shouldFetchConsentRecord = true
        // Null data and null links both count as empty.
        val isCachedLinksEmpty = linksData?.links?.isEmpty() ?: true

        // True means the cached record needs a refresh, so the method returns true whatever the
        // brand.
        val getExistingConsentRecordStatusResult = PrivacyCache.refreshConsentRecord(getApplication(), privacyAccount, true)

        if (!getExistingConsentRecordStatusResult) {
            val storedBrand = privacyAccount?.brand
            val isStoredBrandEmptyOrNull = storedBrand.isNullOrBlank()

            val responseBrand = linksData?.brand
            val isResponseBrandEmptyOrNull = responseBrand.isNullOrBlank()

            val isStoredAndResponseBrandNullOrEmpty = isStoredBrandEmptyOrNull && isResponseBrandEmptyOrNull

            // Case-insensitive, and true when both are null. For example, "Yahoo" and "yahoo"
            // match, while "" and null do not; that blank case is covered by the line above.
            val isBrandSame = linksData?.brand.equals(privacyAccount?.brand, true)

            // Example: account brand null, cached brand "", links non-empty gives no fetch.
            // Account brand "a", cached brand "b" gives a fetch.
            if ((isStoredAndResponseBrandNullOrEmpty || isBrandSame) && !isCachedLinksEmpty) {
                shouldFetchConsentRecord = false
            }
        }

        return shouldFetchConsentRecord
    }

    /**
     * Traps manager of the current application
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val trapsManager: IPrivacyTrapsManager
        get() = PrivacyTrapsManager.with(getApplication())

    override fun onFailure(privacyAccount: IPrivacyAccount?, errorMsg: String?) {
        //Should update only if the failure is for the same account
        if (PrivacyCache.getGuid(this.privacyAccount) == PrivacyCache.getGuid(privacyAccount)) {
            shouldShowLoader(false)
            sendLinksListToClient(null)
        }
    }

    override fun onPrivacyLinksChanged(privacyAccount: IPrivacyAccount?, linksData: PrivacyLinksData?) {
        //Should show the links only if update is for the same account
        if (PrivacyCache.getGuid(this.privacyAccount) == PrivacyCache.getGuid(privacyAccount)) {
            val resultLinksList = linksData?.links
            shouldShowLoader(false)
            sendLinksListToClient(resultLinksList)
        }
    }

    override fun onPrivacyLinksNotChanged(privacyAccount: IPrivacyAccount?) {
        //Should show the links only if update is for the same account
        if (PrivacyCache.getGuid(this.privacyAccount) == PrivacyCache.getGuid(privacyAccount)) {
            // Cached links are reposted only when nothing is shown yet. Otherwise the current list
            // is kept.
            if (shouldPostDuplicateLinks()) {
                val cachedPrivacyLinksData = trapsManager.getPrivacyLinksData(this.privacyAccount)
                val links = cachedPrivacyLinksData?.links
                shouldShowLoader(false)
                sendLinksListToClient(links)
            } else {
                shouldShowLoader(false)
            }
        }
    }

    /**
     * Posts the [listOfLinks] to the [observableLinksList] LiveData object.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun sendLinksListToClient(listOfLinks: List<PrivacyLinksData.PrivacyLinkItem>?) {
        // postValue works from any thread. Several posts before the main thread runs deliver only
        // the last one.
        observableLinksList.postValue(listOfLinks)
    }

    /**
     * Function to handle decision making for whether an existing list of links should be posted to the observable or not. If
     * there are links present in the observable, no duplicate list is posted. However if there's no previous list of links,
     * the existing values from the device cache should be posted.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun shouldPostDuplicateLinks(): Boolean {
        // Reflects only values already delivered. A postValue still pending is not seen.
        return observableLinksList.value.isNullOrEmpty()
    }

    /**
     * Function to decide whether the loading state for fetching links should be shown or not.
     * @param shouldBeShown the boolean to set the loadingState
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun shouldShowLoader(shouldBeShown: Boolean) {
        loadingState.postValue(shouldBeShown)
    }
}
