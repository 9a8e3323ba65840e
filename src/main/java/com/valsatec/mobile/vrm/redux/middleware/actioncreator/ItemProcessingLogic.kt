/*
 * Reacts to dispatched actions for the group the cursor points at: it starts asynchronous work for
 * each item and turns timeouts, finished items and failed items into slot results. pendingTasks
 * holds one entry per item id, built from what asyncService.runAsync returns. A cursor change to a
 * group runs the stored entries, refills the map with fresh runnables and marks every item
 * working. Wrapper and retry paths add entries through withEntry. The internal helpers turn
 * fetching and parsing into results, and results into ItemFinished, ItemWrapper or ItemFailed
 * actions. Nothing happens unless the cursor is GroupCursor.Actual, and any exception thrown
 * inside reactOn is swallowed.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.http.HttpService
import com.valsatec.mobile.vrm.redux.http.HttpServiceException
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.utils.AsyncService
import com.valsatec.mobile.vrm.redux.utils.TimeService

/**
 * parseVrmItem turns XML text into a VrmItemsContainer; it is called directly for Xml sources and
 * handed to httpService.makeGet for Url sources. asyncService is internal so WrapperRetryLambda
 * can start its runnable through it.
 */
internal class ItemProcessingLogic(
    private val httpService: HttpService,
    private val timeService: TimeService,
    internal val asyncService: AsyncService,
    private val parseVrmItem: (String) -> VrmItemsContainer
) : ActionCreators.ActionCreator<State> {
    /**
     * Keyed by item id; runAll invokes every value on GroupCursorChanged and MaxSearchTimeout. The
     * map is always reassigned as a whole and never changed in place.
     */
    private var pendingTasks: Map<Int, () -> Unit> = emptyMap()

    // Keeps only mp4 media files; content without any becomes an error
    internal fun filterMp4Only(result: VrmItemResult): VrmItemResult {
        // Example: content with one "video/mp4" file and one "video/webm" file keeps only the mp4
        // file, while content with only webm becomes Error(INCOMPATIBLE_MEDIA_FILE). The match is
        // exact, so "video/MP4" is dropped. WrapperSuccess and Error pass through unchanged.
        return if (result is VrmItemResult.ContentSuccess) {
            val mp4Files = result.content.mediaFiles.filter { it.mimeType == "video/mp4" }
            if (mp4Files.isEmpty()) {
                VrmItemResult.Error(Reason.INCOMPATIBLE_MEDIA_FILE)
            } else {
                VrmItemResult.ContentSuccess(result.content.copy(mediaFiles = mp4Files))
            }
        } else {
            result
        }
    }

    private fun getRetryUrl(item: Item): String? {
        // Only Idle, Working and WrapperItem carry a retryUrl; every other item state yields null.
        return when (item) {
            is Item.Idle -> item.retryUrl
            is Item.Working -> item.retryUrl
            is Item.WrapperItem -> item.retryUrl
            else -> null
        }
    }

    internal fun processResult(
        itemId: Int,
        slotId: Int,
        result: VrmItemResult,
        dispatch: (Action) -> Unit
    ) {
        // The when has no else branch, so these three cases cover every VrmItemResult and exactly
        // one action is dispatched per call. Finished and failed actions are stamped with the
        // current timeService.timeMs, while the wrapper action carries no time.
        val action = when (result) {
            is VrmItemResult.ContentSuccess ->
                Actions.ItemFinished(itemId, slotId, timeService.timeMs, result.content)
            is VrmItemResult.WrapperSuccess ->
                Actions.ItemWrapper(itemId, slotId, result.wrapper)
            is VrmItemResult.Error ->
                Actions.ItemFailed(itemId, slotId, result.reason, timeService.timeMs)
        }
        dispatch(action)
    }

    internal fun processVrmGroupItem(item: Item): VrmItemsContainer {
        return try {
            // Only Idle items are fetched or parsed; an item in any other state yields a NO_ADS
            // error container.
            if (item is Item.Idle) {
                when (val source = item.source) {
                    is Item.Source.Url -> fetch(source.url)
                    is Item.Source.Xml -> parseVrmItem(source.xml)
                }
            } else {
                VrmItemsContainer(VrmItemResult.Error(Reason.NO_ADS))
            }
        } catch (e: Exception) {
            // fetch already maps HttpServiceException to FETCHING, so only other exceptions reach
            // this point, such as those thrown by parseVrmItem for Xml sources; they become
            // PARSING.
            VrmItemsContainer(VrmItemResult.Error(Reason.PARSING))
        }
    }

    private fun runAll(runnables: Map<Int, () -> Unit>) {
        // Invokes the values in map iteration order and removes nothing; callers decide whether to
        // replace the map afterwards.
        for (runnable in runnables.values) {
            runnable.invoke()
        }
    }

    internal fun fetch(url: String): VrmItemsContainer {
        return try {
            httpService.makeGet(url, parseVrmItem)
        } catch (e: HttpServiceException) {
            VrmItemsContainer(VrmItemResult.Error(Reason.FETCHING))
        }
    }

    private fun retry(
        itemId: Int,
        slotId: Int,
        url: String,
        dispatch: (Action) -> Unit
    ) {
        // Stores, under the item id, a function from the previous task to a new task; the
        // RetryRunnable is started only when that function is invoked, and previousTask is
        // ignored. Inside the anonymous object, plain this means the object itself, hence
        // this@ItemProcessingLogic.
        pendingTasks = pendingTasks.withEntry(itemId, object : (() -> Unit) -> (() -> Unit) {
            override fun invoke(previousTask: () -> Unit) = asyncService.runAsync(RetryRunnable(this@ItemProcessingLogic, itemId, slotId, url, dispatch))
        })
        // Retry is dispatched right after the entry is stored, with the url wrapped as a Url
        // source.
        dispatch(Actions.Retry(itemId, slotId, Item.Source.Url(url)))
    }

    override fun reactOn(
        action: Action,
        state: State,
        dispatch: (Action) -> Unit
    ) {
        val slotIds = state.slotsIds
        val itemsById = state.itemById
        val groupsById = state.groupById
        val groupCursor = state.groupCursor

        try {
            // Any other cursor kind makes this method do nothing.
            if (groupCursor is GroupCursor.Actual) {
                val group = groupsById[groupCursor.groupId]
                val itemIds = group?.itemIds
                val itemsInGroup = if (group == null || itemIds == null) {
                    emptyList()
                } else {
                    // Keeps group order, which sets item priority below. An id missing from
                    // itemById makes !! throw; the outer catch swallows it and the action is
                    // dropped.
                    itemIds.map { it to itemsById[it]!! }
                }

                when (action) {
                    is Actions.GroupCursorChanged -> {
                        // The previous group's entries are run before the map is replaced.
                        runAll(pendingTasks)

                        if (itemsInGroup.isEmpty()) {
                            // An empty or unknown group resolves the slot at once as Void.
                            dispatch(Actions.SlotResultObtained(groupCursor.slotId, Result.Void))
                        } else {
                            // Replaces the whole map, so only this group's items remain in it.
                            pendingTasks = itemsInGroup.map { (itemId, item) ->
                                itemId to asyncService.runAsync(
                                    ItemRunnable(
                                        this, item, itemId, groupCursor.slotId, dispatch
                                    )
                                )
                            }.toMap()

                            // ItemWorking is dispatched only after every runnable has been
                            // started, each stamped with the time of its own dispatch.
                            itemsInGroup.forEach { (itemId, _) ->
                                dispatch(
                                    Actions.ItemWorking(
                                        itemId,
                                        groupCursor.slotId,
                                        timeService.timeMs
                                    )
                                )
                            }
                        }
                    }
                    is Actions.SoftTimeout -> {
                        // The first Finished item in group order becomes the ad. Example: [A
                        // Failed, B Finished, C Finished] gives Ad(B). With no finished item,
                        // nothing is dispatched.
                        itemsInGroup.filter {
                            it.second is Item.Finished
                        }.let {
                            it.firstOrNull()?.also {
                                val ad = Result.Ad(it.first)
                                dispatch(Actions.SlotResultObtained(groupCursor.slotId, ad))
                            }
                        }
                    }
                    is Actions.HardTimeout -> {
                        itemsInGroup.filter {
                            // Every Working or WrapperItem is failed with TIMEOUT; Idle, Finished
                            // and Failed items are left alone.
                            it.second is Item.Working || it.second is Item.WrapperItem
                        }.forEach {
                            dispatch(
                                Actions.ItemFailed(
                                    it.first,
                                    groupCursor.slotId,
                                    Reason.TIMEOUT,
                                    timeService.timeMs
                                )
                            )
                        }
                    }
                    is Actions.MaxSearchTimeout -> {
                        runAll(pendingTasks)

                        val slotsIdsSize = slotIds.size
                        // indexOf gives -1 when the slot is absent, which the range check skips.
                        // Example: slots [s1, s2, s3] with the cursor on s2 dispatch
                        // Failure(TIMEOUT) for s2 and s3.
                        val slotIdIndex = slotIds.indexOf(groupCursor.slotId)

                        if (slotIdIndex in 0 until slotsIdsSize) {
                            (slotIdIndex..slotIds.indices.last).forEach {
                                dispatch(Actions.SlotResultObtained(slotIds[it], Result.Failure(Reason.TIMEOUT)))
                            }
                        }

                        // Still-running items are then failed, exactly as on a hard timeout.
                        itemsInGroup.filter {
                            it.second is Item.Working || it.second is Item.WrapperItem
                        }.forEach {
                            dispatch(
                                Actions.ItemFailed(
                                    it.first,
                                    groupCursor.slotId,
                                    Reason.TIMEOUT,
                                    timeService.timeMs
                                )
                            )
                        }
                    }
                    is Actions.ItemWrapper -> {
                        // If the item is missing or not a WrapperItem, the safe cast gives null
                        // and the action is ignored.
                        val item = state.itemById[action.itemId] as? Item.WrapperItem

                        item?.also {
                            // Follows another wrapper while the chain is shorter than
                            // maxVastRedirects. Example: with a limit of 5, a chain of 4 wrappers
                            // continues and a chain of 5 stops.
                            if (item.wrappers.size < state.vrmContext.maxVastRedirects) {
                                pendingTasks = pendingTasks.withEntry(action.itemId, WrapperRetryLambda(
                                        item,
                                        this,
                                        state,
                                        action,
                                        dispatch
                                ))
                                // Uses the item's original startTime rather than the current time.
                                dispatch(
                                    Actions.ItemWorking(
                                        action.itemId,
                                        action.slotId,
                                        item.startTime
                                    )
                                )
                            } else {
                                // Once the limit is reached, the item retries from retryUrl if it
                                // has one, and otherwise fails with PARSING.
                                item.retryUrl?.also {
                                    retry(action.itemId, action.slotId, it, dispatch)
                                } ?: dispatch(
                                    Actions.ItemFailed(action.itemId, action.slotId, Reason.PARSING,
                                            timeService.timeMs))
                            }
                        }
                    }
                    is Actions.ItemFinished -> {
                        // Acts only while the slot is still undecided (Void).
                        if (state.resultBySlotId[groupCursor.slotId] is Result.Void) {
                            // For every state.timeout except SOFT, a finished item wins only if it
                            // is the first non-failed item in group order. Example: [A Working, B
                            // just Finished] gives no result yet. After the soft timeout, the
                            // first item to finish wins at once.
                            if (state.timeout != Timeout.SOFT) {
                                itemsInGroup.firstOrNull {
                                    it.second !is Item.Failed
                                }?.also {
                                    if (action.itemId == it.first) {
                                        dispatch(Actions.SlotResultObtained(groupCursor.slotId,
                                                Result.Ad(it.first)))
                                    }
                                }
                            } else {
                                dispatch(
                                    Actions.SlotResultObtained(
                                        groupCursor.slotId,
                                        Result.Ad(action.itemId)
                                    )
                                )
                            }
                        }
                    }
                    is Actions.ItemFailed -> {
                        val slotResult = state.resultBySlotId[groupCursor.slotId]

                        // A failure can promote a lower item: if the first non-failed item is also
                        // the first Finished one, it becomes the ad. Example: [A just Failed, B
                        // Finished] gives Ad(B). When all items have failed, both values are null,
                        // the comparison holds and it?.also dispatches nothing.
                        if (slotResult is Result.Void) {
                            itemsInGroup.firstOrNull {
                                it.second !is Item.Failed
                            }.also {
                                val finished = itemsInGroup.firstOrNull { it.second is Item.Finished }
                                if (finished == it) {
                                    it?.also {
                                        val ad = Result.Ad(it.first)
                                        dispatch(Actions.SlotResultObtained(groupCursor.slotId, ad))
                                    }
                                }
                            }

                            // Only on the last group, once every item has failed, is the slot
                            // failed: with TIMEOUT if the hard timeout has passed, otherwise with
                            // NO_ADS.
                            if (groupCursor.isOnLastGroup && itemsInGroup.all { it.second is Item.Failed }) {
                                val reason =
                                    if (state.timeout == Timeout.HARD) Reason.TIMEOUT else Reason.NO_ADS
                                dispatch(Actions.SlotResultObtained(
                                        groupCursor.slotId,
                                        Result.Failure(reason)
                                ))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // failures while reacting to an action are ignored
        }
    }
}
