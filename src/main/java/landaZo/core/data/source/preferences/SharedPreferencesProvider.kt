/*
 * Persistence contract for the SDK's key-value storage. It covers auth tokens, the raw config, A/B
 * test and ad-config strings, user identity, reading timers, a cached comment draft and
 * reported-comment flags. Structured data crosses this boundary as plain strings, so callers do
 * the serializing. Getters differ in nullability, so an implementation must choose a default for
 * the non-null ones when nothing is stored.
 */
package landaZo.core.data.source.preferences

import java.util.HashMap
import landaZo.core.android.preferences.SharedPreferencesManager

interface SharedPreferencesProvider {

    fun prepareSharedPreferences()

    fun setEncryptionMode(mode: SharedPreferencesManager.EncryptionMode)

    fun saveAuthToken(token: String)

    /**
     * Unlike getOpenwebToken, this returns a non-null String, so "no token" must be signalled by
     * whatever default value the implementation returns.
     */
    fun getAuthToken(): String

    fun removeAuthToken()

    fun saveOpenwebToken(token: String)

    fun getOpenwebToken(): String?

    fun savePageViewId(pageViewId: String)

    fun getPageViewId(): String

    fun removePageViewId()

    fun saveConfig(config: String)

    fun getConfig(): String?

    fun removeConfig()

    fun saveAbTestGroups(abTestGroups: String)

    fun getAbTestGroups(): String?

    fun saveAbTestVersions(abTestVersions: String)

    fun getAbTestVersions(): String?

    fun removeAbTestGroups()

    fun saveAdConfig(adConfig: String)

    fun getAdConfig(): String?

    fun removeAdConfig()

    fun saveUserId(userId: String)

    fun getUserId(): String

    fun saveGuid(guid: String)

    fun getGuid(): String

    fun saveNickname(nickname: String)

    fun getNickname(): String

    fun removeNickname()

    /**
     * This is the only getter keyed by an argument, so a stored value is looked up per postId
     * rather than held globally.
     */
    fun getConversationId(postId: String): String

    fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean)

    fun getUseWhiteNavigationColor(): Boolean

    /**
     * The start time's unit is not fixed here, whereas saveConversationReadingTime takes seconds.
     */
    fun saveStartReadingTime(startTime: Long)

    fun getStartReadingTime(): Long

    fun saveConversationReadingTime(timeInSec: Long)

    fun getConversationReadingTime(): Long

    fun removeConversationReadingTime()

    fun saveIsUserRegistered(isRegistered: Boolean)

    fun getIsUserRegistered(): Boolean

    fun saveSpotLanguage(lang: String)

    fun getSpotLanguage(): String

    /**
     * The parameter is nullable, so passing null is how a caller stores "no cached message".
     */
    fun cashedCommentMessage(message: String?)

    fun getCashedCommentMessage(): String?

    fun saveReportedComments(reportedComments: HashMap<String, Boolean>)

    fun getReportedComments(): HashMap<String, Boolean>

    fun removeReportedComments()

    fun clear()
}
