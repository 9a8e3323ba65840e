/*
 * Turns redux actions, read together with the current State, into analytics beacons. BatsBeacons
 * is a Reporter, and reactOn only does anything while vrmResponse is a Success. A response with no
 * slots sends one ad_oppty. Otherwise each slot gets a fresh BeaconSendState, and each slot result
 * sends opportunity and call beacons. Later playback actions (resume, position, error, finish)
 * send delivery, view, quartile, error and completion beacons, using the per-slot flags so that
 * each is sent only once until the map is rebuilt. Every beacon is a name and parameter pair that
 * passes through the invoke extension, which drops null parameters before calling the listener.
 */
package com.quatador.o2.android.vrmsdk.impl

import android.util.Log
import com.quatador.o2.android.vrmsdk.BeaconListener
import com.quatador.o2.android.vrmsdk.metrics.ad_call
import com.quatador.o2.android.vrmsdk.metrics.ad_callf
import com.quatador.o2.android.vrmsdk.metrics.ad_comp
import com.quatador.o2.android.vrmsdk.metrics.ad_dlv
import com.quatador.o2.android.vrmsdk.metrics.ad_err
import com.quatador.o2.android.vrmsdk.metrics.ad_oppty
import com.quatador.o2.android.vrmsdk.metrics.ad_prog
import com.quatador.o2.android.vrmsdk.metrics.ad_view
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.getQuartileString
import com.valsatec.mobile.vrm.redux.state.medS
import com.valsatec.mobile.vrm.redux.state.taken
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * By default send is Stub, which discards every beacon. It is a var, so the listener can be
 * swapped after construction.
 */
