/*
 * Reacts to the message box gaining or losing focus. On gaining focus, a signed-out user is sent
 * to sign-in and nothing else happens. A signed-in user gets a tap event logged, then the
 * keyboard, then the trending tags panel if its adapter exists. Losing focus only hides that
 * panel.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.ViewUtils

class MessageBoxFocusListener(val fragment: StreamFragment) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Returning here means no analytics event is logged and no keyboard is shown for a
            // signed-out user.
            if (!UserAuthUtils.isUserSignedIn()) {
                if (!UserAuthUtils.isUserSignedIn()) {
                    fragment.onUserSignInRequired()
                }
                return
            }
            val inputParams = Analytics.populateCommonParams(
                Analytics.Itc.STAYING,
                null,
                "cmmt_post",
                "input"
            )
            Analytics.logEvent(
                "canvass_compose_input_tap",
                true,
                Config.EventTrigger.TAP,
                inputParams
            )
            // The delay applies once only: clearing the flag makes every later focus show the
            // keyboard at once until the fragment sets it again.
            if (fragment.shouldDelayKeyboard) {
                KeyboardUtils.showKeyboardWithDelay(view, fragment.keyboardDelay)
                fragment.shouldDelayKeyboard = false
            } else {
                KeyboardUtils.showKeyboard(view)
            }
            if (fragment.trendingTagStreamAdapter != null) {
                ViewUtils.displayViewWithAnimation(fragment.trendingTagsStreamContainer)
                val params = Analytics.populateCommonParamsForTrendingTags(
                    fragment.trendingTagsSource,
                    fragment.trendingTags.size.toString() + ""
                )
                // The count is logged twice, once as a string through the common params and once
                // as a number under its own key.
                params.put("tag_cnt", fragment.trendingTags.size)
                Analytics.logEvent(
                    "canvass_side_convo_display",
                    true,
                    Config.EventTrigger.SCREEN_VIEW,
                    params
                )
                // An adapter holding exactly one item is treated as having no tags, so the empty
                // view is shown; any other count hides it.
                if (fragment.trendingTagStreamAdapter!!.itemCount == 1) {
                    ViewUtils.displayViewWithAnimation(fragment.emptyTagsView)
                } else {
                    fragment.emptyTagsView.visibility = View.GONE
                }
            }
        } else {
            fragment.trendingTagsStreamContainer.visibility = View.GONE
        }
    }
}
