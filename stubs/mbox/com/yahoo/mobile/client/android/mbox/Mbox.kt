// Stand-in for the message box SDK's message service (not served): the messages of the account signed in to the
// sign-in SDK, read from messages.json in the folder the mbox.data.dir setting names (stubs/mbox/data by default).
package com.yahoo.mobile.client.android.mbox

import android.content.Context
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import java.io.File
import org.json.JSONObject

/**
 * messages.json: {GUID: [{"oid","appId","category","title","deepLink","universalLink"}, ...]}, each account's
 * messages by its GUID, in the order the box lists them.
 */
object Mbox {

    /** The signed-in account's messages of the categories (and, with a filter, of the app ids it handles); none signed out. */
    @JvmStatic
    @JvmOverloads
    fun getMessages(context: Context, categories: List<MboxCategory>, filter: MboxMessageFilter? = null): List<MboxMessage> {
        val userName = CurrentAccount.get(context).takeIf { it.isNotBlank() } ?: return emptyList()
        val guid = AuthManager.getInstance(context).getAccount(userName)?.getGUID() ?: return emptyList()
        val file = File(System.getProperty("mbox.data.dir") ?: "stubs/mbox/data", "messages.json")
        if (!file.isFile) return emptyList()
        val items = JSONObject(file.readText()).optJSONArray(guid) ?: return emptyList()
        return (0 until items.length()).map { items.getJSONObject(it) }
            .filter { item -> categories.any { it.appId == item.optString("appId") && it.name == item.optString("category") } }
            .filter { filter?.shouldHandleMessage(it.optString("appId")) ?: true }
            .map {
                MboxMessage(MboxMessage.Data(it.optString("oid"), it.optString("deepLink").ifEmpty { null },
                    it.optString("universalLink").ifEmpty { null }, it.optString("title")))
            }
    }
}
