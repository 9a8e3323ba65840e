package com.yahoo.mobile.client.android.abu.common.account

import android.content.Context
import android.net.ConnectivityManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.share.util.Util

object AccountUtils {
    /**
     * Hiragana and Katakana blocks (U+3040..U+30FF).
     */
    private const val JAPANESE_CHAR_START: Int = 0x3040
    private const val JAPANESE_CHAR_END: Int = 0x30FF
    /**
     * CJK Unified Ideographs block (U+4E00..U+9FFF).
     */
    private const val CJK_CHAR_START: Int = 0x4E00
    private const val CJK_CHAR_END: Int = 0x9FFF
    /**
     * Precomposed Hangul syllables (U+AC00..U+D7A3).
     */
    private const val KOREAN_HANGUL_CHAR_START: Int = 0xAC00
    private const val KOREAN_HANGUL_CHAR_END: Int = 0xD7A3

    /**
     * format name displayed in account panel
     * if both names start with Chinese/Japanese/Korean characters, display as "lastNamefirstName" (no space)
     *
     * the others display as "firstName lastName"
     *
     * @param firstName Account first name
     * @param lastName Account last name
     *
     * @return The result after format, "firstName lastName" or "lastNamefirstName"
     */
    private fun formatDisplayNameByScript(firstName: String, lastName: String) =
            if (isChineseOrJapaneseOrKorean(firstName[0]) && isChineseOrJapaneseOrKorean(lastName[0])) {
                "%s%s".format(lastName, firstName)
            } else {
                "%s %s".format(firstName, lastName)
            }

    /**
     * get current account name
     *
     * @param context The context using this API
     *
     * @return current account name, or null if it is blank
     * */
    @JvmStatic
    fun getCurrentAccountName(context: Context): String? =
            CurrentAccount.get(context).takeUnless { it.isBlank() }

    /**
     * get account display name or username if account detail empty
     *
     * @param pAccount {@link IAccount}
     *
     * @return display name
     * */
    @JvmStatic
    fun getDisplayName(pAccount: IAccount): String? {
        val firstName = pAccount.firstName
        val lastName = pAccount.lastName
        // formatDisplayNameByScript reads index 0 of both names, so it relies on these emptiness
        // checks. Example: "太郎" and "山田" give "山田太郎"; "John" and "Smith" give "John Smith".
        return if (!Util.isEmpty(firstName) && !Util.isEmpty(lastName)) {
            formatDisplayNameByScript(firstName ?: "", lastName ?: "")
        } else if (!Util.isEmpty(lastName)) {
            lastName
        } else if (!Util.isEmpty(firstName)) {
            firstName
        } else {
            pAccount.userName
        }
    }

    /**
     * Only the first character is tested, so "John" with "山田" still gives "John 山田".
     */
    private fun isChineseOrJapaneseOrKorean(firstChar: Char) = firstChar.isInCjkRange || firstChar.isInJapaneseRange || firstChar.isInKoreanRange

    private val Char.isInCjkRange: Boolean
        get() = this.toInt() in CJK_CHAR_START..CJK_CHAR_END

    private val Char.isInJapaneseRange: Boolean
        get() = this.toInt() in JAPANESE_CHAR_START..JAPANESE_CHAR_END

    private val Char.isInKoreanRange: Boolean
        get() = this.toInt() in KOREAN_HANGUL_CHAR_START..KOREAN_HANGUL_CHAR_END

    /**
     * check network is available
     *
     * @param context The context using this API
     *
     * @return true if network is available, otherwise false
     * */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // A null manager or no active network yields false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = manager?.activeNetworkInfo
        // A connection still being set up counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }
}
