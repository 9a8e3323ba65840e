/*
 * Reads SharedPreferences from the preferences service inside a synchronous trace section named
 * load-prefs, exposed as a Callable.
 */
package embrace.prefs.load

import android.content.SharedPreferences
import io.embrace.android.embracesdk.internal.Systrace
import io.embrace.android.embracesdk.internal.prefs.EmbracePreferencesService
import java.util.concurrent.Callable

/**
 * [Callable] which will retrieve [SharedPreferences] from an [EmbracePreferencesService]
 */
internal class PreferencesLoadCallable(
    private val preferencesService: EmbracePreferencesService
) : Callable<SharedPreferences?> {
    override fun call(): SharedPreferences? {
        try {
            Systrace.startSynchronous("load-prefs")
            return preferencesService.a_4.value
        } finally {
            Systrace.endSynchronous()
        }
    }
}
