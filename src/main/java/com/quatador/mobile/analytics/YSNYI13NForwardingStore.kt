/*
 * Forwards Snoopy events, global parameters and parameter removals to the shared YI13N instance.
 * The full constructor sets up that instance from properties built from the space id, environment,
 * app name and log level. store copies each event, adds container and sequence params, builds
 * YI13N page params and picks the YI13N call by event type. Timed events are paired across calls:
 * a START event is kept in startEvents, and the matching END logs it with elapsed time and drops
 * the entry. Console logging of events and parameters happens only at Basic level or above.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.content.res.Resources

import androidx.annotation.VisibleForTesting

import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator.LifecycleEvent
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.uda.yi13n.LinkViews
import com.yahoo.uda.yi13n.PageParams
import com.yahoo.uda.yi13n.YI13N

import java.util.Locale
import java.util.Properties

/**
 * Snoopy store that forwards all the events to YI13N
 */
class YSNYI13NForwardingStore : YSNEventStore {

    /**
     * Defaults to None, so a store built with the no-arg constructor logs nothing. It is compared
     * by its val against Basic and Verbose.
     */
    private var logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone

    override val validReasonCodeForStore: Int
        get() = 2

    /**
     * Map of started timed events keyed by event name and timed event id
     */
    private val startEvents = HashMap<String, YSNEvent>()

    /**
     * Stays null with the no-arg constructor, in which case initProperties always chooses PROD
     * devmode.
     */
    private var environment: YSNSnoopy.YSNEnvironment? = null

    constructor()

    constructor(application: Application, context: Context, spaceId: Long,
                environment: YSNSnoopy.YSNEnvironment, enableLocationTracking: Boolean,
                logLevel: YSNSnoopy.YSNLogLevel, delayedForwarding: Boolean) {
        // This must be assigned before initProperties runs, because that method reads it to choose
        // STAGING or PROD.
        this.environment = environment
        this.logLevel = logLevel
        val appName = getApplicationName(context)

        val properties = initProperties(spaceId, appName, enableLocationTracking, logLevel, delayedForwarding)

        // An init failure is reported through SnoopyUtils instead of being thrown, so construction
        // still succeeds. Later getYI13NInstance calls will throw if no instance was created.
        try {
            YSNYI13NUtil.initYI13NInstance(application, properties)
        } catch (cause: Exception) {
            SnoopyUtils.logException(IllegalStateException(cause.message), environment)
        }

        if (logLevel.`val` >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.`val`) {
            Log.d(TAG, "Forwarding store initialized")
        }
    }

    fun initProperties(spaceId: Long, appName: String?, enableLocationTracking: Boolean,
                       logLevel: YSNSnoopy.YSNLogLevel, delayedForwarding: Boolean): Properties {
        val properties = Properties()
        properties.setProperty("appspid", "$spaceId")

        if (environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            properties.setProperty("devmode", YI13N.DevMode.STAGING.toString())
        } else {
            properties.setProperty("devmode", YI13N.DevMode.PROD.toString())
        }

        // Delayed forwarding sets flushfreq to 3600. Without it, the key is left unset.
        if (delayedForwarding) {
            properties.setProperty("flushfreq", 3600.toString())
        }

        properties.setProperty("enable_location_logging", enableLocationTracking.toString())

        properties.setProperty("appname", appName)

        // Console logging is enabled only at Verbose level. For example, Basic or None gives
        // "false".
        if (logLevel.`val` < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.`val`) {
            properties.setProperty("enable_console_logging", "false")
        } else {
            properties.setProperty("enable_console_logging", "true")
        }
        return properties
    }

    @VisibleForTesting
    fun getApplicationName(context: Context): String? {
        val applicationInfo = context.applicationInfo
        if (applicationInfo != null) {
            val stringId = applicationInfo.labelRes
            // A labelRes of 0 means there is no string resource, so the label is loaded through
            // the package manager. A resource id that can't be found falls back the same way after
            // a warning.
            return if (stringId == 0) {
                applicationInfo.loadLabel(context.packageManager).toString()
            } else {
                try {
                    context.getString(stringId)
                } catch (resourceNotFoundException: Resources.NotFoundException) {
                    Log.w(TAG, "Resource id not found!")
                    applicationInfo.loadLabel(context.packageManager).toString()
                }
            }
        }
        // Returns null only when the context has no application info.
        return null
    }

