package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.net.Uri

object AccountUtils {
    const val KEY_LAST_ACTIVE_USER = "username"

    @JvmStatic
    fun getApplicationName(ctx: Context): CharSequence {
        var applicationInfo: ApplicationInfo = ctx.applicationInfo
        val stringId: Int = applicationInfo.labelRes
        // A labelRes of 0 means there is no string resource for the label, so ask the
        // PackageManager for it instead.
        return if (stringId == 0) {
            ctx.packageManager?.getApplicationLabel(applicationInfo) ?: ""
        } else {
            try {
                ctx.getString(stringId)
            } catch (e: Resources.NotFoundException) {
                ""
            }
        }
    }

    /**
     * Get the current active account from currentAccount module
     */
    @JvmStatic
    fun getCurrentAccountIfHasSwitcherModule(context: Context): String {
        return try {
            // Any failure in the reflective call is logged and turned into an empty string.
            CurrentAccount.javaClass
                    .getMethod("get", Context::class.java)
                    .invoke(null, context) as String
        } catch (e: Exception) {
            GlobalUtils.Log.e("AccountUtils", "getCurrentAccountIfHasSwitcherModule: $e")
            ""
        }
    }

    /**
     * When account switcher module is not available, can get current active account
     * from sharedPreference
     */
    @JvmStatic
    fun getCurrentAccountUsername(context: Context): String {
        // Reads the preferences file named after the package. Returns "" when no user has been
        // stored.
        return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                .getString(KEY_LAST_ACTIVE_USER, null) ?: ""
    }

    /**
     * Default token expires in one hour. Convert to epoch timestamp.
     * @return epoch timestamp of token expiry time
     */
    @JvmStatic
    fun getExpiryTimeInEpoch(durationInSec: String?): String {
        val nowInSec = System.currentTimeMillis() / 1000
        val durationSec = durationInSec?.toLongOrNull()
        // A null or non-numeric duration means one hour. Example: now 1000 s and "7200" gives
        // "8200".
        return if (durationInSec == null || durationSec == null) {
            (nowInSec + (60 * 60)).toString() // one hour
        } else {
            (nowInSec + durationSec).toString()
        }
    }

    @JvmStatic
    fun getUriQueryParams(uri: Uri): HashMap<String, String> {
        val queryParameterNames = uri.queryParameterNames
        // For a repeated parameter name, only its first value is kept.
        return HashMap(queryParameterNames.associateWith { uri.getQueryParameter(it) })
    }

    @JvmStatic
    fun setCurrentAccountIfHasSwitcherModule(context: Context, username: String) {
        try {
            CurrentAccount.javaClass
                    .getMethod("set", Context::class.java, String::class.java)
                    .invoke(null, context, username)
        } catch (e: Exception) {
            GlobalUtils.Log.e("AccountUtils", "setCurrentAccountIfHasSwitcherModule: $e")
        }
    }

    /**
     * Sorts a list of accounts in-place alphabetically by name in ascending order
     * @param accountList    List of accounts to be sorted
     */
    @JvmStatic
    fun sortAccounts(accountList: MutableList<IAccount>) {
        // Sorting ignores case, and null names come first. sortedWith is stable, so equal names
        // keep their order. The caller's own list is then refilled.
        val sortedAccounts = accountList.sortedWith(compareBy(nullsFirst()) { it.displayName?.uppercase() })
        accountList.clear()
        accountList.addAll(sortedAccounts)
    }
}
