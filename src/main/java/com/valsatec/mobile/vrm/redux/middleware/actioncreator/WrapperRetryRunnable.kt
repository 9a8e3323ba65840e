package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.vrm.redux.Actions

/**
 * Runs on the async service: follows the redirect of the item's latest wrapper and dispatches the
 * result of the VAST found there.
 */
internal class WrapperRetryRunnable(
    private val lambda: WrapperRetryLambda
) : () -> Unit {
    override fun invoke() {
        val action = lambda.action as Actions.ItemWrapper
        val url = lambda.item.wrappers.lastOrNull()?.redirectUrl ?: return
        lambda.logic.processResult(action.itemId, action.slotId, lambda.logic.fetchResult(url), lambda.function)
    }
}
