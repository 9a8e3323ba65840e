/*
 * Keeps one shared behavior graph, which reads its time from now(), together with the global,
 * LiveIntent and LiveRamp extents built through Factory.instance, plus app state: a weakly held
 * context, privacy, the acookie provider and callbacks. The first initialize call sets the context
 * and providers and adds the extents to the graph; every call records its config and pushes SDK
 * flags and remote features into the graph in one action. Only the first call then fetches the
 * advertising ID on an IO coroutine, registers a consent listener and requests the consent record
 * and acookie, after which every call requests acookies for its GUIDs. Once schedulePeriodicTimer
 * is called, a timer drives the global extent's tick each second.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import behaviorgraph.DateProvider
import behaviorgraph.Graph
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooFeatureConfig
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveRampUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.SyncUtils
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.vzm.mobile.acookieprovider.ACookieProvider
import java.lang.ref.WeakReference
import java.net.HttpCookie
import java.util.Locale
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the shared graph, its extents and app-level state such as context, privacy,
 * acookie provider and callbacks.
 */
open class Global : DateProvider {

    companion object {
        val logTag = Global::class.java.simpleName
        /**
         * A var, so it can be replaced; a new Global builds its own graph and extents.
         */
        var instance = Global()
    }

    /**
     * Initialization state.
     */
    var isInitialized = false

    /**
     * Assigned only by the first initialize call, and reading it earlier throws, which is why
     * currentConsentRecord checks it first.
     */
    open lateinit var privacy: IPrivacy

    private var contextRef: WeakReference<Context>? = null
    var context: Context?
        get() = contextRef?.get()
        set(value) {
            // Held weakly so this long-lived object does not keep a Context alive; assigning null
            // clears the reference.
            contextRef = if (value != null) WeakReference(value) else null
        }

    var aCookieProvider: ACookieProvider? = null

    var emailCallback: ((String) -> String)? = null

    var cookiesCallback: ((String) -> List<HttpCookie>)? = null

    /**
     * One Timer thread per Global, and its tasks run one after another on that thread.
     */
    val periodicTimer = Timer()

    /**
     * Although lazy, the extent fields below read graph during construction, so the graph exists
     * as soon as Global is built.
     */
    private val lazyGraph by lazy { Graph(this) }

    val graph get() = lazyGraph

    open val appSpaceId: String?
        get() = OathAnalytics.applicationSpaceId()

