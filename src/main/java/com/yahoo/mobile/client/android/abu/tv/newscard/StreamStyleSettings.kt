/*
 * Stores the stream layout choice in SharedStore and broadcasts each change, so open streams can
 * restyle themselves.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

object StreamStyleSettings {

    enum class StreamStyle(val pref: String, val i13n: String) {
        CARD("stream_layout_card", "card view"),
        LIST("stream_layout_list", "list view")
    }

    /**
     * This must stay above the LiveData below, because that field calls the getter while the
     * object is being set up.
     */
    private val DEFAULT_STYLE = StreamStyle.CARD

    private val _streamStyleChangeLiveData = MutableLiveData<StreamStyle>(streamStyle)
    val streamStyleChangeLiveData: LiveData<StreamStyle> =
        _streamStyleChangeLiveData.distinctUntilChanged()

    var streamStyle: StreamStyle
        get() {
            val pref = SharedStore.getInstance().getString("key_stream_layout", DEFAULT_STYLE.pref)
            // An unknown stored string falls back to card.
            return StreamStyle.values().firstOrNull { it.pref == pref } ?: DEFAULT_STYLE
        }
        set(value) {
            SharedStore.getInstance().setString("key_stream_layout", value.pref)
            // postValue lets the setter run off the main thread. The distinct wrapper drops a set
            // to the style already shown.
            _streamStyleChangeLiveData.postValue(value)
        }
}
