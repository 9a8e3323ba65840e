package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action

/**
 * Runs on the async service: fetches the item's retry url and dispatches its one result.
 */
internal class RetryRunnable(
    private val logic: ItemProcessingLogic,
    private val itemId: Int,
    private val slotId: Int,
    private val url: String,
    private val dispatch: (Action) -> Unit
) : () -> Unit {
    override fun invoke() {
        logic.processResult(itemId, slotId, logic.fetchResult(url), dispatch)
    }
}
