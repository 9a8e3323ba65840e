/*
 * Stores the SDK's settings and session values in Android shared preferences behind the
 * SharedPreferencesProvider interface, as a process-wide singleton built by getInstance. Each
 * SharedPreferencesKey goes to the plain file, or, when its isEncrypted flag is set, to the store
 * chosen by encryptionMode. In LOCAL_ENCRYPTION that store is the same plain file, with String
 * values passed through SharedPreferencesCrypto; otherwise it is an EncryptedSharedPreferences
 * file. The typed getters, savers and removers all go through getValue, writeValue and
 * removeValue, which pick the store and handle the crypto. The mode is read when the lazy
 * encrypted store is first built, so setEncryptionMode must come before any encrypted key is
 * touched.
 */
package landaZo.core.android.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger
import java.io.File
import java.security.KeyStore
import java.security.KeyStoreException

class SharedPreferencesManager private constructor(val context: Context) :
    SharedPreferencesProvider {

    enum class EncryptionMode {
        LOCAL_ENCRYPTION,
        USE_ENCRYPTED_SHARED_PREFERENCES
    }

    /**
     * Defaults to local encryption. getValue and writeValue read it on every call, but the lazy
     * store reads it only once, so change it only before the first encrypted access.
     */
    private var encryptionMode: EncryptionMode = EncryptionMode.LOCAL_ENCRYPTION

    private val plainPreferences: SharedPreferences = context.getSharedPreferences(
        NAME,
        Context.MODE_PRIVATE
    )

    /**
     * Built on the first use of an encrypted key. In LOCAL_ENCRYPTION it is the very same object
     * as plainPreferences, so both kinds of key share one file.
     */
    private val encryptedPreferences: SharedPreferences by lazy {
        getEncryptedSharedPrefs()
    }

    // In local encryption mode the plain prefs are used, otherwise EncryptedSharedPreferences.
    // On a key store error the encrypted file and master key are deleted and the prefs are created again.
    private fun getEncryptedSharedPrefs(): SharedPreferences {
        // Local mode does no key store work at all; writeValue and getLocalEncryptedValue encrypt
        // and decrypt String values themselves.
        if (encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            return plainPreferences
        }
        // Returns the alias of the AES-256-GCM master key in the Android key store, creating the
        // key on first call; the recovery below deletes this same alias.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return try {
            EncryptedSharedPreferences.create(
                NAME_ENCRYPTED,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: KeyStoreException) {
            OWLogger.log(OWLogLevel.ERROR, "EncryptedSharedPrefs Error - ${e.localizedMessage}")
            OWLogger.log(OWLogLevel.DEBUG, "EncryptedSharedPrefs - try to recover from error")
            OWLogger.log(OWLogLevel.DEBUG, "EncryptedSharedPrefs - try to delete encrypted file")
            // Builds the path of the prefs XML from the parent of filesDir, the app data
            // directory, so the broken file can be removed directly.
            val filePath = context.filesDir.parent?.toString() + "/shared_prefs/$NAME_ENCRYPTED.xml"
            val file = File(filePath)
            if (file.exists()) {
                OWLogger.log(
                    OWLogLevel.DEBUG,
                    "EncryptedSharedPrefs - try to delete file, is deleted: ${file.delete()}"
                )
            } else {
                OWLogger.log(OWLogLevel.DEBUG, "EncryptedSharedPrefs - try to reset but file not exists")
            }
            OWLogger.log(OWLogLevel.DEBUG, "EncryptedSharedPrefs - delete master key")
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore has to be loaded, with null parameters, before its entries can
            // be deleted.
            keyStore.load(null)
            keyStore.deleteEntry(masterKeyAlias)
            OWLogger.log(OWLogLevel.DEBUG, "EncryptedSharedPrefs - try to create a new one")
            // This second attempt is outside the try, so a failure here propagates out of the lazy
            // initializer to whichever call first touched encryptedPreferences. Since the file and
            // key were deleted, every value stored earlier is gone.
            EncryptedSharedPreferences.create(
                NAME_ENCRYPTED,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    // Returns the decrypted value, the default value when nothing is stored, or null when decryption fails
    private fun getLocalEncryptedValue(key: SharedPreferencesKey, defaultValue: String?): String? {
        // Always reads a String, so in local mode encrypted keys hold ciphertext strings.
        val encryptedData = encryptedPreferences.getString(key.keyName, null)
        // An empty stored string is treated like a missing one and returns defaultValue without
        // decrypting.
        if (encryptedData.isNullOrEmpty()) {
            return defaultValue
        }
        return try {
            SharedPreferencesCrypto.decryptData(
                encryptedData
            )
        } catch (e: Exception) {
            OWLogger.log(
                OWLogLevel.ERROR,
                "Failed decrypt data. empty string is returned. key = ${key.keyName}, encryptedData = $encryptedData. ${e.message}"
            )
            null
        }
    }

    fun removeValue(key: SharedPreferencesKey) {
        // Removes the key from the store it would be written to; in local mode both branches are
        // the same file.
        val targetSharePref: SharedPreferences =
            if (key.isEncrypted) encryptedPreferences else plainPreferences
        targetSharePref.remove(key)
    }

    /**
     * The reified T picks the typed getter. For getValue<String?>, T::class is still
     * String::class, so nullable and non-null String callers take the same branch.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> getValue(key: SharedPreferencesKey, defaultValue: T): T {
        val targetSharePref: SharedPreferences =
            if (key.isEncrypted) encryptedPreferences else plainPreferences
        // Encrypted String values in local encryption mode are decrypted after reading
        return if (key.isEncrypted && T::class == String::class && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            getLocalEncryptedValue(key, defaultValue as String?)
        } else { // Otherwise the value is read from the target shared prefs as stored
            // Only String, Int, Boolean, Float and Long are read; any other T yields null cast to
            // T.
            when (T::class) {
                String::class -> {
                    targetSharePref.getString(key.keyName, defaultValue as String?)
                }
                Int::class -> {
                    targetSharePref.getInt(key.keyName, defaultValue as Int)
                }
                Boolean::class -> {
                    targetSharePref.getBoolean(key.keyName, defaultValue as Boolean)
                }
                Float::class -> {
                    targetSharePref.getFloat(key.keyName, defaultValue as Float)
                }
                Long::class -> {
                    targetSharePref.getLong(key.keyName, defaultValue as Long)
                }
                else -> null
            }
        } as T
    }

    fun writeValue(key: SharedPreferencesKey, value: Any?, commit: Boolean) {
        val targetSharePref: SharedPreferences =
            if (key.isEncrypted) encryptedPreferences else plainPreferences
        var dataToSave = value
        // Only String values are locally encrypted, so an Int or Boolean under an encrypted key is
        // stored as is. In USE_ENCRYPTED_SHARED_PREFERENCES mode the library encrypts keys and
        // values itself.
        if (dataToSave is String && key.isEncrypted && encryptionMode == EncryptionMode.LOCAL_ENCRYPTION) {
            try {
                dataToSave = SharedPreferencesCrypto.encryptText(dataToSave.toString())
            } catch (e: Exception) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "Failed encrypt data. aborting operation. key = ${key.keyName}. ${e.message}"
                )
                // Returning here skips the write, so any value stored earlier stays in place.
                return
            }
        }
        // The commit flag only chooses between the setAndCommit and set helpers. The savers pass
        // true for the reading times, nickname, page view id, reported comments and navigation
        // color.
        if (commit) {
            targetSharePref.setAndCommit(key, dataToSave)
        } else {
            targetSharePref.set(key, dataToSave)
        }
    }

    override fun cashedCommentMessage(message: String?) =
        writeValue(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, message, false)

    /**
     * Only plainPreferences is cleared. In USE_ENCRYPTED_SHARED_PREFERENCES mode the encrypted
     * file keeps its values; in local mode both kinds of key live in this one file.
     */
    override fun clear() {
        plainPreferences.clear()
    }

    override fun getAbTestGroups(): String? =
        getValue(SharedPreferencesKey.AB_TEST_GROUPS, null)

    override fun getAbTestVersions(): String? =
        getValue(SharedPreferencesKey.AB_TEST_VERSIONS, null)

    override fun getAdConfig(): String? = getValue(SharedPreferencesKey.AD_CONFIG, null)

    /**
     * Maps the null that getValue returns on a failed decrypt to an empty string, so callers
     * always get a non-null token.
     */
    override fun getAuthToken(): String = getValue<String?>(SharedPreferencesKey.AUTH_TOKEN, "") ?: ""

    override fun getCashedCommentMessage(): String? =
        getValue(SharedPreferencesKey.CASHED_COMMENT_MESSAGE, null)

    override fun getConfig(): String? = getValue(SharedPreferencesKey.CONFIG, null)

    override fun getConversationId(postId: String): String {
        // Joins the spot id and the post id with an underscore, e.g. spot "s1" and post "42" give
        // "s1_42". Nothing is read from this class's stores.
        return "${LocalPreferences.getSpotId()}_$postId"
    }

    override fun getConversationReadingTime(): Long =
        getValue(SharedPreferencesKey.CONVERSATION_READING_TIME, 0L)

    override fun getGuid(): String = getValue<String?>(SharedPreferencesKey.GUID, "") ?: ""

    override fun getIsUserRegistered(): Boolean =
        getValue(SharedPreferencesKey.IS_USER_REGISTERED, false)

    override fun getNickname(): String = getValue<String?>(SharedPreferencesKey.NICKNAME, "") ?: ""

    override fun getOpenwebToken(): String? = getValue(SharedPreferencesKey.OPENWEB_TOKEN, null)

    override fun getPageViewId(): String = getValue<String?>(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, "") ?: ""

    override fun getReportedComments(): HashMap<String, Boolean> {
        // Reads the JSON written by saveReportedComments, or "" when nothing is stored.
        val raw = getValue(SharedPreferencesKey.REPORTED_COMMENTS, "")
        return try {
            val reportedHashMap = Gson().fromJson(raw, HashMap::class.java)
            // Gson returns null for "", and casting null to the non-null HashMap throws, so an
            // empty store lands in the catch and yields an empty map. The cast checks only the
            // HashMap type, not the types of its entries.
            @Suppress("UNCHECKED_CAST")
            return reportedHashMap as HashMap<String, Boolean>
        } catch (e: Exception) {
            HashMap()
        }
    }
    override fun getSpotLanguage(): String = getValue(SharedPreferencesKey.CONFIG_LANGUAGE, "en")

    override fun getStartReadingTime(): Long =
        getValue(SharedPreferencesKey.START_CONVERSATION_READING_TIME, 0L)

    override fun getUseWhiteNavigationColor(): Boolean =
        getValue(SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR, false)

    override fun getUserId(): String = getValue<String?>(SharedPreferencesKey.USER_ID, "") ?: ""

    override fun prepareSharedPreferences() {
        // Hands the migrator the mode current at call time, so setEncryptionMode has to run first
        // for a non-default mode to reach it.
        SharedPreferencesMigrator.startMigrationIfNeeded(context, encryptionMode)
    }

    override fun removeAbTestGroups() {
        removeValue(SharedPreferencesKey.AB_TEST_GROUPS)
    }

    override fun removeAdConfig() {
        removeValue(SharedPreferencesKey.AD_CONFIG)
    }

    override fun removeAuthToken() {
        removeValue(SharedPreferencesKey.AUTH_TOKEN)
    }

    override fun removeConfig() {
        removeValue(SharedPreferencesKey.CONFIG)
    }

    override fun removeConversationReadingTime() {
        removeValue(SharedPreferencesKey.CONVERSATION_READING_TIME)
    }

    override fun removeNickname() {
        removeValue(SharedPreferencesKey.NICKNAME)
    }

    override fun removePageViewId() {
        removeValue(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID)
    }

    override fun removeReportedComments() {
        removeValue(SharedPreferencesKey.REPORTED_COMMENTS)
    }

    override fun saveAbTestGroups(abTestGroups: String) {
        writeValue(SharedPreferencesKey.AB_TEST_GROUPS, abTestGroups, false)
    }

    override fun saveAbTestVersions(abTestVersions: String) {
        writeValue(SharedPreferencesKey.AB_TEST_VERSIONS, abTestVersions, false)
    }

    override fun saveAdConfig(adConfig: String) {
        writeValue(SharedPreferencesKey.AD_CONFIG, adConfig, false)
    }

    override fun saveAuthToken(token: String) {
        writeValue(SharedPreferencesKey.AUTH_TOKEN, token, false)
    }

    override fun saveConfig(config: String) {
        writeValue(SharedPreferencesKey.CONFIG, config, false)
    }

    override fun saveConversationReadingTime(timeInSec: Long) {
        writeValue(SharedPreferencesKey.CONVERSATION_READING_TIME, timeInSec, true)
    }

    override fun saveGuid(guid: String) {
        writeValue(SharedPreferencesKey.GUID, guid, false)
    }

    override fun saveIsUserRegistered(isRegistered: Boolean) {
        writeValue(SharedPreferencesKey.IS_USER_REGISTERED, isRegistered, false)
    }

    override fun saveNickname(nickname: String) = writeValue(SharedPreferencesKey.NICKNAME, nickname, true)

    override fun saveOpenwebToken(token: String) {
        writeValue(SharedPreferencesKey.OPENWEB_TOKEN, token, false)
    }

    override fun savePageViewId(pageViewId: String) = writeValue(SharedPreferencesKey.UNIQUE_PAGE_VIEW_ID, pageViewId, true)

    override fun saveReportedComments(reportedComments: HashMap<String, Boolean>) {
        try {
            val json = Gson().toJson(reportedComments)
            writeValue(SharedPreferencesKey.REPORTED_COMMENTS, json, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun saveSpotLanguage(lang: String) {
        writeValue(SharedPreferencesKey.CONFIG_LANGUAGE, lang, false)
    }

    override fun saveStartReadingTime(startTime: Long) {
        writeValue(SharedPreferencesKey.START_CONVERSATION_READING_TIME, startTime, true)
    }

    override fun saveUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        writeValue(SharedPreferencesKey.USE_WHITE_NAVIGATION_COLOR, useWhiteNavigationColor, true)
    }

    override fun saveUserId(userId: String) {
        // A different id drops the nickname before the new id is written, including the first save
        // while "" is stored. E.g. with "a" stored, saving "b" removes the nickname, while saving
        // "a" again keeps it.
        if (getUserId() != userId) {
            removeNickname()
        }
        writeValue(SharedPreferencesKey.USER_ID, userId, false)
    }

    override fun setEncryptionMode(mode: EncryptionMode) {
        // Only changes the field; encryptedPreferences, once built, is not rebuilt.
        encryptionMode = mode
    }

    companion object {
        /**
         * File names of the two stores; NAME_ENCRYPTED also forms the XML path deleted during key
         * store recovery.
         */
        const val NAME = "LandaZoSharedPrefs"
        const val NAME_ENCRYPTED = "LandaZoEncryptedSharedPrefs"

        @JvmField
        @Volatile
        var instance: SharedPreferencesManager? = null

        /**
         * Synchronized so concurrent first calls build one manager. The context of the first call
         * is kept, and contexts passed later are ignored.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): SharedPreferencesManager? {
            if (instance == null) {
                instance = SharedPreferencesManager(context)
            }
            return instance
        }
    }
}
