package com.yahoo.mobile.client.android.mbox.model

import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType

/**
 * The tracking space id of each message box screen.
 */
class MboxSpaceIdConfig private constructor(private val spaceIds: Map<MboxSpaceType, Long>) {

    /** The space id of [type], or null when none was set. */
    fun getSpaceId(type: MboxSpaceType): Long? = spaceIds[type]

    class Builder {
        private val spaceIds = LinkedHashMap<MboxSpaceType, Long>()

        fun setSpaceId(type: MboxSpaceType, spaceId: Long): Builder {
            spaceIds[type] = spaceId
            return this
        }

        fun build(): MboxSpaceIdConfig = MboxSpaceIdConfig(spaceIds.toMap())
    }
}