    override fun store(yEvent: YSNEvent) {

        // Ensures the caller's event has a params map before it is copied. This mutates the
        // incoming event.
        if (yEvent.params == null) {
            yEvent.params = HashMap()
        }

        // Works on a copy but keeps the timed subtype, so the START and END branches still see a
        // YSNTimedEvent.
        val event = if (yEvent is YSNTimedEvent) YSNTimedEvent(yEvent) else YSNEvent(yEvent)

        val params = event.params

        val eventName = event.eventName

        // These keys are written into the copy's params, which getStandardEventParameters reads
        // next, so they reach YI13N. sdk_name is added only when it is non-null.
        if (params != null) {
            params["container_type"] = event.containerType
            params["container_state"] = event.containerState
            params["snpy_event_seq_id"] = event.seqId
            event.sdkName?.let { params["sdk_name"] = it }
        }

        // Create YI13n standard params from event, add misc params like user interaction
        val pageParams = getStandardEventParameters(event)

        val linkViews = event.linkViews
        // Link views are wrapped only when present, and that decides whether the YI13N overload
        // with link views is used.
        val cLinkViews = if (linkViews != null) LinkViews(linkViews) else null



        when (event.eventType) {
            // A positive spaceId is passed explicitly. Zero or a negative value uses the overload
            // without it; for example, spaceId 0 calls logScreenview(eventName, pageParams).
            YSNSnoopy.YSNEventType.SCREENVIEW -> if (event.spaceId > 0) {
                if (cLinkViews != null) {
                    YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, event.spaceId, pageParams, cLinkViews)
                } else {
                    YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, event.spaceId, pageParams)
                }
            } else {
                YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, pageParams)
            }
            // Same rule as screenviews: only a spaceId above 0 is passed to logEvent.
            YSNSnoopy.YSNEventType.STANDARD, YSNSnoopy.YSNEventType.SEARCH, YSNSnoopy.YSNEventType.SHARE -> if (event.spaceId > 0L) {
                if (cLinkViews != null) {
                    YSNYI13NUtil.getYI13NInstance().logEvent(event.spaceId, eventName, pageParams, cLinkViews)
                } else {
                    YSNYI13NUtil.getYI13NInstance().logEvent(event.spaceId, eventName, pageParams)
                }
            } else {
                YSNYI13NUtil.getYI13NInstance().logEvent(eventName, pageParams)
            }
            YSNSnoopy.YSNEventType.LIFECYCLE -> YSNYI13NUtil.getYI13NInstance().logLifeCycleEvent(getLifecycleEventType(event), pageParams)
            // START logs nothing. It starts the timer and stores the event under eventName plus
            // "_" plus the timed id, or under eventName alone when the id is null or empty. For
            // example, "load" with id "7" is stored as "load_7", and a second START with the same
            // key replaces the first.
            YSNSnoopy.YSNEventType.START -> if (event is YSNTimedEvent) {
                event.start()
                val timedEventID = event.timedEventID
                startEvents[if (!timedEventID.isNullOrEmpty()) eventName + '_'.toString() + timedEventID else eventName] = event
            }
            // An END with no stored START is dropped without logging. Elapsed time is read from
            // the START event and put into this copy's params before the page params are rebuilt,
            // so evtimed reaches YI13N. This call uses neither spaceId nor link views.
            YSNSnoopy.YSNEventType.END -> if (event is YSNTimedEvent) {
                val timedEventID = event.timedEventID
                val id = if (!timedEventID.isNullOrEmpty()) eventName + '_'.toString() + timedEventID else eventName
                val startEvent = startEvents[id] as YSNTimedEvent?
                if (startEvent != null) {
                    val evTimed = startEvent.timeSinceEventCreation
                    params?.put("evtimed", evTimed)
                    YSNYI13NUtil.getYI13NInstance().logEvent(eventName, getStandardEventParameters(event))
                    startEvents.remove(id)
                }
            }
            // Click events always pass spaceId, even when it is 0 or negative.
            YSNSnoopy.YSNEventType.CLICK ->
                // Create click info
                YSNYI13NUtil.getYI13NInstance().logClick(event.spaceId, pageParams,
                        SnoopyUtils.getClickInfoFromMap(event.clickInfoMap))
            else -> {
            }
        }

        if (logLevel.`val` >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.`val`) {
            YSNLogger.logEvent(event)
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    fun getStartEventsMap(): Map<String, YSNEvent> {
        return startEvents
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getStandardEventParameters(event: YSNEvent): PageParams {
        // Starts from the event's params, or from an empty PageParams when the conversion yields
        // null. It then adds scrnname for screenviews, and usergenf and etrg for every event.
        var params: PageParams? = SnoopyUtils.getPageParamsFromMap(event.params)
        if (params == null) {
            params = PageParams()
        }
        if (event.eventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            params.addPair("scrnname", event.eventName)
        }
        params.addPair("usergenf", event.fromUserInteraction)
        params.addPair("etrg", event.eventTrigger)
        return params
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getLifecycleEventType(event: YSNEvent): YI13N.LifeCycleEventType {
        // The event name is upper-cased with the English locale, so "app_act" becomes APP_ACT. A
        // name matching no LifecycleEvent makes valueOf throw IllegalArgumentException.
        val phase: LifecycleEvent = LifecycleEvent.valueOf(event.eventName.toUpperCase(Locale.ENGLISH))
        return when (phase) {
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_ACT -> YI13N.LifeCycleEventType.APP_ACTIVE
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_INACT -> YI13N.LifeCycleEventType.APP_INACTIVE
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_START -> YI13N.LifeCycleEventType.APP_START
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_STOP -> YI13N.LifeCycleEventType.APP_STOP
        }
    }

    /**
     * Like every YI13N call here, this throws IllegalStateException if YI13N was never
     * initialized.
     */
    override fun setGlobalParameter(key: String, value: String?) {
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value)
        if (logLevel.`val` >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.`val`) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun setGlobalParameter(key: String, value: Int?) {
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value)
        if (logLevel.`val` >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.`val`) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun removeGlobalParameterWithKey(key: String) {
        YSNYI13NUtil.getYI13NInstance().removeBatchParam(key)
        if (logLevel.`val` >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.`val`) {
            YSNLogger.logInfo("Remove batch - $key")
        }
    }

    companion object {
        private val TAG = YSNYI13NForwardingStore::class.java.simpleName
    }
}
