package com.yahoo.mobile.client.android.newsabu.notification.mbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The message center's shared state (the unseen message count shown by [MboxEntryView]).
 */
object MboxHelper {

    private val _nonSeenCountLiveData = MutableLiveData(0)
    val nonSeenCountLiveData: LiveData<Int> = _nonSeenCountLiveData

    /** The message center was read: nothing is unseen any more. */
    fun onMessageCenterRead() {
        _nonSeenCountLiveData.postValue(0)
    }

    /** Messages belong to the signed-in user: none are counted after logout. */
    fun onLogout() {
        _nonSeenCountLiveData.postValue(0)
    }
}
