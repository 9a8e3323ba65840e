/*
 * Filters API and notification telemetry against a per-region log level read from app config, then
 * sends it through OathAnalytics one entry at a time. init must run first: until it sets isInit,
 * both log methods return and do nothing. Each log call fills type fields in the caller's map,
 * writes a debug line, and hands a LogData to the shared LogHandler queue. The handler then posts
 * queued entries 500 ms apart.
 */
package com.yahoo.mobile.client.android.abu.common.telemetry

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.TelemetryParamMap
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object TelemetryLogUtils {

    lateinit var context: Context


    const val KEY_SLK = "slk"
    const val TYPE_APP = "app"
    private const val TAG = "TelemetryLogUtils"
    private const val TYPE_API = "api"
    private const val TYPE_NOTIFICATION = "notification"

    private const val DURATION = 10L
    private const val STATUS = 200

    /**
     * Handler() binds to the Looper of the thread that first initializes this object.
     */
    private val logHandler = LogHandler()

    var isInit = false
    lateinit var configManager: ConfigManager

    /**
     * Selects which object of the app config supplies the event log levels.
     */
    var region = "TW"

    class LogData(
            val logLevel: LogLevel,
            val event :IEvent,
            val url: String,
            val duration: Long,
            val status: Int,
            val paramMap: TelemetryParamMap
    )

    internal class LogHandler : Handler() {
        companion object {
            const val MSG_POST_LOG = 1
        }

        val queue = ConcurrentLinkedQueue<LogData>()

        @Synchronized
        fun enQueue(logData: LogData) {
            // Drops the entry when the level configured for its event compares greater than the
            // entry's own level.
            if (logLevel(configManager, logData.event) > logData.logLevel) {
                return
            }
            queue.offer(logData)
            // Only the first item added to an empty queue starts the delayed message chain. Later
            // items ride the existing chain.
            if (queue.size == 1) {
                this.sendEmptyMessageDelayed(MSG_POST_LOG, 500)
            }
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_POST_LOG -> {
                    queue.poll()?.let { logData ->
                        OathAnalytics.logTelemetry(
                                logData.event.value,
                                logData.url,
                                logData.duration,
                                logData.status,
                                logData.paramMap
                        )
                        Log.d(TAG, "post log remain ${queue.size} items")
                        // Reschedules while items remain, so entries go out one every 500 ms.
                        if (queue.size > 0) {
                            this.sendEmptyMessageDelayed(MSG_POST_LOG, 500)
                        }
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    private fun createDefaultMap() =
            TelemetryParamMap.withDefaults().ignoreSampling(true).isAppForeground(true)

    private fun debugLog(logLevel: LogLevel,
                         event: IEvent,
                         params: MutableMap<String, String>, otherInfo: String = "") {
        var allParams = ""
        params.forEach { (key, value) ->
            allParams += "$key: $value\n"
        }

        Log.d(TAG, "logTelemetry - logLevel: ${logLevel(configManager, event)}, " +
                "event logLevel: $logLevel, event: $event, info: $otherInfo, params: $allParams")
    }

    fun init(context: Context) {
        if (isInit) return
        // Repeat calls return at once. Only the application context is kept, so no Activity is
        // held.
        this.context = context.applicationContext
        configManager = ConfigManager.getInstance(context.applicationContext)
        OathAnalytics.enableTelemetry(context, true)
        isInit = true
    }

    fun logApiTelemetry(
            logLevel: LogLevel,
            event :IEvent,
            apiUrl: String,
            requestMethod: ApiRequestMethod,
            params: MutableMap<String, String>) {
        if (!isInit) return

        // A type supplied by the caller wins, but mtd is always overwritten. Both writes change
        // the caller's map.
        if (!params.contains("type")) {
            params["type"] = TYPE_API
        }
        params["mtd"] = requestMethod.value

        debugLog(logLevel, event, params, apiUrl)
        // Every entry carries the fixed duration 10 and status 200, not measured values.
        logHandler.enQueue(LogData(
                logLevel,
                event,
                apiUrl,
                DURATION,
                STATUS,
                createDefaultMap().customParams(params)))
    }

    fun logNotifcationTelemetry(
            logLevel: LogLevel,
            event: IEvent,
            action: String,
            params: MutableMap<String, String>
    ) {
        if (!isInit) return

        // Always overwrites type. The action string fills the url slot of LogData.
        params["type"] = TYPE_NOTIFICATION

        debugLog(logLevel, event, params, action)
        logHandler.enQueue(LogData(
                logLevel,
                event,
                action,
                DURATION,
                STATUS,
                createDefaultMap().customParams(params)))
    }

    private fun logLevel(configManager: ConfigManager, event: IEvent):LogLevel {
        // If the region object lacks the key, optString falls back to INFO.
        val res = configManager.getAppConfig().getJSONObject(region)?.optString(event.logLevelConfigName, "INFO") ?:"INFO"
        // Any other string maps to ERROR. For example, "warn" or "debug" both give LogLevel.ERROR.
        return if (res.uppercase() == "INFO") LogLevel.INFO else LogLevel.ERROR
    }
}
