/*
 * Schedules the soft, hard and max-search timeout actions on an Android Handler. Each callback is
 * posted with its enum constant as the token, so a new post or a cancel replaces the earlier
 * callback. Moving the cursor onto an actual group re-arms soft and hard. Vrm2ResponseAvailable
 * arms max-search. Cancel or a Finished cursor clears all three.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.utils.TimeService

class TimeoutsTracker(
    private val handler: Handler,
    private val time: TimeService
) : ActionCreators.ActionCreator<State> {
    /**
     * Used only as handler tokens; this enum is separate from the state's Timeout.
     */
    enum class Timeout {SOFT, HARD, MAX_SEARCH}

    private fun postTimeout(handler: Handler, token: Any, after: Long, runnable: () -> Unit) {
        // Removing by token first leaves at most one pending callback per token.
        handler.removeCallbacksAndMessages(token)
        // The deadline is on the uptime clock. Example: uptimeMs 10000 with after 2000 runs the
        // callback at 12000.
        handler.postAtTime(runnable, token, time.uptimeMs + after)
    }

    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val vrmContext = state.vrmContext
        val softTimeout = vrmContext.softTimeoutMs
        val hardTimeout = vrmContext.hardTimeoutMs
        val maxTimeout = vrmContext.maxAdSearchTimeMs

        when (action) {
            is Actions.GroupCursorChanged -> {
                when (action.cursor) {
                    is GroupCursor.Finished -> {
                        handler.removeCallbacksAndMessages(Timeout.SOFT)
                        handler.removeCallbacksAndMessages(Timeout.HARD)
                        handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
                    }
                    is GroupCursor.Actual -> {
                        postTimeout(handler, Timeout.SOFT, softTimeout) {
                            dispatch(Actions.SoftTimeout)
                        }

                        postTimeout(handler, Timeout.HARD, hardTimeout) {
                            dispatch(Actions.HardTimeout)
                        }
                    }
                    else -> {}
                }
            }
            is Actions.Vrm2ResponseAvailable -> {
                postTimeout(handler, Timeout.MAX_SEARCH, maxTimeout, MaxSearchTimeoutLambda(dispatch))
            }
            is Actions.Cancel -> {
                handler.removeCallbacksAndMessages(Timeout.SOFT)
                handler.removeCallbacksAndMessages(Timeout.HARD)
                handler.removeCallbacksAndMessages(Timeout.MAX_SEARCH)
            }
        }
    }
}
