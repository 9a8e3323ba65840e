package landaZo.core.utils

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider

/** Measures how long the user reads a conversation, in whole seconds. */
class ReadingEventHelper @Inject constructor(private val sharedPreferencesProvider: SharedPreferencesProvider) {

    fun startReading() = sharedPreferencesProvider.saveStartReadingTime(System.currentTimeMillis())

    fun stopReading() {
        val start = sharedPreferencesProvider.getStartReadingTime()
        if (start <= 0L) return
        val seconds = (System.currentTimeMillis() - start) / 1000
        sharedPreferencesProvider.saveConversationReadingTime(sharedPreferencesProvider.getConversationReadingTime() + seconds)
        sharedPreferencesProvider.saveStartReadingTime(0L)
    }

    /** The reading time gathered so far; it is handed out once and then reset. */
    fun getConversationReadingTime(): Long =
        sharedPreferencesProvider.getConversationReadingTime().also { sharedPreferencesProvider.removeConversationReadingTime() }
}
