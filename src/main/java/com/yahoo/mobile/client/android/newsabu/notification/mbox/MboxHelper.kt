package com.yahoo.mobile.client.android.newsabu.notification.mbox

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.mbox.Mbox
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.newsabu.notification.MessageInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The message center's shared state (the unseen message count shown by [MboxEntryView]): the messages of the
 * signed-in user's box and the posted ones that haven't been seen.
 */
object MboxHelper {

    private val _nonSeenCountLiveData = MutableLiveData(0)
    val nonSeenCountLiveData: LiveData<Int> = _nonSeenCountLiveData

    /** The message center was read: nothing is unseen any more. */
    fun onMessageCenterRead() {
        putIds(KEY_SEEN, ids(KEY_SEEN) + boxIds())
        putIds(KEY_UNSEEN, emptySet())
        _nonSeenCountLiveData.postValue(0)
    }

    /** The app id of the messages the message center lists. */
    val mboxAppId: String = MBOX_APP_ID

    /** The message center's tabs for the signed-in user; null while nobody is signed in. */
    var tabHostConfig: MboxTabHostConfig? = null
        private set

    /** Messages belong to the signed-in user: none are counted after logout. */
    fun onLogout() {
        tabHostConfig = null
        _nonSeenCountLiveData.postValue(0)
    }

    private const val PREFS_NAME = "mbox_helper"
    private const val KEY_POSTED = "posted_ids"
    private const val KEY_UNSEEN = "unseen_ids"
    private const val KEY_SEEN = "seen_ids"
    private var prefs: SharedPreferences? = null
    private var application: Application? = null

    /** Opens the store of posted and unseen message ids kept across starts. */
    fun init(application: Application) {
        this.application = application
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun ids(key: String): Set<String> = prefs?.getStringSet(key, null)?.toSet() ?: emptySet()

    private fun putIds(key: String, ids: Set<String>) {
        prefs?.edit()?.putStringSet(key, ids)?.apply()
    }

    /** The ids of the messages in the signed-in user's box, of the categories its badge counts. */
    private fun boxIds(): Set<String> = application?.let { app ->
        Mbox.getMessages(app, TabConfig(app).getCategoriesForNonSeenMessageCount()).mapNotNull { it.data?.oid }.toSet()
    }.orEmpty()

    private fun unseenCount(): Int = (ids(KEY_UNSEEN) + (boxIds() - ids(KEY_SEEN))).size

    /** The user signed in (again): the unseen count of the box's and the kept messages is shown. */
    fun onLogin(isFirstLogin: Boolean = false) {
        tabHostConfig = application?.let {
            TabConfig(it).getTabHostConfig(MboxUserInfo(), SpaceIdUtils.getSpaceIdGroup().spaceIdMBox)
        }
        _nonSeenCountLiveData.postValue(unseenCount())
    }

    /** A message already in the box (same message id) is not posted twice. */
    fun shouldDiscard(topicId: String, rivendellId: String): Boolean =
        rivendellId.isNotEmpty() && rivendellId in ids(KEY_POSTED)

    /** Keeps a posted message as unseen. */
    fun postMessage(topicId: String, message: MessageInfo) {
        if (message.rivendellId.isEmpty()) return
        putIds(KEY_POSTED, ids(KEY_POSTED) + message.rivendellId)
        putIds(KEY_UNSEEN, ids(KEY_UNSEEN) + message.rivendellId)
        _nonSeenCountLiveData.postValue(unseenCount())
    }

    /** The message was opened from its notification: it is seen. */
    fun onMessageOpened(messageId: String) {
        putIds(KEY_UNSEEN, ids(KEY_UNSEEN) - messageId)
        putIds(KEY_SEEN, ids(KEY_SEEN) + messageId)
        _nonSeenCountLiveData.postValue(unseenCount())
    }
}
