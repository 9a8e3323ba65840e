package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Middleware
import com.valsatec.mobile.redux.Store

/**
 * The `ActionCreators` middleware is used to react on certain actions and can perform side effects by dispatching
 * other actions.
 */
class ActionCreators<S>(private vararg val creators: ActionCreator<S>) : Middleware<S> {
    interface ActionCreator<S> {
        fun reactOn(action: Action, state: S, dispatch: (Action) -> Unit)
    }

    override fun invoke(store: Store<S>, nextDispatch: (Action) -> Unit, action: Action) {
        // Passing the action on first lets creators see the state after this action.
        nextDispatch(action)
        val state = store.state

        // The store dispatches through the full chain, this middleware included.
        creators.forEach { it.reactOn(action, state, store) }
    }
}
