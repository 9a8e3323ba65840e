package com.valsatec.article.ui.view.state

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved state of an ArticleView: scroll position and the ids of its video and audio players.
 */
class ArticleViewSavedState : View.BaseSavedState {
    var scrollPositionY = 0
    var playerId: String? = null
    var audioPlayerId: String? = null

    constructor(superState: Parcelable) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        scrollPositionY = parcel.readInt()
        playerId = parcel.readString()
        audioPlayerId = parcel.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(scrollPositionY)
        out.writeString(playerId)
        out.writeString(audioPlayerId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleViewSavedState> {
            override fun createFromParcel(parcel: Parcel) = ArticleViewSavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ArticleViewSavedState>(size)
        }
    }
}
