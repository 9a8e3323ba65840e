package com.valsatec.mobile.redux.middleware

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Middleware
import com.valsatec.mobile.redux.Store

/**
 * A middleware that posts the dispatch of each action to the given [Handler].
 */
class HandlerDispatcher<S>(private val handler: Handler) : Middleware<S> {
    override fun invoke(store: Store<S>, dispatch: (Action) -> Unit, action: Action) {
        // Returns before the action is reduced. Middlewares ahead of this one read the state
        // before it changes.
        handler.post { dispatch(action) }
    }
}
