package com.valsatec.mobile.redux

/**
 * A [Store] is the core interface to the Redux design. This object handles
 * [Action]s and also manages the resulting [State]
 *
 * @param State The state object in use by the application
 */
interface Store<State> : (Action) -> Unit {

    /**
     * Get the current state
     * @return Returns a [State] object describing the current application State
     */
    val state: State

    /**
     * Watch for changes to the application state. A listener can be registered with the store to
     * receive the new state after every dispatched action.
     *
     * @param subscriber the lambda callback to invoke for state changes
     * @return the method to be invoked to unsubscribe from state changes
     */
    fun subscribe(subscriber: (State) -> Unit): () -> Unit
}
