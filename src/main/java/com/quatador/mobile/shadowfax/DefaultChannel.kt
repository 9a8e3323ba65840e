/*
 * Describes a notification channel with fallbacks. An empty id or name is replaced by the default,
 * and the importance string is mapped to a number on each read.
 */
package com.quatador.mobile.shadowfax

data class DefaultChannel(
    private val mId: String = DEFAULT_CHANNEL_ID,
    private val mName: String = DEFAULT_CHANNEL_NAME,
    private val mDesc: String = EMPTY_STRING,
    private val mImportanceString: String = IMPORTANCE_DEFAULT)
{
    private fun makeImportance(): Int {
        // The values match Android's NotificationManager importance levels 0 to 4. An unrecognised
        // string, for example "HIGH", gives 3, the same as IMPORTANCE_DEFAULT.
        return when (mImportanceString) {
            IMPORTANCE_NONE -> 0
            IMPORTANCE_MIN -> 1
            IMPORTANCE_LOW -> 2
            IMPORTANCE_DEFAULT -> 3
            IMPORTANCE_HIGH -> 4
            else -> 3
        }
    }

    /**
     * Data class equality compares the raw fields. An empty id and the default id therefore read
     * the same here but are not equal.
     */
    val id: String
        get() = if(mId.isEmpty()) DEFAULT_CHANNEL_ID else mId

    val name: String
        get() = if(mName.isEmpty()) DEFAULT_CHANNEL_NAME else mName

    val desc: String
        get() = mDesc

    val importance: Int
        get() = makeImportance()

    companion object {
        private const val DEFAULT_CHANNEL_ID = "sdfx.psa_default_channel"
        private const val DEFAULT_CHANNEL_NAME = "General"
        private const val EMPTY_STRING = ""

        private const val IMPORTANCE_NONE = "IMPORTANCE_NONE"
        private const val IMPORTANCE_MIN = "IMPORTANCE_MIN"
        private const val IMPORTANCE_LOW = "IMPORTANCE_LOW"
        private const val IMPORTANCE_DEFAULT = "IMPORTANCE_DEFAULT"
        private const val IMPORTANCE_HIGH = "IMPORTANCE_HIGH"
    }
}
