/*
 * Turns Redux actions from the ad flow into tracking pixels. For each action it reads the
 * resulting State, builds a metrics URL with the environment's atTrk or atAd helper, and passes it
 * to the injected send function. For playback events it also sends the VAST beacon URLs stored on
 * the winning item and on each of its wrappers. Nothing is reported until the state holds a
 * successful VRM response, and each response that arrives resets one PixelSendState per slot.
 * Those per-slot states, two item-id maps and a preroll flag keep most pixels to one send per slot
 * or item, and they carry quartile progress and accumulated view time across actions.
 * PixelStateUpdater and ClickMarker are the small functions handed to withEntry to change one
 * field of a slot's state.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.adEngineFlow
import com.quatador.o2.android.vrmsdk.metrics.adEngineRequest
import com.quatador.o2.android.vrmsdk.metrics.adEngineResponse
import com.quatador.o2.android.vrmsdk.metrics.adIssue
import com.quatador.o2.android.vrmsdk.metrics.adRequest
import com.quatador.o2.android.vrmsdk.metrics.adServerRequest
import com.quatador.o2.android.vrmsdk.metrics.adStart
import com.quatador.o2.android.vrmsdk.metrics.adViewability
import com.quatador.o2.android.vrmsdk.metrics.adViewTime
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.reducers.withEntry
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.typeLC
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.TimeService
import com.valsatec.mobile.vrm.redux.utils.atAd
import com.valsatec.mobile.vrm.redux.utils.atTrk

import java.util.Locale

/**
 * Runs as a Reporters.Reporter, so reactOn receives each action together with the state it
 * produced. send receives every outgoing URL: the pixels built here and the raw beacon URLs taken
 * from the ad. cacheBuster.get() is called separately for each built pixel, so two pixels for the
 * same event read it twice. timeService supplies the clock behind the resume and pause bookkeeping
 * that feeds the view-time pixel.
 */
