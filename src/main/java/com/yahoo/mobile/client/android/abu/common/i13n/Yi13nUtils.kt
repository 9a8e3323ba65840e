/*
 * Sends screen-view and standard events to OathAnalytics and passes each one, as an Event, to
 * every registered Listener. Both logging methods build the parameter map the same way: library
 * defaults, the user-interaction flag, the space id if given, then the caller's custom parameters.
 * logScreenView also adds a screen_name entry, records currentScreen and leaves a crash
 * breadcrumb. The listener list is shared state: adding, removing and copying it are synchronized,
 * and notification walks a copy, so a listener can register or unregister while events are being
 * delivered.
 */
package com.yahoo.mobile.client.android.abu.common.i13n

import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import java.util.Locale

object Yi13nUtils {

    private val TAG = "Yi13nUtil"

    /**
     * Record the name of view that user is currently in.
     */
    @JvmStatic
    var currentScreen: String = ""
        /**
         * Only logScreenView changes this, and only after the event has been handed to
         * OathAnalytics.
         */
        private set

    private val listeners = mutableListOf<Listener>()

    @JvmStatic
    @JvmOverloads
    fun logScreenView(
        name: String,
        fromUserInteraction: Boolean,
        spaceId: Long? = null,
        params: Map<String, String>? = null
    ) {

        // If spaceId is null, the default map is used as it is and no space id is set.
        val eventParams = EventParamMap
            .withDefaults()
            .userInteraction(fromUserInteraction)
            .let { eventParamMap ->
                spaceId?.let { eventParamMap.eventSpaceId(it) } ?: eventParamMap
            }

        // Region
        val region = CommonModule.app.region.name.lowercase(Locale.getDefault())

        // screen_name is added first, so a caller entry with the same key replaces it. For
        // example, name "home" with params {screen_name: "x"} sends "x".
        val customParams =
            mutableMapOf<String, String>().apply {
                // Default key parameters
                put("screen_name", name)

                // Update with custom parameters
                params?.let { containedParams ->
                    containedParams.forEach { (key, value) ->
                        put(key, value)
                    }
                }
            }

        val screenViewParams = eventParams
            .customParams(customParams)
            .let { eventParamMap ->
                eventParamMap.customParams(customParams)
            }

        Log.d(TAG, "logScreenView: $name, space id: $spaceId, region: $region, fromUserInteraction: $fromUserInteraction, \nparam = ${customParams.toReadableString()}")
        OathAnalytics.logEvent(
            name,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            screenViewParams
        )

        currentScreen = name

        // Leave a breadcrumb for the screen view in the crash manager
        YCrashManager.leaveBreadcrumb("ScreenView: $name")

        // Listeners get the caller's original params, without the added screen_name, and the
        // trigger is always SCREEN_VIEW.
        notifyListeners(
            Event(
                eventName = name,
                spaceId = spaceId,
                params = params,
                fromUserInteraction = fromUserInteraction,
                eventTrigger = EventTrigger.SCREEN_VIEW
            )
        )
    }

    /**
     * Unlike logScreenView, this adds no screen_name, leaves currentScreen and breadcrumbs alone,
     * and defaults to a user-driven UNCATEGORIZED trigger.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        name: String,
        spaceId: Long? = null,
        params: Map<String, String>? = null,
        fromUserInteraction: Boolean = true,
        eventTrigger: EventTrigger = EventTrigger.UNCATEGORIZED
    ) {

        val eventParams = EventParamMap
            .withDefaults()
            .userInteraction(fromUserInteraction)
            .let { eventParamMap ->
                spaceId?.let { eventParamMap.eventSpaceId(it) } ?: eventParamMap
            }

        // A copy of params, or an empty map when params is null.
        val customParams =
            mutableMapOf<String, String>().apply {
                // Update with custom parameters
                params?.let { containedParams ->
                    containedParams.forEach { (key, value) ->
                        put(key, value)
                    }
                }
            }

        val standardParams = eventParams
            .customParams(customParams)

        android.util.Log.d(TAG, "logEvent: $name, space id: $spaceId, \nparams: ${customParams.toReadableString()}")
        // The event type is always STANDARD, and the trigger is mapped through the enum to the
        // library's own value.
        OathAnalytics.logEvent(
            name,
            Config.EventType.STANDARD,
            eventTrigger.oaEventTrigger,
            standardParams
        )

        notifyListeners(
            Event(
                eventName = name,
                spaceId = spaceId,
                params = params,
                fromUserInteraction = fromUserInteraction,
                eventTrigger = eventTrigger
            )
        )
    }

    /**
     * Produces one "key: value" line per entry, in the map's iteration order. An empty map gives
     * an empty string.
     */
    private fun Map<String, String>.toReadableString(): String {
        var message = ""
        forEach { (key, value) ->
            message += "$key: $value\n"
        }
        return message
    }

    @JvmStatic
    @VisibleForTesting
    @Synchronized
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    @VisibleForTesting
    @Synchronized
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    @Synchronized
    private fun listenersSnapshot(): List<Listener> = listeners.toList()

    @JvmStatic
    private fun notifyListeners(event: Event) {
        // The lock is held only while copying, so listener callbacks run without it, on the thread
        // that logged the event.
        listenersSnapshot().forEach { listener ->
            listener.log(event)
        }
    }

    class Event(
        val eventName: String,
        val spaceId: Long?,
        val params: Map<String, String>?,
        val fromUserInteraction: Boolean,
        val eventTrigger: EventTrigger
    )

    interface Listener {
        fun log(event: Event)
    }

    /**
     * Each value wraps the analytics library trigger of the same name, so callers don't need the
     * library's Config type.
     */
    enum class EventTrigger(val oaEventTrigger: Config.EventTrigger) {
        SCREEN_VIEW(Config.EventTrigger.SCREEN_VIEW),
        TAP(Config.EventTrigger.TAP),
        SWIPE(Config.EventTrigger.SWIPE),
        UNCATEGORIZED(Config.EventTrigger.UNCATEGORIZED),
        SCROLL(Config.EventTrigger.SCROLL)
    }

}
