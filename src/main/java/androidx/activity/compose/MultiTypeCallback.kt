/*
 * Adapts one target object to four listener interfaces, casting target to whatever type each
 * callback needs, so a mismatched target fails with ClassCastException only when that callback
 * runs. variant picks the branch in invoke (2 versus any other value) and in onRefresh (4 versus
 * any other value). The other two callbacks ignore variant.
 */
package androidx.activity.compose

import android.animation.Animator
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import behaviorgraph.ExtentThunk
import com.google.android.material.animation.AnimatableView
import com.quatador.mobile.ads.yahooaxidmanager.Debug
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampUserExtent
import com.yahoo.mobile.client.android.abu.follow.ui.MyFollowFragment
import com.yahoo.mobile.client.android.abu.tv.ui.TvTabNowPlayingFragment
import app.helpers.GeneralHelpers

public class MultiTypeCallback(val target: Any, val variant: Int)
: ActivityResultCallback<Any?>,
  AnimatableView.Listener,
  ExtentThunk<Any>,
  SwipeRefreshLayout.OnRefreshListener {

    override fun onActivityResult(result: Any?) {
        // Unchecked cast: target must be a State holding a function, which is then called with the
        // result, null included.
        val state = target as androidx.compose.runtime.State<(Any?) -> Unit>
        state.value(result)
    }

    override fun invoke(extent: Any) {
        when (variant) {
            2 -> {
                val incomingExtent = extent as GlobalExtent
                val currentValue = target as GlobalExtent
                // Work happens only on the pass where configState was just updated: siteReady is
                // set true, a non-null site is copied into siteName, and sideEffect runs when
                // siteReady.justUpdatedTo(true) holds.
                if (currentValue.configState.justUpdated) {
                    val configValue = currentValue.configState.value
                    currentValue.siteReady.update(true)
                    val site = configValue?.site
                    if (site != null) {
                        currentValue.siteName.update(site)
                    }
                    if (currentValue.siteReady.justUpdatedTo(true)) {
                        currentValue.sideEffect(null, GeneralHelpers())
                    }
                }
            }
            else -> {
                val incomingPlacementExtent = extent as LiveRampUserExtent
                val currentValue = target as LiveRampUserExtent
                var emailAddress: String? = null
                // A missing callback leaves the address null, any exception from the lookup is
                // logged and swallowed, and an empty string becomes null, so updateWithAction
                // always receives either a non-empty address or null.
                try {
                    val getEmailCallback = Global.getInstance().emailCallback
                    emailAddress = getEmailCallback?.invoke(currentValue.guid)

                    if (emailAddress.isNullOrEmpty()) {
                        emailAddress = null
                    }
                } catch (e: Exception) {
                    Debug.logException(LiveRampUserExtent.TAG, "Failed to get email address", e)
                }
                currentValue.updateEmailAddress.updateWithAction(emailAddress)
            }
        }
    }

    override fun onAnimationEnd() {
        val animator = target as Animator
        animator.start()
    }

    override fun onRefresh() {
        when(variant) {
            4 -> { MyFollowFragment.onSwipeRefresh(target as MyFollowFragment) }
            else -> {
                // Every variant other than 4, including 2, lands here, so target must be this
                // fragment type.
                TvTabNowPlayingFragment.onSwipeRefresh(target as TvTabNowPlayingFragment)
            }
        }
    }
}