internal class AdPixels(
    private val send: (String) -> Unit,
    private val cacheBuster: CacheBuster,
    private val timeService: TimeService
) : Reporters.Reporter<State> {
    /**
     * Set on the first Vrm2ResponseAvailable and never cleared. The adRequest pixel therefore goes
     * out at most once per AdPixels instance, even when later responses arrive and rebuild
     * pixelStates.
     */
    private var prerollSent = false
    /**
     * Keyed by item id. Only the presence of a key is checked, and the stored value is always
     * true. Once an item's ItemWorking pixels are sent, any repeated ItemWorking for the same item
     * sends nothing.
     */
    private val workingItemsReported = mutableMapOf<Int, Boolean>()
    /**
     * Shared by ItemFinished and ItemFailed. Whichever branch reports an item first marks it, so
     * an item gets at most one adEngineResponse in total, never both a success and a failure.
     */
    private val finishedItemsReported = mutableMapOf<Int, Boolean>()
    /**
     * Per-slot playback bookkeeping, keyed by each slot's index in the flattened pod/slot list of
     * the latest response. Handlers look entries up by action.slotId, so a branch that gates on
     * pixelStates[slotId] sends nothing when that id has no entry, for example before any response
     * has arrived. The map is replaced as a whole and never mutated in place. That is why handlers
     * re-read pixelStates[slotId] after reassigning it instead of reusing an earlier read.
     */
    private var pixelStates = mapOf<Int, PixelSendState>()

    /**
     * Uses the device's default locale, so for a few letters the result can differ from one locale
     * to another. Several flow pixels use slot.typeLC instead, which is a separate helper.
     */
    private fun lowerCaseType(slot: Slot): String = slot.type.lowercase(Locale.getDefault())

    /**
     * Maps the state-wide timeout to the string put in adEngineResponse's reason field. The when
     * is exhaustive over Timeout and has no else branch, so a new Timeout constant must get its
     * own branch here.
     */
    private fun timeoutReason(timeout: Timeout): String = when (timeout) {
        Timeout.SOFT -> "1"
        Timeout.HARD -> "2"
        Timeout.NONE -> "0"
    }

    /**
     * Each branch looks up what it needs from state by id: the slot, its playback, its result and
     * the item. It does nothing when any lookup is missing or the item is not the expected Item
     * subtype, so an action seen before the reducer has recorded its data is dropped without
     * marking anything. The VRM response must also be a Success, which is checked once on entry.
     * The smart-cast value is passed only to sendAdViewTime; the pixel builders cast vrmResponse
     * again each time.
     */
    override fun reactOn(action: Action, state: State) {
        with(state) {
            // Nothing is reported unless the VRM response is a success
            val success = vrmResponse as? VrmResponse.Success ?: return

            // Action types that are not listed below fall through this when and report nothing.
            when (action) {

                is Actions.Vrm2ResponseAvailable -> {
                    // VRM response has arrived

                    // Prepare pixel sender states, one per slot
                    (action.vrmResponse as? VrmResponse.Success)?.schema?.pods?.flatMap { it.slots }?.mapIndexed { i, _ ->
                        i to PixelSendState()
                    }?.toMap()?.also { pixelStates = it }

                    // The map built just above has one entry per slot across all pods, keyed 0, 1,
                    // 2 and so on in pod-then-slot order; for example, pods with 2 and 1 slots
                    // give keys 0, 1 and 2. The new map replaces any earlier one, which clears
                    // every flag, quartile and timer. If the action's own response is not a
                    // Success, the chain yields null and pixelStates is left unchanged. This flag
                    // keeps the adRequest pixel to the first response only.
                    if (!prerollSent) {
                        // The flag is set before the send, so it is already true even if send
                        // throws.
                        prerollSent = true
                        // Send adRequest pixel, which is a pixel notifying that VRM was called
                        send(vrmContext.environment.atTrk(adRequest(
                            app = vrmContext.packageName,
                            buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                            appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                            placement = "preroll",
                            vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                            platform = "mobile-vdms",
                            implementation = "vast_only",
                            versionCode = vrmContext.playerVersion,
                            transId = (vrmResponse as? VrmResponse.Success)?.sid,
                            vdmsPackage = vrmContext.packageName,
                            vdmsUuid = vrmContext.uniqueVideoId,
                            cacherMs = cacheBuster.get(),
                            bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                            expn = (vrmResponse as? VrmResponse.Success)?.expn,
                            rSpace = vrmContext.spaceId
                        )))
                    }
                }

                is Actions.ItemWorking -> {
                    // Item has started working

                    slotById[action.slotId]?.let { slot ->
                        (itemById[action.itemId] as? Item.Working)?.let { item ->
                            // Send notification that working item exists
                            if (workingItemsReported[action.itemId] == null) {
                                // The item is marked before the two sends go out. An item that is
                                // not yet Item.Working when the action is seen is not marked, so a
                                // later ItemWorking for it can still report.
                                workingItemsReported[action.itemId] = true

                                // The engine-side request pixel goes through atTrk. It carries
                                // slot and item detail that the server-side pixel below omits:
                                // vendor as algoId, item name as insertionPoint, rule company, pod
                                // id and sequence number.
                                send(
                                    vrmContext.environment.atTrk(adEngineRequest(
                                        app = vrmContext.packageName,
                                        buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                        appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                        slotType = lowerCaseType(slot),
                                        algoId = item.vendor,
                                        vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                        platform = "mobile-vdms",
                                        versionCode = vrmContext.playerVersion,
                                        implementation = "vast_only",
                                        transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                        subTransId = slot.transactionId,
                                        ruleId = item.ruleId,
                                        ruleCompanyId = item.ruleCompanyId,
                                        vdmsPackage = vrmContext.packageName,
                                        insertionPoint = item.name,
                                        vdmsUuid = vrmContext.uniqueVideoId,
                                        cacherMs = cacheBuster.get(),
                                        podId = slot.podId,
                                        podPosition = slot.sequenceNumber.toString(),
                                        bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                        expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                        pblob = item.pblobId,
                                        rSpace = vrmContext.spaceId
                                    ))
                                )

                                // The second pixel for the same event is built with
                                // adServerRequest and routed through atAd. Unlike the engine pixel
                                // it includes the advertising id from the context (idfa). It takes
                                // buyingCompanyId as configId and playerId as placementId.
                                send(vrmContext.environment.atAd(
                                    adServerRequest(
                                        app = vrmContext.packageName,
                                        configId = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                        placementId = (vrmResponse as? VrmResponse.Success)?.playerId,
                                        ruleId = item.ruleId,
                                        implementation = "vast_only",
                                        appPackage = vrmContext.packageName,
                                        ifa = vrmContext.idfa,
                                        vdmsUuid = vrmContext.uniqueVideoId,
                                        cacherMs = cacheBuster.get(),
                                        bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                        expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                        pblob = item.pblobId,
                                        rSpace = vrmContext.spaceId
                                    )
                                ))
                            }
                        }
                    }
                }

                is Actions.ItemFinished -> {
                    // Item has finished working

                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlayback ->
                            (itemById[action.itemId] as? Item.Finished)?.let { item ->
                                // Send notification about item that'a already ready for playback
                                if (finishedItemsReported[action.itemId] == null) {
                                    // The item is marked only once the slot, its playback entry
                                    // and an Item.Finished are all present. If the playback entry
                                    // is missing, the finish is neither reported nor marked, so a
                                    // later ItemFinished can still send it.
                                    finishedItemsReported[action.itemId] = true

                                    // This is the difference of the item's two recorded times,
                                    // sent as a plain number string. For example, startTime 200
                                    // and finishTime 1200 give adLoadTime "1000".
                                    val latency = item.finishTime - item.startTime

                                    // Three pixels go out in this order: the response pixel with
                                    // available "yes", then adEngineFlow with state "win", then
                                    // "loaded". The reason field comes from the state-wide
                                    // timeout, not from this item.
                                    send(vrmContext.environment.atTrk(adEngineResponse(
                                        app = vrmContext.packageName,
                                        buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                        appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                        algoId = item.vendor,
                                        slotType = lowerCaseType(slot),
                                        available = "yes",
                                        adLoadTime = latency.toString(),
                                        vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                        reason = timeoutReason(timeout),
                                        platform = "mobile-vdms",
                                        versionCode = vrmContext.playerVersion,
                                        implementation = "vast_only",
                                        transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                        subTransId = slot.transactionId,
                                        ruleId = item.ruleId,
                                        ruleCompanyId = item.ruleCompanyId,
                                        vdmsPackage = vrmContext.packageName,
                                        insertionPoint = item.name,
                                        vdmsUuid = vrmContext.uniqueVideoId,
                                        cacherMs = cacheBuster.get(),
                                        podId = slot.podId,
                                        podPosition = slot.sequenceNumber.toString(),
                                        bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                        expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                        pblob = item.pblobId,
                                        rSpace = vrmContext.spaceId
                                    )))

                                    // Send notification about item that'a ready to be shown
                                    send(vrmContext.environment.atTrk(adEngineFlow(
                                        app = vrmContext.packageName,
                                        buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                        appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                        algoId = item.vendor,
                                        slotType = slot.typeLC,
                                        vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                        width = adPlayback.size?.width?.toString(),
                                        height = adPlayback.size?.height?.toString(),
                                        autoplay = vrmContext.isAutoplayEnabled.toString(),
                                        adFlowState = "win",
                                        platform = "mobile-vdms",
                                        versionCode = vrmContext.playerVersion,
                                        implementation = "vast_only",
                                        transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                        subTransId = slot.transactionId,
                                        ruleId = item.ruleId,
                                        ruleCompanyId = item.ruleCompanyId,
                                        vdmsPackage = vrmContext.packageName,
                                        insertionPoint = item.name,
                                        vdmsUuid = vrmContext.uniqueVideoId,
                                        cacherMs = cacheBuster.get(),
                                        adId = item.content.adId,
                                        podId = slot.podId,
                                        podPosition = slot.sequenceNumber.toString(),
                                        bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                        expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                        pblob = item.pblobId,
                                        rSpace = vrmContext.spaceId
                                    )))

                                    // The payload matches the "win" pixel above except for
                                    // adFlowState. Width and height are null when the slot's
                                    // playback has no size yet.
                                    send(vrmContext.environment.atTrk(adEngineFlow(
                                        app = vrmContext.packageName,
                                        buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                        appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                        algoId = item.vendor,
                                        slotType = slot.typeLC,
                                        vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                        width = adPlayback.size?.width?.toString(),
                                        height = adPlayback.size?.height?.toString(),
                                        autoplay = vrmContext.isAutoplayEnabled.toString(),
                                        adFlowState = "loaded",
                                        platform = "mobile-vdms",
                                        versionCode = vrmContext.playerVersion,
                                        implementation = "vast_only",
                                        transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                        subTransId = slot.transactionId,
                                        ruleId = item.ruleId,
                                        ruleCompanyId = item.ruleCompanyId,
                                        vdmsPackage = vrmContext.packageName,
                                        insertionPoint = item.name,
                                        vdmsUuid = vrmContext.uniqueVideoId,
                                        cacherMs = cacheBuster.get(),
                                        adId = item.content.adId,
                                        podId = slot.podId,
                                        podPosition = slot.sequenceNumber.toString(),
                                        bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                        expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                        pblob = item.pblobId,
                                        rSpace = vrmContext.spaceId
                                    )))
                                }
                            }
                        }
                    }
                }

                is Actions.ItemFailed -> {
                    // Item has failed

                    slotById[action.slotId]?.let { slot ->
                        (itemById[action.itemId] as? Item.Failed)?.let { item ->
                            // Send notification that item failed
                            if (finishedItemsReported[action.itemId] == null) {
                                // This uses the same map as ItemFinished. A failure is not
                                // reported for an item already reported as finished, and a finish
                                // is not reported after a failure.
                                finishedItemsReported[action.itemId] = true

                                // Computed the same way as for finished items. For example, start
                                // 0 and finish 3000 give adLoadTime "3000".
                                val latency = item.finishTime - item.startTime
                                // Only Reason.TIMEOUT is singled out. Every other failure reason
                                // goes into the available field as "no".
                                val reason = when (item.reason) {
                                    Reason.TIMEOUT -> "timeout"
                                    else           -> "no"
                                }

                                // paddingType carries the configured hard timeout only for timeout
                                // failures and is null for "no". The reason field again reflects
                                // the state-wide timeout through timeoutReason, independent of
                                // this item's own reason.
                                send(vrmContext.environment.atTrk(adEngineResponse(
                                    app = vrmContext.packageName,
                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                    algoId = item.vendor,
                                    slotType = lowerCaseType(slot),
                                    available = reason,
                                    adLoadTime = latency.toString(),
                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                    paddingType = if (reason == "timeout") vrmContext.hardTimeoutMs.toString() else null,
                                    reason = timeoutReason(timeout),
                                    platform = "mobile-vdms",
                                    versionCode = vrmContext.playerVersion,
                                    implementation = "vast_only",
                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                    subTransId = slot.transactionId,
                                    ruleId = item.ruleId,
                                    ruleCompanyId = item.ruleCompanyId,
                                    vdmsPackage = vrmContext.packageName,
                                    insertionPoint = item.name,
                                    vdmsUuid = vrmContext.uniqueVideoId,
                                    cacherMs = cacheBuster.get(),
                                    podId = slot.podId,
                                    podPosition = slot.sequenceNumber.toString(),
                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                    pblob = item.pblobId,
                                    rSpace = vrmContext.spaceId
                                )))
                            }
                        }
                    }
                }

                is Actions.AdClick -> {
                    // Ad was clicked

                    (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                        (itemById[result.itemId] as? Item.Finished)?.let { item ->

                            pixelStates[action.slotId]?.takeIf { !it.adClicked }?.also {

                                // The flag is set before sending, so a second AdClick on the same
                                // slot is stopped by the takeIf above. A click needs a pixel-state
                                // entry for the slot, and the item is found through the slot's
                                // Result.Ad.
                                pixelStates = pixelStates.withEntry(action.slotId, PixelStateUpdater.clickedSetter)

                                // Click pixels
                                val jall = (item.content.beacons.clickTracking + item.wrappers.flatMap {
                                    it.beacons.clickTracking
                                })
                                // The inline creative's click trackers go first, followed by each
                                // wrapper's trackers in wrapper order. The URLs are sent as they
                                // are, without passing through atTrk or atAd.
                                jall.forEach {
                                    send(it)
                                }
                            }
                        }
                    }
                }

                is Actions.AdIconClick -> {
                    // Ad's icon clicked

                    adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                        (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                            (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                pixelStates[action.slotId]?.takeIf { !it.adIconClicked }?.also {
                                    // Icon clicks are counted once per slot, whichever icon was
                                    // clicked. A click on a second icon in the same slot sends
                                    // nothing.
                                    pixelStates = pixelStates.withEntry(action.slotId, PixelStateUpdater.iconClickedSetter)

                                    // Icon pixels
                                    val jall = item.content.icons + item.wrappers.flatMap { it.icons }
                                    // Icons from the inline creative and from all wrappers are
                                    // pooled, and only those whose id equals the playback's
                                    // iconClickedId are kept. If none match, nothing is sent, yet
                                    // the flag above is already set.
                                    jall.filter {
                                        it.id == adPlay.iconClickedId
                                    }.flatMap {
                                        // One icon can list several tracking URLs; they are
                                        // flattened in icon order.
                                        it.iconClickTracking
                                    }.forEach {
                                        send(it)
                                    }
                                }
                            }
                        }
                    }
                }

                is Actions.AdIconViewDisplay -> {
                    // Ad's icon displayed

                    adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                        (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                            (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                // Icon pixels
                                val jall = item.content.icons + item.wrappers.flatMap { it.icons }
                                // Unlike the click branches, icon display has no pixel-state
                                // guard. Every AdIconViewDisplay resends the view trackers of the
                                // icons that match iconDisplayedId, and it works even for slots
                                // with no pixel state.
                                jall.filter {
                                    // Display matches on iconDisplayedId, while the click branch
                                    // matches on iconClickedId. The two ids are read independently
                                    // from the slot's playback.
                                    it.id == adPlay.iconDisplayedId
                                }.flatMap {
                                    it.iconViewTracking
                                }.forEach {
                                    send(it)
                                }
                            }
                        }
                    }
                }

                is Actions.AdError -> {
                    // Error reporting needs the slot, its playback, a Result.Ad and the finished
                    // item. The kind of error is read from the playback, not from the action.
                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                    // Send error pixel
                                    pixelStates[action.slotId]?.takeIf { !it.adError }?.also {
                                        // The flag is set first, so an error raised again for the
                                        // same slot sends neither the adIssue pixel nor the error
                                        // beacons a second time.
                                        pixelStates =
                                            pixelStates.withEntry(action.slotId, PixelStateUpdater.errorSetter)

                                        // The reason is fixed to PLAYBACK_ERROR, whatever the
                                        // playback's error is. Its rCode goes into the vdmsError
                                        // text.
                                        val reason = Reason.PLAYBACK_ERROR
                                        // A connection error is reported as failing at "load". Any
                                        // other error value, including none, is reported as
                                        // failing at "start".
                                        val adFlowState = if (adPlay.error == Error.CONNECTION_ERROR) "load" else "start"

                                        // The built adIssue pixel goes out before the VAST error
                                        // beacons.
                                        send(
                                            vrmContext.environment.atTrk(
                                                adIssue(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    slotType = lowerCaseType(slot),
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    vdmsError = "Mediafile playback failed with code ${reason.rCode}",
                                                    adFlowState = adFlowState,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    implementation = "vast_only",
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    subTransId = slot.transactionId,
                                                    ruleId = item.ruleId,
                                                    ruleCompanyId = item.ruleCompanyId,
                                                    vdmsPackage = vrmContext.packageName,
                                                    insertionPoint = item.name,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    adId = item.content.adId,
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )
                                            )
                                        )

                                        // Error pixels
                                        val jall = item.content.beacons.error + item.wrappers.flatMap {
                                            it.beacons.error
                                        }
                                        // The VAST error beacons follow, inline creative first and
                                        // then each wrapper's.
                                        jall.forEach {
                                            send(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                is Actions.AdResume -> {
                    // Finally ad comes to life in view.

                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                    pixelStates = pixelStates.withEntry(action.slotId) {
                                        // The resume time is stamped on every resume, before the
                                        // playing and started checks. AdPause measures from this
                                        // timestamp, so it is needed on the first resume too.
                                        it.copy(adLastTimeResumed = timeService.getTimeMs())
                                    }
                                    // Resume pixels
                                    pixelStates[action.slotId]?.takeIf { !it.adPlaying }?.also {

                                        // Resume beacons fire only when the ad is not marked
                                        // playing and has already started. On the very first
                                        // resume adStarted is still false, so this block is
                                        // skipped and the start block below runs instead.
                                        // adPlaying therefore stays false until a later resume.
                                        pixelStates[action.slotId]?.takeIf { it.adStarted }?.also {
                                            // Marking the slot as playing means a second resume
                                            // without a pause in between sends no resume beacons.
                                            // AdPause clears the mark again.
                                            pixelStates = pixelStates.withEntry(
                                                action.slotId,
                                                PixelStateUpdater.playingSetter
                                            )

                                            // The inline creative's resume beacons come first,
                                            // then each wrapper's.
                                            val jall = item.content.beacons.resume + item.wrappers.flatMap {
                                                it.beacons.resume
                                            }
                                            jall.forEach {
                                                send(it)
                                            }
                                        }
                                    }

                                    // Start pixels
                                    if (pixelStates[action.slotId]?.adStarted != true) {

                                        // This check runs after the resume block. If it ran first,
                                        // adStarted would already be true on the first resume, and
                                        // resume beacons would fire together with the start
                                        // pixels. The flag keeps everything below to once per
                                        // slot.
                                        pixelStates =
                                            pixelStates.withEntry(action.slotId, PixelStateUpdater.startedSetter)

                                        val adFlowState = "started"

                                        // This is the "started" flow pixel, the first of three
                                        // start-related sends: flow pixel, VAST beacons, then the
                                        // server-side start pixel.
                                        send(
                                            vrmContext.environment.atTrk(
                                                adEngineFlow(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    slotType = slot.typeLC,
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    width = adPlay.size?.width?.toString(),
                                                    height = adPlay.size?.height?.toString(),
                                                    autoplay = vrmContext.isAutoplayEnabled.toString(),
                                                    adFlowState = adFlowState,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    implementation = "vast_only",
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    subTransId = slot.transactionId,
                                                    ruleId = item.ruleId,
                                                    ruleCompanyId = item.ruleCompanyId,
                                                    vdmsPackage = vrmContext.packageName,
                                                    insertionPoint = item.name,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    adId = item.content.adId,
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )
                                            )
                                        )

                                        // The VAST beacons go out as impressions, then
                                        // creativeView, then start, each group with the inline
                                        // creative before its wrappers. For example, one inline
                                        // impression and two wrappers with one impression each
                                        // give three impression URLs before any creativeView URL.
                                        val jall = item.content.beacons.impression +
                                                item.wrappers.flatMap { it.beacons.impression } +
                                                item.content.beacons.creativeView +
                                                item.wrappers.flatMap { it.beacons.creativeView } +
                                                item.content.beacons.start +
                                                item.wrappers.flatMap { it.beacons.start }
                                        jall.forEach {
                                            send(it)
                                        }

                                        // The server-side start pixel goes through atAd last. Its
                                        // creativeId is filled with the response's sid, and like
                                        // adServerRequest it carries the advertising id.
                                        send(vrmContext.environment.atAd(
                                            adStart(
                                                app = vrmContext.packageName,
                                                configId = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                creativeId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                placementId = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                ruleId = item.ruleId,
                                                implementation = "vast_only",
                                                appPackage = vrmContext.packageName,
                                                ifa = vrmContext.idfa,
                                                vdmsUuid = vrmContext.uniqueVideoId,
                                                cacherMs = cacheBuster.get(),
                                                bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                pblob = item.pblobId,
                                                rSpace = vrmContext.spaceId
                                            )
                                        ))
                                    }
                                }
                            }
                        }
                    }
                }

                is Actions.AdPause -> {
                    // Ad pauses playing

                    (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                        (itemById[result.itemId] as? Item.Finished)?.let { item ->

                            pixelStates = pixelStates.withEntry(action.slotId) {
                                // Adds the time since the last resume to the running total,
                                // floored at zero so an earlier clock reading subtracts nothing.
                                // For example, resumed at 10000, paused at 14500, with a previous
                                // total of 3000, gives 7500. If no resume has been recorded,
                                // adLastTimeResumed is still 0 and the whole current timeService
                                // value is added.
                                it.copy(
                                    adTimePlayed = Math.max(
                                        0,
                                        timeService.getTimeMs() - it.adLastTimeResumed
                                    ) + it.adTimePlayed
                                )
                            }
                            // Pause pixels
                            pixelStates[action.slotId]?.takeIf { it.adPlaying }?.also {

                                // Pause beacons fire only while the slot is marked playing, which
                                // only a resume after the start sets. This check reads the state
                                // before the resetter below clears adPlaying.
                                val jall = item.content.beacons.pause + item.wrappers.flatMap {
                                    it.beacons.pause
                                }
                                jall.forEach {
                                    send(it)
                                }
                            }

                            // Reset "playing" state
                            pixelStates =
                                pixelStates.withEntry(action.slotId, PixelStateUpdater.resetter)
                        }
                    }

                }

                is Actions.AdSkip -> {
                    // Ad is being skipped

                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                    // Send notification about ad being skipped
                                    pixelStates[action.slotId]?.takeIf { !it.adSkipped }?.also {

                                        // The skip flag is set first. A repeated AdSkip sends no
                                        // second flow pixel or skip beacons, but it still reaches
                                        // sendAdViewTime, which has its own once-only guard.
                                        pixelStates =
                                            pixelStates.withEntry(action.slotId, PixelStateUpdater.skippedSetter)

                                        val adFlowState = "skipped"

                                        send(
                                            vrmContext.environment.atTrk(
                                                adEngineFlow(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    slotType = slot.typeLC,
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    width = adPlay.size?.width?.toString(),
                                                    height = adPlay.size?.height?.toString(),
                                                    autoplay = vrmContext.isAutoplayEnabled.toString(),
                                                    adFlowState = adFlowState,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    implementation = "vast_only",
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    subTransId = slot.transactionId,
                                                    ruleId = item.ruleId,
                                                    ruleCompanyId = item.ruleCompanyId,
                                                    vdmsPackage = vrmContext.packageName,
                                                    insertionPoint = item.name,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    adId = item.content.adId,
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )
                                            )
                                        )

                                        // Skip pixels
                                        val jall = item.content.beacons.skip + item.wrappers.flatMap {
                                            it.beacons.skip
                                        }
                                        // The inline creative's skip beacons go first, then each
                                        // wrapper's.
                                        jall.forEach {
                                            send(it)
                                        }
                                    }

                                    // Report the ad view time
                                    sendAdViewTime(action.slotId, vrmContext, success, slot, item, adPlay, vrmContext.packageName)
                                }
                            }
                        }
                    }
                }

                is Actions.AdPosition -> {
                    // Ad progress global is being reported every some period of time

                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                    // Evaluate quartile
                                    val currentQuartile = Math.min(
                                        (adPlay.positionMs.toDouble() / adPlay.durationMs * 100).toInt() / 25,
                                        3
                                    )
                                    // currentQuartile above is the whole percentage of position
                                    // over duration, divided by 25 and capped at 3. For a 30000
                                    // duration, position 12000 is 40% and gives 1, 15000 is 50%
                                    // and gives 2, and 30000 is 100%, which gives 4, capped to 3.
                                    // A zero duration turns the division into Double infinity or
                                    // NaN, whose toInt gives Int.MAX_VALUE (capped to 3) or 0.
                                    // previousQuartile falls back to 0 when the slot has no state
                                    // or no quartile yet.
                                    val previousQuartile = pixelStates[action.slotId]?.adQuartile ?: 0

                                    // Fire pixels only if quartile is moving up
                                    if (currentQuartile >= previousQuartile) {
                                        // The new quartile is stored before the sends, and it is
                                        // also stored when it equals the previous one. A lower
                                        // quartile, for example after seeking back, is neither
                                        // stored nor reported, so quartiles already sent are not
                                        // sent again.
                                        pixelStates = pixelStates.withEntry(action.slotId) {
                                            it.copy(adQuartile = currentQuartile)
                                        }

                                        // Fire all pixels from previous to current quartile
                                        for (quartile in previousQuartile + 1 .. currentQuartile) {

                                            // The loop starts at previousQuartile + 1, so quartile
                                            // 0 is never reported and an unchanged quartile gives
                                            // an empty range. A jump from 0 to 3 sends q1, q2 and
                                            // q3 in order, each followed by its own beacons.
                                            val adFlowState = "q$quartile"

                                            // This is the flow pixel for each crossed quartile,
                                            // with adFlowState "q1", "q2" or "q3".
                                            send(vrmContext.environment.atTrk(
                                                adEngineFlow(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    slotType = slot.typeLC,
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    width = adPlay.size?.width?.toString(),
                                                    height = adPlay.size?.height?.toString(),
                                                    autoplay = vrmContext.isAutoplayEnabled.toString(),
                                                    adFlowState = adFlowState,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    implementation = "vast_only",
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    subTransId = slot.transactionId,
                                                    ruleId = item.ruleId,
                                                    ruleCompanyId = item.ruleCompanyId,
                                                    vdmsPackage = vrmContext.packageName,
                                                    insertionPoint = item.name,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    adId = item.content.adId,
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )
                                            ))

                                            // The viewability pixel goes out only when quartile 2
                                            // is crossed, after the q2 flow pixel and before the
                                            // midpoint beacons. Its group field is the fixed value
                                            // set on the next line.
                                            if (quartile == 2) {
                                                val group = "groupm"

                                                // Raise "viewability" VDMS event at the midpoint
                                                send(vrmContext.environment.atTrk(adViewability(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    autoplay = vrmContext.isAutoplayEnabled.toString(),
                                                    slotType = slot.typeLC,
                                                    group = group,
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    vdmsPackage = vrmContext.packageName,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )))
                                            }

                                            // Quartile pixels
                                            when (quartile) {
                                                // Each quartile maps to its VAST beacon list, inline
                                                // before wrappers: 1 to firstQuartile, 2 to midpoint
                                                // and 3 to thirdQuartile. Any other value yields an
                                                // empty list, so nothing is sent for it.
                                                1    -> {
                                                    item.content.beacons.firstQuartile + item.wrappers.flatMap {
                                                        it.beacons.firstQuartile
                                                    }
                                                }
                                                2    -> {
                                                    item.content.beacons.midpoint + item.wrappers.flatMap { it.beacons.midpoint }
                                                }
                                                3    -> {
                                                    item.content.beacons.thirdQuartile + item.wrappers.flatMap {
                                                        it.beacons.thirdQuartile
                                                    }
                                                }
                                                else -> emptyList()
                                            }.forEach {
                                                send(it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                is Actions.AdFinish -> {
                    // Ad has ended fully

                    slotById[action.slotId]?.let { slot ->
                        adPlaybackBySlotId[action.slotId]?.let { adPlay ->
                            (resultBySlotId[action.slotId] as? Result.Ad)?.let { result ->
                                (itemById[result.itemId] as? Item.Finished)?.let { item ->

                                    pixelStates[action.slotId]?.takeIf { !it.adFinished }?.also {

                                        // The finish flag is set first. A repeated AdFinish sends
                                        // no second finished pixel or complete beacons, but it
                                        // still calls sendAdViewTime.
                                        pixelStates =
                                            pixelStates.withEntry(action.slotId, PixelStateUpdater.finishedSetter)

                                        val adFlowState = "finished"

                                        // Unlike the other adEngineFlow pixels, this one takes
                                        // slotType from lowerCaseType rather than from
                                        // slot.typeLC.
                                        send(
                                            vrmContext.environment.atTrk(
                                                adEngineFlow(
                                                    app = vrmContext.packageName,
                                                    buyerConfig = (vrmResponse as? VrmResponse.Success)?.buyingCompanyId,
                                                    appSite = (vrmResponse as? VrmResponse.Success)?.playerId,
                                                    algoId = item.vendor,
                                                    slotType = lowerCaseType(slot),
                                                    vdmsVideoId = (vrmResponse as? VrmResponse.Success)?.videoId,
                                                    width = adPlay.size?.width?.toString(),
                                                    height = adPlay.size?.height?.toString(),
                                                    autoplay = vrmContext.isAutoplayEnabled.toString(),
                                                    adFlowState = adFlowState,
                                                    platform = "mobile-vdms",
                                                    versionCode = vrmContext.playerVersion,
                                                    implementation = "vast_only",
                                                    transId = (vrmResponse as? VrmResponse.Success)?.sid,
                                                    subTransId = slot.transactionId,
                                                    ruleId = item.ruleId,
                                                    ruleCompanyId = item.ruleCompanyId,
                                                    vdmsPackage = vrmContext.packageName,
                                                    insertionPoint = item.name,
                                                    vdmsUuid = vrmContext.uniqueVideoId,
                                                    cacherMs = cacheBuster.get(),
                                                    adId = item.content.adId,
                                                    podId = slot.podId,
                                                    podPosition = slot.sequenceNumber.toString(),
                                                    bckt = (vrmResponse as? VrmResponse.Success)?.bckt,
                                                    expn = (vrmResponse as? VrmResponse.Success)?.expn,
                                                    pblob = item.pblobId,
                                                    rSpace = vrmContext.spaceId
                                                )
                                            )
                                        )

                                        // Complete pixels
                                        (item.content.beacons.complete + item.wrappers.flatMap {
                                            it.beacons.complete
                                        }).forEach {
                                            // The complete beacons are sent inline first, then
                                            // each wrapper's, as raw URLs.
                                            send(it)
                                        }
                                    }

                                    // Report the ad view time
                                    sendAdViewTime(action.slotId, vrmContext, success, slot, item, adPlay, vrmContext.packageName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the adViewTime pixel at most once per slot, for whichever of AdSkip or AdFinish calls
     * first. The reported seconds come from adTimePlayed, which only AdPause adds to, so time
     * since the last resume is not counted at skip or finish. Nothing is sent when the slot has no
     * pixel state.
     */
    private fun sendAdViewTime(
        slotId: Int,
        vrmContext: Context,
        success: VrmResponse.Success,
        slot: Slot,
        item: Item.Finished,
        adPlay: AdPlayback,
        packageName: String
    ) {
        // This read only guards the send. The block below reads the map again so that it works
        // with the state after the marker has been applied.
        pixelStates[slotId]?.let { state ->
            if (!state.adTimeReported) {

                // ClickMarker sets adTimeReported, and it is applied before sending, so the guard
                // above blocks any second call for this slot.
                pixelStates = pixelStates.withEntry(slotId, ClickMarker)

                pixelStates[slotId]?.also {

                    // adTtlSecs and vdmsDuration are milliseconds divided by 1000.0 and printed as
                    // doubles. For example, 7500 played and a 30000 duration give "7.5" and
                    // "30.0". Response fields come straight from the success value passed in, with
                    // no casts.
                    send(
                        vrmContext.environment.atTrk(
                            adViewTime(
                                app = packageName,
                                buyerConfig = success.buyingCompanyId,
                                appSite = success.playerId,
                                vdmsVideoId = success.videoId,
                                transId = success.sid,
                                vdmsMetricsReported = "true",
                                platform = "mobile-vdms",
                                versionCode = vrmContext.playerVersion,
                                vdmsUuid = vrmContext.uniqueVideoId,
                                subTransId = slot.transactionId,
                                ruleId = item.ruleId,
                                adId = item.content.adId,
                                adTtlSecs = (it.adTimePlayed / 1000.0).toString(),
                                vdmsPackage = vrmContext.packageName,
                                cacherMs = cacheBuster.get(),
                                vdmsDuration = (adPlay.durationMs / 1000.0).toString(),
                                podId = slot.podId,
                                podPosition = slot.sequenceNumber.toString(),
                                bckt = success.bckt,
                                expn = success.expn,
                                pblob = item.pblobId,
                                rSpace = vrmContext.spaceId
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * One instance per slot, created empty on each VRM response. The flags start false, and
     * handlers only ever set them true, except adPlaying, which the resetter clears on every
     * pause. adQuartile starts null and is read as 0. adLastTimeResumed holds the timeService
     * value of the latest resume.
     */
    data class PixelSendState(
        val adQuartile: Int? = null,
        val adTimePlayed: Long = 0, // Non-suspended time, used as "ad view time"
        val adLastTimeResumed: Long = 0,
        val adTimeReported: Boolean = false,
        val adClicked: Boolean = false,
        val adIconClicked: Boolean = false,
        val adPlaying: Boolean = false,
        val adStarted: Boolean = false,
        val adSkipped: Boolean = false,
        val adFinished: Boolean = false,
        val adError: Boolean = false
    )

    /**
     * A function object that returns a copy of the state with one flag changed, chosen by kind.
     * The constructor is private and the companion getters pass only 0 to 7, so the throwing
     * branch is reached only when an instance is built with another kind.
     */
    private class PixelStateUpdater private constructor(val kind: Int) : (PixelSendState) -> PixelSendState {

        /**
         * copy leaves the input state untouched, which lets withEntry produce a new map while the
         * old entries stay unchanged.
         */
        override fun invoke(state: PixelSendState): PixelSendState = state.run {

            when (kind) {
                // Applied on a resume that comes after the start.
                0    -> state.copy(adPlaying = true)
                // Applied on the first resume, together with the start pixels.
                1    -> state.copy(adStarted = true)
                // Applied on every pause, after the pause beacons.
                2    -> state.copy(adPlaying = false)
                // Applied by the first AdSkip for the slot.
                3    -> state.copy(adSkipped = true)
                // Applied by the first AdFinish for the slot.
                4    -> state.copy(adFinished = true)
                // Applied by the first AdClick for the slot.
                5    -> state.copy(adClicked = true)
                // Applied by the first AdIconClick for the slot.
                6    -> state.copy(adIconClicked = true)
                // Applied by the first AdError for the slot.
                7    -> state.copy(adError = true)
                else -> throw NullPointerException()
            }
        }

        /**
         * Each getter is a computed property, so every access builds a fresh instance; no updater
         * is shared or cached.
         */
        companion object {
            val playingSetter
                get() = PixelStateUpdater(0)

            val startedSetter
                get() = PixelStateUpdater(1)

            val resetter
                get() = PixelStateUpdater(2)

            val skippedSetter
                get() = PixelStateUpdater(3)

            val finishedSetter
                get() = PixelStateUpdater(4)

            val clickedSetter
                get() = PixelStateUpdater(5)

            val iconClickedSetter
                get() = PixelStateUpdater(6)

            val errorSetter
                get() = PixelStateUpdater(7)
        }
    }

    /**
     * Used only by sendAdViewTime, to mark a slot's view time as reported.
     */
    private object ClickMarker : (PixelSendState) -> PixelSendState {
        override fun invoke(state: PixelSendState): PixelSendState {
            return state.copy(adTimeReported = true)
        }
    }
}
