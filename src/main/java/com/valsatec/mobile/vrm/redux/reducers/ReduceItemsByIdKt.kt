/*
 * Maintains the map of ad items keyed by id: a successful response builds the whole map afresh
 * from the schema, and each later item action updates only the entry its id names. Per-item
 * updates go through withEntry with the matching transform, so unknown ids and actions that do not
 * fit an item's state leave that item unchanged.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

fun reduceItemsById(itemById: Map<Int, Item>, action: Action): Map<Int, Item> =
    when (action) {
        is Actions.Vrm2ResponseAvailable -> {
            // A response other than Success leaves the current map as it is.
            when (val vrmResponse = action.vrmResponse) {
                is VrmResponse.Success -> {
                    // Keys run across all items; adSeq restarts at 1 in each slot.
                    var itemId = 0
                    // The new map replaces, rather than merges with, the previous one. Example:
                    // two slots holding two items and one item give keys 0, 1, 2 with adSeq 1, 2,
                    // 1. An XmlUrl source is stored as Xml with its url kept as the retry URL;
                    // other sources get a null retry URL.
                    vrmResponse.schema.pods.map { it.slots }.flatten()
                        .map { slot ->
                            slot.groups.map { it.items }.flatten()
                                .mapIndexed { index, it ->
                                    itemId++ to Item.Idle(
                                        it.ruleId,
                                        when (val source = it.source) {
                                            is Schema.Pod.Slot.Group.Item.Source.Xml -> Item.Source.Xml(source.xml)
                                            is Schema.Pod.Slot.Group.Item.Source.Url -> Item.Source.Url(source.url)
                                            is Schema.Pod.Slot.Group.Item.Source.XmlUrl -> Item.Source.Xml(source.xml)
                                        },
                                        it.adEngineType,
                                        it.vendor,
                                        it.vendorName,
                                        it.ruleCompanyId,
                                        it.name,
                                        it.pblobId,
                                        index + 1,
                                        (it.source as? Schema.Pod.Slot.Group.Item.Source.XmlUrl)?.url
                                    )
                                }
                        }.flatten().toMap()
                }
                else -> itemById
            }
        }
        is Actions.ItemWorking ->
            itemById.withEntry(action.itemId, ItemTransform.PostItemWorking(action))
        is Actions.Retry ->
            itemById.withEntry(action.itemId, ItemTransform.PostRetry(action))
        is Actions.ItemWrapper ->
            itemById.withEntry(action.itemId, ItemTransform.PostItemWrapper(action))
        is Actions.ItemFinished ->
            itemById.withEntry(action.itemId, ItemTransform.PostItemFinished(action))
        is Actions.ItemFailed ->
            itemById.withEntry(action.itemId, ItemTransform.PostItemFailed(action))
        else -> itemById
    }

/**
 * A missing key returns the same map without calling transform; a present key yields a new map
 * with that entry replaced, even when the transform returned the item unchanged.
 */
fun <K, V> Map<K, V>.withEntry(key: K, transform: (V) -> V): Map<K, V> =
    get(key)?.let { entry -> this + (key to transform(entry)) } ?: this