    /**
     * The lookup runs on Dispatchers.IO in a fresh scope, and completion is called on that
     * background thread with the info, or with null when the lookup throws.
     */
    open fun getAdvertisingIdInfo(context: Context, completion: (AdvertisingIdClient.Info?) -> Unit) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            val info = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                Debug.logException(logTag, "Failed to get AdvertisingIdInfo", e)
                null
            }
            completion(info)
        }
    }

    /**
     * Null until initialize has stored a context.
     */
    val appBundleIdentifier get() = context?.packageName

    /**
     * Null when no context is set or the package manager cannot find this package.
     */
    val appBundleVersion: String? get() {
        return try {
            context?.let { context ->
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    open fun schedulePeriodicTimer() {
        // Ticks at once and then every 1000 ms; each call adds another task, so two calls tick
        // twice per second.
        periodicTimer.schedule(object: java.util.TimerTask() {
            override fun run() {
                // An exception escaping run would end the Timer thread and cancel all later ticks,
                // so errors are swallowed here.
                try {
                    globalExtent.timerTick.updateWithAction()
                } catch (e: Exception) {
                }
            }
        }, 0, 1000)
    }

    fun getSharedPreferences(): SharedPreferences? {
        // Uses the private preferences file named after the package, or null before a context is
        // set.
        return context?.let {
            it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE)
        }
    }

    /**
     * (User Consent) IAB TCF String.
     */
    val tcfString: String? get() = getSharedPreferences()?.getString("IABTCF_TCString", null)

    /**
     * (User Consent) CCPA US Privacy String.
     */
    val usPrivacyString: String? get() = getSharedPreferences()?.getString("IABUSPrivacy_String", null)

    val currentLocale: Locale get() = Locale.getDefault()

    val currentConsentRecord: ConsentRecord?
        get() {
            // privacy is lateinit, so reading it before initialize would throw; this check returns
            // null instead.
            if (!this::privacy.isInitialized) {
                Log.d(logTag, "Current Consent Record is null as PrivacyTrapsManager is not initialized yet")
                return null
            }

            return privacy.currentConsentRecord
        }

    /**
     * These run in declaration order during construction; both provider extents receive
     * globalExtent, so it must be created first.
     */
    val globalExtent = Factory.instance.globalExtent(graph)
    val liveIntentExtent = Factory.instance.liveIntentExtent(graph, globalExtent)
    val liveRampExtent = Factory.instance.liveRampExtent(graph, globalExtent)
    val analytics = Factory.instance.analytics()

    /**
     * initialize calls this inside its single graph action, so every setting below is applied
     * within that one action; each call updates every listed resource, with the second argument
     * passed to the config getter as its default.
     */
    fun updateFeatures(featuresConfig: YahooFeatureConfig) {
        // LiveIntent settings: feature switch, early refresh rate, retry backoff list and control
        // bucket size.
        with(liveIntentExtent) {
            featureEnabledRemoteConfig.update(
                featuresConfig.getBoolean(
                    "liveIntentFeatureEnabled",
                    true
                )
            )
            earlyRefreshRelativeRate.update(
                featuresConfig.getDouble(
                    "liveIntentEarlyRefreshRate",
                    0.95
                )
            )
            retryTimes.update(
                featuresConfig.getObject(
                    "liveIntentRetryBackoff",
                    LiveIntentUtils.DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS
                )
            )
            controlBucketSize.update(
                featuresConfig.getDouble("liveIntentControlBucketSize",
                    0.02))
        }
        // LiveRamp settings: feature switch, expirations, consent-refresh envelope dropping, both
        // control bucket sizes, retry backoff and the status codes treated as envelopes
        // unavailable.
        with(liveRampExtent) {
            featureEnabledRemoteConfig.update(
                featuresConfig.getBoolean(
                    "liveRampFeatureEnabled",
                    true
                )
            )
            noConsentExpirationTime.update(
                featuresConfig.getLong(
                    "liveRampNoConsentExpiration",
                    86400000L
                )
            )
            envelopesUnavailableExpirationTime.update(
                featuresConfig.getLong(
                    "liveRampEnvelopesUnavailableExpiration",
                    86400000L
                )
            )
            dropEnvelopesOnConsentRefresh.update(
                featuresConfig.getBoolean(
                    "liveRampConsentRefreshDropEnvelopes",
                    false
                )
            )
            controlPairIdBucketSizePercent.update(
                featuresConfig.getDouble(
                    "liveRampPairIdControlBucketSizePercent",
                    0.02
                )
            )
            controlRampIdBucketSizePercent.update(
                featuresConfig.getDouble(
                    "liveRampRampIdControlBucketSizePercent",
                    0.02
                )
            )
            retryTimes.update(
                featuresConfig.getObject(
                    "liveRampRetryBackoff",
                    LiveRampUtils.DEFAULT_LIST_OF_RETRY_BACKOFF_TIMES_IN_SECONDS
                )
            )
            envelopesExpirationTime.update(
                featuresConfig.getLong(
                    "liveRampExpiration",
                    1209600000L
                )
            )
            envelopesUnavailableStatusCodes.update(
                featuresConfig.getObject(
                    "liveRampEnvelopesUnavailableCodes",
                    LiveRampUtils.DEFAULT_ENVELOPES_UNAVAILABLE_STATUS_CODES
                )
            )
        }
    }

    /**
     * Wall-clock milliseconds, which the graph uses as its clock through DateProvider.
     */
    override fun now() = System.currentTimeMillis()

    fun initialize(
        context: Context,
        yahooAxidConfig: YahooAxidConfig,
        enableLiveIntent: Boolean?,
        enableLiveRamp: Boolean?,
        featuresConfig: YahooFeatureConfig?
    ) {
        // Set only by the call that finds isInitialized false inside the synchronizedWrapper
        // block, so the one-time work after it runs for that call alone.
        var firstInitialization = false
        SyncUtils.synchronizedWrapper(this) {
            if (isInitialized) {
                // Only the lambda is exited, so later calls skip setup but still add their config
                // and push updates below.
                return@synchronizedWrapper
            }

            isInitialized = true
            firstInitialization = true
            // The application context is stored so no activity is held, while the providers below
            // get the context as passed.
            this.context = context.applicationContext
            aCookieProvider = Factory.instance.aCookieProvider(context)
            privacy = Factory.instance.privacy(context)
            graph.setAutomaticResourceNaming(true)
            try {
                // Global is added first because both provider extents are built on it; a failure
                // is only logged and isInitialized stays true, so later calls do not retry this
                // setup.
                graph.action(null) {
                    globalExtent.addToGraph()
                    liveIntentExtent.addToGraph()
                    liveRampExtent.addToGraph()
                }
            } catch (e: Exception) {
                Debug.logException(logTag, "Graph initialization failed", e)
            }
        }
        // Runs on every call, so each caller's config is kept in the list.
        YahooAxidManager.yahooAxidConfigList.add(yahooAxidConfig)

        try {
            // A failure here is logged and not rethrown, so initialize carries on.
            graph.action(null) {
                // Unset flags keep the extents' SDK config as it is.
                globalExtent.sdkInitialization.update(yahooAxidConfig)
                enableLiveIntent?.let { liveIntentExtent.featureEnabledSdkConfig.update(it) }
                enableLiveRamp?.let { liveRampExtent.featureEnabledSdkConfig.update(it) }
                featuresConfig?.let { updateFeatures(it) }
            }
        } catch (e: Exception) {
            Debug.logException(logTag, "Initialize graph updates failed", e)
        }

        // Only the first call fetches the AAID, registers the consent listener and requests the
        // consent record and acookie.
        if (firstInitialization) {
            // Completion runs on an IO thread, so it opens its own graph action; aaid and optout
            // are null when the lookup failed, and aaidFetchComplete becomes true either way.
            getAdvertisingIdInfo(context) { info ->
                val aaid = info?.id
                val optout = info?.isLimitAdTrackingEnabled
                try {
                    graph.action(null) {
                        globalExtent.aaid.update(aaid)
                        globalExtent.isLimitedAdTrackingEnabled.update(optout)
                        globalExtent.aaidFetchComplete.update(true)
                    }
                } catch (e: Exception) {
                    Debug.logException(logTag, "Failed to update AAID fetch complete, error", e)
                }
            }

            privacy.registerConsentListener(object : IAnyAccountConsentListener {
                override fun onConsentChanged(record: ConsentRecord) {
                    // Any consent change, for any account, refetches the current account's record
                    // rather than using the record passed in.
                    YahooAxidManager.getAndUpdateConsentRecordForCurrentAccount()
                }
            })
            YahooAxidManager.getAndUpdateConsentRecordForCurrentAccount()
            YahooAxidManager.getAndUpdateACookieForCurrentAccount()
        }

        // When the config names no GUIDs, the current account's GUID, if known, is added; for
        // example an empty guidList with current GUID g1 becomes [g1], giving one acookie request.
        val currentAccountGuid = YahooAxidManager.getCurrentConsentRecord()?.guid
        with(yahooAxidConfig) {
            Log.d(logTag, "initialize(): Current Account GUID: $currentAccountGuid")
            if (currentAccountGuid != null && guidList.isEmpty()) {
                guidList.add(currentAccountGuid)
            }
            // One acookie request is made per listed GUID, each with this call's config.
            for (guid in guidList) {
                YahooAxidManager.getAndUpdateACookieByGuid(guid, yahooAxidConfig)
            }
        }
    }
}