class BatsBeacons(
    var send: BeaconListener = Stub
) : Reporters.Reporter<State> {
    /**
     * Records which playback beacons one slot has already sent. adQuartile is the highest quartile
     * index reported so far; null is read as 0.
     */
    data class BeaconSendState(
        val started: Boolean = false,
        val adViewed: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false,
        val adQuartile: Int? = null
    )

    /**
     * Keyed by slot id and replaced as a whole map, never changed in place. A slot with no entry
     * here gets no delivery, view, error or completion beacon.
     */
    private var beaconStates: Map<Int, BeaconSendState> = emptyMap()

    /**
     * with(state) puts slotById, itemById, resultBySlotId and the other maps in scope. The let
     * calls are inline, so every bare return below leaves reactOn itself. Actions not listed here
     * do nothing.
     */
    override fun reactOn(action: Action, state: State): Unit = with(state) {
        when (val response = vrmResponse) {
            is VrmResponse.Success -> when (action) {
                is Actions.Vrm2ResponseAvailable -> {
                    // With no slots there is no per-slot state, so only the response-level
                    // opportunity is reported. Otherwise a new response resets the flags for every
                    // slot.
                    if (slotsIds.isEmpty()) {
                        with(response) { send(ad_oppty(taken = taken, vversion = "3.1.3", version = version)) }
                    } else {
                        // Built from the new response's slot ids, so any flags left over from an
                        // earlier response are discarded.
                        beaconStates = slotsIds.map { it to BeaconSendState() }.toMap()
                    }
                }
                is Actions.SlotResultObtained -> {
                    // A result for an unknown slot id is ignored.
                    slotById[action.slotId]?.let { slot ->

                        when (val result = action.result) {
                            is Result.Void -> send(
                                ad_oppty(
                                    slot.typeLC, taken = slot.taken, vversion = "3.1.3", version = response.version
                                )
                            )

                            is Result.Failure, is Result.Ad -> {
                                // Collects the items of every group in the slot in group order,
                                // skipping group or item ids that have no entry.
                                val allItems = slot.groupIds.flatMap { groupById[it]?.itemIds ?: emptyList() }
                                    .mapNotNull { itemById[it] }

                                val itemsFailed = allItems.filterIsInstance<Item.Failed>()

                                // The first Finished item is preferred. If there is none, the last
                                // failed item stands in. If there is neither, nothing is sent for
                                // this result.
                                val finishedItem = allItems
                                    .firstOrNull { it is Item.Finished }
                                    ?: itemsFailed.lastOrNull()

                                // Every failure except the chosen item is reported as a failed
                                // call. For example, with failures F1, F2, F3 and no Finished
                                // item, F3 is chosen and F1 and F2 go to ad_callf; when a Finished
                                // item exists, all failures are sent.
                                val adCall = itemsFailed.minus(finishedItem)
                                    .filterIsInstance<Item.Failed>()

                                finishedItem?.let { item ->

                                    var placementId : String? = null
                                    // placementId stays null for any other Item subtype.
                                    if(item is Item.Finished) {
                                        placementId = item.placementId
                                    } else if (item is Item.Failed){
                                        placementId = item.placementId
                                    }

                                    // Beacons go out in this order: opportunity, then the other
                                    // failed calls, then the call for the chosen item.
                                    send(ad_oppty(slot.typeLC, item.vendorName, item.source.medS, slot.taken, "3.1.3", response.version, item.pblobId, placementId))

                                    adCall.forEach {
                                        send(ad_callf(
                                            it.vendorName,
                                            it.source.medS,
                                            slot.typeLC,
                                            it.adSeq.toString(),
                                            it.reason.rCode,
                                            "3.1.3",
                                            response.version,
                                            it.pblobId,
                                            it.placementId
                                            ))
                                    }

                                    // A Finished item sends "2" as the success value, while a
                                    // Failed item sends its reason code in that place.
                                    // finishedItem can only be Finished or Failed, so the else
                                    // branch is not reached.
                                    when (item) {
                                        is Item.Finished -> send(
                                            ad_call(
                                                item.vendorName,
                                                item.content.adSystem,
                                                item.source.medS,
                                                slot.typeLC,
                                                item.adSeq.toString(),
                                                "2",
                                                "3.1.3",
                                                response.version,
                                                item.pblobId,
                                                item.placementId
                                                )
                                        )
                                        is Item.Failed -> send(
                                            ad_call(
                                                item.vendorName,
                                                medS = item.source.medS,
                                                typeLC = slot.typeLC,
                                                adSeq = item.adSeq.toString(),
                                                success = item.reason.rCode,
                                                vversion = "3.1.3", version = response.version,
                                                pblobId = item.pblobId,
                                                placementId = item.placementId
                                                )
                                        )
                                        else -> throw IllegalStateException()
                                    }
                                }
                            }
                        }
                    }
                }
                is Actions.AdResume -> {
                    // Delivery is reported only once the stream is actually playing, not on every
                    // resume.
                    adPlaybackBySlotId[action.slotId]?.let { state ->
                        if (state.isStreamPlaying) {
                            beaconStates[action.slotId]?.let { beaconState ->
                                if (!beaconState.started) {
                                    // The flag is set before the lookups below. If any lookup
                                    // fails, reactOn returns, and the delivery beacon for this
                                    // slot is not tried again.
                                    beaconStates = beaconStates.withEntry(action.slotId) { it.copy(started = true) }

                                    val slot = slotById[action.slotId] ?: return

                                    // Only an Ad result whose item is Finished has an ad to
                                    // report.
                                    val result = (resultBySlotId[action.slotId] as? Result.Ad) ?: return
                                    val item = (itemById[result.itemId] as? Item.Finished) ?: return

                                    send(
                                        ad_dlv(
                                            item.vendorName,
                                            item.content.adSystem,
                                            item.source.medS,
                                            slot.typeLC,
                                            item.adSeq.toString(),
                                            "3.1.3",
                                            response.version,
                                            item.pblobId,
                                            item.placementId
                                            )
                                    )
                                }
                            }
                        }
                    }
                }
                is Actions.AdPosition -> {
                    // All four lookups must succeed; otherwise the position update is ignored.
                    adPlaybackBySlotId[action.slotId]?.let { state ->
                        slotById[action.slotId]?.let { slot ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->
                                    if(state.positionMs >= 2000) { // 2 sec
                                        // The view beacon fires the first time the position
                                        // reaches 2000 ms and is not repeated for the slot.
                                        beaconStates[action.slotId]?.let { beaconState ->
                                            if (!beaconState.adViewed) {
                                                beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adViewed = true) }
                                                send(ad_view(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), "3.1.3", response.version, item.pblobId, item.placementId))
                                            }
                                        }
                                    }

                                    // Percent played divided by 25 gives the quartile index. For
                                    // example, 4500 ms of 10000 ms is 45%, and 45 / 25 gives 1.
                                    // With a duration of 0 and a positive position, the division
                                    // gives Infinity, which toInt turns into Int.MAX_VALUE and the
                                    // cap brings down to 3.
                                    val calcDigitNP = ((state.positionMs.toDouble() / state.durationMs) * 100).toInt() / 25
                                    val calcDigitSt = 4 - 1 // 4 quartiles
                                    // The cap stops 100% or overrun positions from producing index
                                    // 4 or higher.
                                    val calcDigit = Math.min(calcDigitNP, calcDigitSt) // limit by quartiles number

                                    val beaconState = beaconStates[action.slotId]
                                    val beaconDigit = beaconState?.adQuartile ?: 0
                                    // A position that has moved backwards, below the last reported
                                    // quartile, sends nothing and leaves the stored quartile
                                    // unchanged.
                                    if (calcDigit < beaconDigit)
                                        return

                                    // we want to do this once on progress
                                    beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adQuartile = calcDigit) }

                                    // Sends each quartile crossed since the last report. For
                                    // example, stored 0 and computed 3 sends 1, 2 and 3. Equal
                                    // values give an empty range, and quartile 0 is never sent.
                                    for (progress in beaconDigit+1..calcDigit) {
                                        Log.d("VRMSDK", "Quartile $progress -> $item")
                                        send(ad_prog(item.vendorName, item.content.adSystem, item.source.medS, slot.typeLC, item.adSeq.toString(), getQuartileString(progress), "3.1.3", response.version, item.pblobId, item.placementId))
                                    }
                                }
                            }
                        }
                    }
                }
                is Actions.AdError -> {
                    // Only a playback state that carries an error is reported.
                    adPlaybackBySlotId[action.slotId]?.error?.let {
                        beaconStates[action.slotId]?.let { beaconState ->
                            if (!beaconState.adError) {
                                // As with delivery, the flag is set before the lookups, so a
                                // failed lookup also means no later retry.
                                beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adError = true) }

                                val slot = slotById[action.slotId] ?: return
                                val result = (resultBySlotId[action.slotId] as? Result.Ad) ?: return
                                val item = (itemById[result.itemId] as? Item.Finished) ?: return

                                send(ad_err(
                                    item.vendorName,
                                    item.content.adSystem,
                                    item.source.medS,
                                    slot.typeLC,
                                    item.adSeq.toString(),
                                    Reason.PLAYBACK_ERROR.rCode,
                                    "3.1.3",
                                    response.version,
                                    item.pblobId,
                                    item.placementId
                                    )
                                )
                            }
                        }
                    }
                }
                is Actions.AdFinish -> {
                    // Completion is reported only when the playback state says the ad has
                    // finished.
                    adPlaybackBySlotId[action.slotId]?.let { state ->
                        if (state.isFinished) {
                            beaconStates[action.slotId]?.let { beaconState ->
                                if (!beaconState.adFinished) {
                                    // Marked before the lookups, so ad_comp is tried at most once
                                    // per slot for each response.
                                    beaconStates = beaconStates.withEntry(action.slotId) { it.copy(adFinished = true) }

                                    val slot = slotById[action.slotId] ?: return
                                    val result = (resultBySlotId[action.slotId] as? Result.Ad) ?: return
                                    val item = (itemById[result.itemId] as? Item.Finished) ?: return

                                    send(ad_comp(
                                        item.vendorName,
                                        item.content.adSystem,
                                        item.source.medS,
                                        slot.typeLC,
                                        item.adSeq.toString(),
                                        "3.1.3",
                                        response.version,
                                        item.pblobId,
                                        item.placementId
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
            else -> {}
        }
    }

    /**
     * Lets send(pair) call onBeacon directly. Parameters whose value is null are removed first, so
     * the !! that follows cannot fail.
     */
    operator fun BeaconListener.invoke(beacon: Pair<String, Map<String, String?>>) {
        onBeacon(beacon.first, beacon.second
            .filterValues { it != null }.mapValues { it.value!! }
        )
    }

    /**
     * A listener that ignores every beacon. It is the default until a real listener is assigned to
     * send.
     */
    object Stub : BeaconListener {
        override fun onBeacon(name: String, params: Map<String, String>) {}
    }
}
