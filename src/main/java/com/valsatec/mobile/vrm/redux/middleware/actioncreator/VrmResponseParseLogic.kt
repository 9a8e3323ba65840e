/*
 * Parses the VRM response JSON held in the context on Init and dispatches the result as
 * Vrm2ResponseAvailable; the parse function is injected, so its format and error handling belong
 * to the caller.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class VrmResponseParseLogic(
    private val parse: (String) -> VrmResponse
) : ActionCreators.ActionCreator<State> {
    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        // Parsing happens only while the response is still Unavailable, so an Init that comes
        // after a response exists does not parse again.
        if (action is Action.Init && state.vrmResponse == VrmResponse.Unavailable) {
            val responseJson = state.vrmContext.vrmResponseJson
            val parsed = parse(responseJson)
            dispatch(Actions.Vrm2ResponseAvailable(parsed))
        }
    }
}
