/*
 * Implements three listener interfaces over one captured object `b`, with `a` choosing the variant
 * inside onFailure and onRefresh. The thunk recomputes a LiveIntentExtent's request from its
 * config, and the two listener methods forward to fixed handlers.
 */
package com.google.firebase.database.android

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import behaviorgraph.ExtentThunk
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.core.TokenProvider
import com.quatador.mobile.ads.yahooaxidmanager.Factory
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentExtent
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentRequest
import com.quatador.mobile.ads.yahooaxidmanager.LiveIntentRequestRestarter
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment
import com.yahoo.mobile.client.android.newsabu.newstab.category.CategoryTabFragment
import com.yahoo.mobile.client.android.pal.RealManagerWrapper

// `a` selects which listener behaviour applies to the captured object `b`.
class d(@JvmField val b: Any?, @JvmField val a: Int) : OnFailureListener, ExtentThunk<LiveIntentExtent>, SwipeRefreshLayout.OnRefreshListener {

    override fun invoke(triggerContext: LiveIntentExtent) {
        // All state is read from the captured `b`; the argument passed in is not used.
        val theClass = b as LiveIntentExtent

        val enableState = theClass.config
        val requestUpdator = theClass.request

        // A config change takes priority: the request is rebuilt (null when the config value is
        // null), stored, and a restarter carrying it is registered as a side effect. Only when the
        // config did not just change does a request reset clear the request.
        if (enableState.justUpdated()) {
            var liveIntentRequest: LiveIntentRequest? = null
            val liveIntentConfig = enableState.value()
            if (liveIntentConfig != null) {
                liveIntentRequest = Factory.getInstance().liveIntentRequest(liveIntentConfig)
            }

            requestUpdator.update(liveIntentRequest)
            theClass.sideEffect(null, LiveIntentRequestRestarter(theClass, liveIntentRequest))
        } else {
            if (theClass.requestReset.justUpdated()) {
                requestUpdator.update(null)
            }
        }
    }

    override fun onFailure(e: Exception) {
        when(a) {
            0 -> AndroidAuthTokenProvider.f(b as TokenProvider.GetTokenCompletionListener, e)
            else -> RealManagerWrapper.notifyFailure(b as (Exception) -> Unit, e)
        }
    }

    override fun onRefresh() {
        // Only `a` equal to 2 refreshes the users-list view model, skipped when it is null; every
        // other value goes to CategoryTabFragment.refresh.
        when(a) {
            2 -> (b as FollowUsersListFragment).viewModel?.onRefresh()
            else -> CategoryTabFragment.refresh(b as CategoryTabFragment)
        }
    }
}
