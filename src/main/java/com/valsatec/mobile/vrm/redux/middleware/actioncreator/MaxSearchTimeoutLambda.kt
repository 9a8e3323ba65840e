/*
 * Function object that, when invoked, passes Actions.MaxSearchTimeout to its dispatch function.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions

class MaxSearchTimeoutLambda(
    private val function: (Action) -> Unit
): () -> Unit {
    override fun invoke() {
        function(Actions.MaxSearchTimeout)
    }
}
