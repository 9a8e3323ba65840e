// Stand-in for the Canvass comments SDK (not served by any registry): message helpers.
package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.message.Message

object MessageUtils {
    /** The ranking algorithm the server placed the message with, if it said. */
    @JvmStatic
    fun getScoreAlgo(message: Message): String? = message.meta?.scoreAlgo
}
