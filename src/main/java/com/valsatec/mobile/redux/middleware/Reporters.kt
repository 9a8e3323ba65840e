package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Middleware
import com.valsatec.mobile.redux.Store

/**
 * Middleware for collecting the application state and performing side effects unrelated to the
 * state.
 */
class Reporters<S>(private vararg val reporters: Reporter<S>) : Middleware<S> {

    interface Reporter<S> {
        fun reactOn(action: Action, state: S)
    }

    override fun invoke(store: Store<S>, nextDispatch: (Action) -> Unit, action: Action) {
        // Passing the action on first gives reporters the reduced state. Unlike action creators,
        // they cannot dispatch.
        nextDispatch(action)
        val state = store.state

        // Every reporter receives the same state snapshot.
        reporters.forEach { it.reactOn(action, state) }
    }
}
