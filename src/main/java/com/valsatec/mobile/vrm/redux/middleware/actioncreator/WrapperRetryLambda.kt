package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.State

/**
 * Task factory stored in pendingTasks for a wrapper item. When invoked with the previous task, it
 * ignores it and starts a WrapperRetryRunnable through the logic's asyncService.
 */
internal class WrapperRetryLambda(
    val item: Item.WrapperItem,
    val logic: ItemProcessingLogic,
    state: State,
    val action: Action,
    val function: (Action) -> Unit
) : (() -> Unit) -> (() -> Unit) {
    override fun invoke(previousTask: () -> Unit) = logic.asyncService.runAsync(WrapperRetryRunnable(this))
}
