/*
 * Moves a single ad item through its lifecycle states in response to item actions. Each subclass
 * captures one action and, when invoked as a plain function on an Item, returns the next state. It
 * copies the shared identity fields across and adds or drops the fields that belong to each state.
 * An item in a state the action does not apply to is returned as is, so a reducer can apply any
 * transform to any stored item without checking its state first.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Item

/**
 * Because an instance is itself an (Item) -> Item function, it can be passed straight to withEntry
 * as the transform for one map entry.
 */
internal sealed class ItemTransform : (Item) -> Item {
    class PostItemWorking(private val action: Actions.ItemWorking) : ItemTransform() {
        /**
         * Only Idle becomes Working, stamped with the action's start time; a repeated working
         * action on an item already Working keeps its original start time.
         */
        override fun invoke(item: Item): Item = when (item) {
            is Item.Idle -> Item.Working(
                item.ruleId,
                item.source,
                item.adEngineType,
                item.vendor,
                item.vendorName,
                item.ruleCompanyId,
                item.name,
                item.pblobId,
                item.adSeq,
                item.retryUrl,
                action.startTime
            )
            else -> item
        }
    }

    class PostRetry(private val action: Actions.Retry) : ItemTransform() {
        /**
         * Both active states restart as Working with the action's source, a null retry URL and the
         * original start time, so a wrapper item loses its collected wrappers and placement id;
         * Idle, Finished and Failed items stay unchanged.
         */
        override fun invoke(item: Item): Item = item.let {
            if (item is Item.Working) {
                Item.Working(
                    item.ruleId,
                    action.source,
                    item.adEngineType,
                    item.vendor,
                    item.vendorName,
                    item.ruleCompanyId,
                    item.name,
                    item.pblobId,
                    item.adSeq,
                    null,
                    item.startTime
                )
            } else {
                if (item is Item.WrapperItem) {
                    Item.Working(
                        item.ruleId,
                        action.source,
                        item.adEngineType,
                        item.vendor,
                        item.vendorName,
                        item.ruleCompanyId,
                        item.name,
                        item.pblobId,
                        item.adSeq,
                        null,
                        item.startTime
                    )
                } else {
                    item
                }
            }
        }
    }

    class PostItemWrapper(private val action: Actions.ItemWrapper) : ItemTransform() {
        /**
         * The first wrapper turns Working into WrapperItem and fixes the placement id; later
         * wrappers only append. Example: wrappers A then B give wrappers [A, B] with A's placement
         * id, since copy leaves placementId untouched.
         */
        override fun invoke(item: Item): Item = when (item) {
            is Item.Working -> Item.WrapperItem(
                item.ruleId,
                item.source,
                item.adEngineType,
                item.vendor,
                item.vendorName,
                item.ruleCompanyId,
                item.name,
                item.pblobId,
                item.adSeq,
                item.retryUrl,
                listOf(action.wrapper),
                item.startTime,
                action.wrapper.placementId
            )
            is Item.WrapperItem -> item.copy(
                wrappers = item.wrappers + action.wrapper
            )
            else -> item
        }
    }

    class PostItemFinished(private val action: Actions.ItemFinished) : ItemTransform() {
        override fun invoke(item: Item): Item {
            // A Working item finishes with no wrappers and takes the placement id from the
            // content, while a WrapperItem keeps its wrapper chain and the placement id of its
            // first wrapper, ignoring the content's.
            return when (item) {
                is Item.Working -> Item.Finished(
                    item.ruleId,
                    item.source,
                    item.adEngineType,
                    item.vendor,
                    item.vendorName,
                    item.ruleCompanyId,
                    item.name,
                    item.pblobId,
                    item.adSeq,
                    emptyList(),
                    action.content,
                    item.startTime,
                    action.finishTime,
                    action.content.placementId
                )
                is Item.WrapperItem -> Item.Finished(
                    item.ruleId,
                    item.source,
                    item.adEngineType,
                    item.vendor,
                    item.vendorName,
                    item.ruleCompanyId,
                    item.name,
                    item.pblobId,
                    item.adSeq,
                    item.wrappers,
                    action.content,
                    item.startTime,
                    action.finishTime,
                    item.placementId
                )
                else -> item
            }
        }
    }

    class PostItemFailed(private val action: Actions.ItemFailed) : ItemTransform() {
        override fun invoke(item: Item): Item = action.reason.let { reason ->
            val finishTime = action.finishTime
            // Failure keeps the placement id only for a WrapperItem; a Working item has none yet
            // and records null. Items already Idle, Finished or Failed are left as they are.
            when (item) {
                is Item.Working -> Item.Failed(
                    item.ruleId,
                    item.source,
                    item.adEngineType,
                    item.vendor,
                    item.vendorName,
                    item.ruleCompanyId,
                    item.name,
                    item.pblobId,
                    item.adSeq,
                    reason,
                    item.startTime,
                    finishTime,
                    null
                )
                is Item.WrapperItem -> Item.Failed(
                    item.ruleId,
                    item.source,
                    item.adEngineType,
                    item.vendor,
                    item.vendorName,
                    item.ruleCompanyId,
                    item.name,
                    item.pblobId,
                    item.adSeq,
                    reason,
                    item.startTime,
                    finishTime,
                    item.placementId
                )
                else -> item
            }
        }
    }
}
