package com.valsatec.mobile.redux

/**
 * An `Action` identifies the type of change that the application state should undergo.
 */
interface Action {

    /**
     * Carries no data, and as an object every use is the same instance.
     */
    object Init : Action

}
