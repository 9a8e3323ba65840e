package com.valsatec.mobile.redux.middleware

import android.util.Log
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Middleware
import com.valsatec.mobile.redux.Store

/**
 * A middleware to log actions while debugging. It captures each [action], the before state and the
 * after state.
 *
 * @param enabled Set this to true or false to enable or disable the [Logger] middleware
 */
class Logger<S>(private val enabled: Boolean) : Middleware<S> {

    override fun invoke(store: Store<S>, dispatch: (Action) -> Unit, action: Action) {
        if (enabled) {
            val previousState = store.state
            // Both reads wrap the rest of the chain. If a later step defers the dispatch, the two
            // states can match.
            dispatch(action)
            val nextState = store.state

            Log.d("VRMSDK", "Action: $action $previousState -> $nextState")
        } else {
            // When disabled, the action still goes on down the chain.
            dispatch(action)
        }
    }
}
