/*
 * One click listener serves two unrelated targets, and the constructor used decides which. One
 * constructor takes a Hotspot with a Context, the other a comment Message with an
 * ActionIconsClickedListener. The constructor sets kind, and onClick casts target and extra back
 * to the matching types, so each pair must stay together. For a message, a more-options tap event
 * is logged when a screen name is set. The listener is then told about the tap whether or not the
 * event was logged.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View

import com.quatador.mobile.ads.midemex.panorama.Hotspot
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.MessageUtils

class OptionsClickListener : View.OnClickListener {

    /**
     * The Message constructor sets 0 and the Hotspot constructor sets 1. onClick treats any value
     * other than 0 as a Hotspot.
     */
    private val kind: Int
    private val target: Any
    private val extra: Any
    private val position: Int

    constructor(target: Hotspot, extra: Context, position: Int) {
        kind = 1
        this.target = target
        this.extra = extra
        this.position = position
    }

    constructor(target: Message, position: Int, extra: ActionIconsClickedListener) {
        kind = 0
        this.target = target
        this.extra = extra
        this.position = position
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val screenName = CanvassParamsProvider.MutableParams.screenName
                val message = target as Message
                if (screenName != null) {
                    val scoreAlgo = MessageUtils.getScoreAlgo(message)
                    val map = Analytics.populateStreamActionInfo(message,
                        Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_option", "options"), position)
                    Analytics.logEvent("canvass_stream_more_options_tap", true, Config.EventTrigger.TAP, map)
                }
                (extra as ActionIconsClickedListener).onMoreOptionsIconClicked(message, position)
            }
            else -> (target as Hotspot).handleClick(extra as Context, position)
        }
    }

}
