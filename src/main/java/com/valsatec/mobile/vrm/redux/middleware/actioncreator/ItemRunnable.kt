package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer

/**
 * Runs on the async service: fetches or parses the item's VAST and dispatches its one result.
 */
internal class ItemRunnable(
    private val logic: ItemProcessingLogic,
    private val item: Item,
    private val itemId: Int,
    private val slotId: Int,
    private val dispatch: (Action) -> Unit
) : () -> Unit {
    override fun invoke() {
        logic.processResult(itemId, slotId, logic.filterMp4Only(firstResult(logic.processVrmGroupItem(item))), dispatch)
    }
}

/** The first ad of a VAST answer, or its error; an answer with no ad gives NO_ADS. */
internal fun firstResult(container: VrmItemsContainer): VrmItemResult =
    container.error ?: container.items.firstOrNull() ?: VrmItemResult.Error(Reason.NO_ADS)

/** Fetches a VAST url; a fetch failure gives FETCHING (in fetch), any other failure PARSING. */
internal fun ItemProcessingLogic.fetchResult(url: String): VrmItemResult =
    try {
        filterMp4Only(firstResult(fetch(url)))
    } catch (e: Exception) {
        VrmItemResult.Error(Reason.PARSING)
    }
