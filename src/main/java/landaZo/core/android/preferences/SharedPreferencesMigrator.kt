package landaZo.core.android.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.File
import landaZo.core.android.preferences.SharedPreferencesManager.EncryptionMode
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Moves stored preferences between encryption formats once per install. The reached version is
 * kept in "LandaZoSharedPrefs" so later starts can skip the work.
 */
internal object SharedPreferencesMigrator {

    /**
     * The ordinal of each entry is what gets saved, so entries must keep their order and new ones
     * go at the end.
     */
    enum class MigrationVersion {
        V0, // No encryption
        V1, // Android EncryptedSharedPrefs
        V2; // Local Encryption
    }

    private val latestVersion = MigrationVersion.V2

    private var migrationIncomplete = false

    private var encryptFailed = false

    private fun markIncomplete(message: String) {
        migrationIncomplete = true
        OWLogger.log(OWLogLevel.ERROR, message)
    }

    fun startMigrationIfNeeded(context: Context, encryptionMode: EncryptionMode) {
        val commonPrefs = context.getSharedPreferences(
                "LandaZoSharedPrefs",
                Context.MODE_PRIVATE
        )

        // Read before any change, because the migrations below move or remove entries that this
        // detection depends on.
        val currentVersion = getCurrentVersion(context, commonPrefs)
        if (currentVersion == latestVersion)
            return

        migrationIncomplete = false
        when (encryptionMode) {
            EncryptionMode.LOCAL_ENCRYPTION -> {
                when (currentVersion) {
                    MigrationVersion.V0 -> migrateToLocalEncryptionFromNoEncryption(commonPrefs)
                    MigrationVersion.V1 -> migrateToLocalEncryptionFromAndroidEncrypted(context, commonPrefs)
                    else -> {}
                }
            }
            else -> {
                // Outside local encryption only V0 data is moved. A V1 install is marked latest
                // without change.
                if (currentVersion == MigrationVersion.V0)
                    migrateNoEncryptionIfNeeded(context, commonPrefs)
            }
        }

        // Written after whichever branch ran, unless a migration stopped before finishing, so
        // later starts stop at the version check.
        if (!migrationIncomplete)
            commonPrefs.setAndCommit(SharedPreferencesKey.MIGRATION_VERSION, latestVersion.ordinal)
    }

    private fun getCurrentVersion(context: Context, commonPrefs: SharedPreferences): MigrationVersion {
        val currentSavedVersion = commonPrefs.getInt(SharedPreferencesKey.MIGRATION_VERSION, 0)
        // 0 is both the default and V0's ordinal, so it means "not recorded" and falls through to
        // detection from the files.
        if (currentSavedVersion > 0)
            return MigrationVersion.values()[currentSavedVersion]

        // For example, a filesDir of "/data/data/pkg/files" gives
        // "/data/data/pkg/shared_prefs/LandaZoEncryptedSharedPrefs.xml". The file's presence marks
        // an install that used EncryptedSharedPreferences.
        val encryptedPrefsPath = "${context.filesDir.parent?.toString()}/shared_prefs/LandaZoEncryptedSharedPrefs.xml"
        return if (File(encryptedPrefsPath).exists())
            MigrationVersion.V1
        else
            MigrationVersion.V0
    }

    //region - V0 to V1
    // migrate from no encryption to android EncryptedSharedPrefs
    private fun migrateNoEncryptionIfNeeded(context: Context, commonPrefs: SharedPreferences) {

        if (commonPrefs.all.isEmpty())
            return

        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V0] to EncryptedSharedPrefs")

        val encryptedPrefs = createEncryptedPreferences(context)
                ?: return markIncomplete("Migration Error - Error create EncryptedSharedPreferences")

        // Only keys flagged as encrypted move. All other keys stay in the plain store.
        val encryptedKeyNames = SharedPreferencesKey.getEncryptedKeys().map { it.keyName }
        commonPrefs.all.filter { encryptedKeyNames.contains(it.key) }
                .forEach { (key, value) ->
                    SharedPreferencesKey.getKeyByValue(key)?.let {
                        encryptedPrefs.setAndCommit(it, value)
                        // Removed only after the commit to the encrypted store, so each value
                        // stays in at least one store.
                        commonPrefs.remove(it)
                    }
                }
    }

    private fun createEncryptedPreferences(context: Context): SharedPreferences? {
        return try {
            val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                    "LandaZoEncryptedSharedPrefs",
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Any failure, such as a keystore error, gives null. Callers log it and skip the
            // migration.
            null
        }
    }
    //endregion

    //region - V0 to V2
    // migrate from no encryption to custom local encryption
    private fun migrateToLocalEncryptionFromNoEncryption(commonPrefs: SharedPreferences) {

        // no data to migrate
        if (commonPrefs.all.isEmpty())
            return

        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V0] to Local Encryption")

        val encryptedKeyNames = SharedPreferencesKey.getEncryptedKeys().map { it.keyName }
        // Only non-null String values are encrypted here. Values of other types stay as plain
        // entries.
        commonPrefs.all.filter { encryptedKeyNames.contains(it.key) && it.value != null && it.value is String }
            .forEach {
                // The ciphertext overwrites the plain value under the same key name.
                SharedPreferencesKey.getKeyByValue(it.key)?.let { key ->
                    encryptKey(commonPrefs, key, it.value as String)
                }
            }
    }
    //endregion

    //region - V1 to V2
    //migrate from android EncryptedSharedPrefs to no encryption to custom local encryption
    private fun migrateToLocalEncryptionFromAndroidEncrypted(
        context: Context,
        commonPrefs: SharedPreferences
    ) {

        OWLogger.log(OWLogLevel.DEBUG, "Migrate SharedPrefs[V1] to Local Encryption")

        val encryptedPrefs = createEncryptedPreferences(context)
                ?: return markIncomplete("Migration Error - Error getting EncryptedSharedPreferences")

        // stop if the encrypted preferences are empty or unreadable
        try {
            // Reading entries decrypts them and can throw, so the check is wrapped.
            if (encryptedPrefs.all.isEmpty())
                return OWLogger.log(OWLogLevel.ERROR, "Migration Stopped - EncryptedSharedPreferences is empty")
        } catch (e: Exception) {
            return markIncomplete("Migration Stopped - Couldn't get EncryptedSharedPreferences entries")
        }

        encryptedPrefs.all.forEach { (key, value) ->
            SharedPreferencesKey.getKeyByValue(key)?.let {

                // missing value, stop the migration
                if (value == null) {
                    // This returns from the whole function, not just this entry, so entries not
                    // yet visited stay in the encrypted store.
                    migrationIncomplete = true
                    return
                }

                encryptFailed = false
                // to local encryption
                if (value is String) {
                    encryptKey(commonPrefs, it, value)
                }
                // to no encryption
                else {
                    // Non-string values go back to the common store unencrypted.
                    commonPrefs.setAndCommit(it, value)
                }

                // Kept in the encrypted store when encryptKey failed, so a later start retries it.
                if (encryptFailed)
                    migrationIncomplete = true
                else
                    encryptedPrefs.remove(it)
            }
        }
    }

    private fun encryptKey(commonPrefs: SharedPreferences, key: SharedPreferencesKey, value: String) {
        try {
            commonPrefs.setAndCommit(key, SharedPreferencesCrypto.encryptText(value))
        } catch (e: Exception) {
            encryptFailed = true
            OWLogger.log(
                OWLogLevel.ERROR,
                "Failed encrypt data. aborting migration for key. key = ${key.keyName}. ${e.message}"
            )
        }
    }
    //endregion
}
