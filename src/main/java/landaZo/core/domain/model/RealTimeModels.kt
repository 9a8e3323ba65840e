/*
 * Realtime models: availability flags, the RealTimeInfo kept for each conversation, and the
 * RealtimeData read from the server.
 */
package landaZo.core.domain.model

import landaZo.core.view.typingview.RealTimeViewType

/**
 * The Available getters return the Enabled flags unchanged.
 */
data class RealTimeAvailability(val isTypingEnabled: Boolean, val isBlitzEnabled: Boolean) {
    val isTypingAvailable: Boolean get() = isTypingEnabled
    val isBlitzAvailable: Boolean get() = isBlitzEnabled
}

data class RealTimeInfo(
    val realTimeType: RealTimeViewType?,
    val typingCounter: Int = 0,
    val blitzCounter: Int = 0,
    val availability: RealTimeAvailability? = null
)

/**
 * JSON names differ from the field names: typingCount fills typingCounter and newMessagesCount
 * fills blitzCounter.
 */
data class RealtimeData(
    @com.google.gson.annotations.SerializedName("serverTime") val serverTime: Long,
    @com.google.gson.annotations.SerializedName("nextFetchTime") val nextFetchTime: Long,
    @com.google.gson.annotations.SerializedName("onlineViewingUsers") val onlineViewingUsers: Int = 0,
    @com.google.gson.annotations.SerializedName("typingCount") val typingCounter: Int = 0,
    @com.google.gson.annotations.SerializedName("newMessagesCount") val blitzCounter: Int = 0
)
