/*
 * Handles a tap on a comment author's avatar. It always logs an avatar tap event, then passes the
 * message's author to the listener's onUserProfileClicked. When the message has no meta or no
 * author, only the event is logged.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View

import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils

class UserAvatarClickListener(private val message: Message, private val position: Int,
                              private val holder: MessageViewHolder, private val listener: ActionIconsClickedListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        val scoreAlgo = MessageUtils.getScoreAlgo(message)
        val map = Analytics.populateStreamActionInfo(message,
            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_user", "open user messages"), position)
        Analytics.logEvent("canvass_stream_user_avatar_tap", true, Config.EventTrigger.TAP, map)
        val author = message.meta?.author
        if (author != null) {
            // The listener must be non-null whenever the message has an author, since it is
            // asserted here.
            listener!!.onUserProfileClicked(author)
        }
    }

}
