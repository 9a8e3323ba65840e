/*
 * Declares the closed set of actions the store can receive: a cancel, arrival of a VRM2 response,
 * group cursor changes, per-slot ad player events, main content events, three kinds of timeout and
 * per-item progress. Because Actions is sealed, a `when` over it can be exhaustive, so a new
 * subclass must be handled by every exhaustive match.
 */
package com.valsatec.mobile.vrm.redux

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Wrapper
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * All the actions that are dispatched to the Redux store.
 */
@Suppress("unused")
internal sealed class Actions : Action {
    /**
     * Parameterless actions are singleton objects, so each dispatch of them is the same instance.
     */
    object Cancel : Actions()

    data class Vrm2ResponseAvailable(val vrmResponse: VrmResponse) : Actions()

    data class GroupCursorChanged(val cursor: GroupCursor) : Actions()

    /**
     * Ad events identify their ad only by slotId, while content events carry no slot because there
     * is one main content.
     */
    data class SlotResultObtained(val slotId: Int, val result: Result) : Actions()

    data class AdClick(val slotId: Int) : Actions()

    data class AdClickOff(val slotId: Int) : Actions()

    data class AdDuration(val slotId: Int, val durationMs: Long) : Actions()

    data class AdError(val slotId: Int, val error: Error) : Actions()

    data class AdFinish(val slotId: Int) : Actions()

    data class AdIconClick(val slotId: Int, val iconId: String) : Actions()

    data class AdIconClickOff(val slotId: Int) : Actions()

    data class AdIconViewDisplay(val slotId: Int, val iconId: String) : Actions()

    data class AdMute(val slotId: Int, val isMuted: Boolean) : Actions()

    data class AdPause(val slotId: Int) : Actions()

    data class AdResume(val slotId: Int) : Actions()

    data class AdPosition(val slotId: Int, val positionMs: Long) : Actions()

    data class AdSkip(val slotId: Int) : Actions()

    data class AdViewportSize(val slotId: Int, val width: Int, val height: Int) : Actions()

    data class ContentDuration(val durationMs: Long) : Actions()

    data class ContentError(val error: Error) : Actions()

    data class ContentViewportSize(val width: Int, val height: Int) : Actions()

    object ContentFinish : Actions()

    object ContentPause : Actions()

    object ContentResume : Actions()

    object SoftTimeout : Actions()

    object HardTimeout : Actions()

    object MaxSearchTimeout : Actions()

    /**
     * Item lifecycle actions carry both itemId and slotId, so one slot can have several items
     * tracked separately.
     */
    data class ItemWorking(
        val itemId: Int,
        val slotId: Int,
        val startTime: Long
    ) : Actions()

    data class ItemWrapper(
        val itemId: Int,
        val slotId: Int,
        val wrapper: Wrapper
    ) : Actions()

    /**
     * As data classes, two Retry actions with the same fields compare equal, including the same
     * Item.Source.
     */
    data class Retry(
        val itemId: Int,
        val slotId: Int,
        val source: Item.Source
    ) : Actions()

    data class ItemFailed(
        val itemId: Int,
        val slotId: Int,
        val reason: Reason,
        val finishTime: Long
    ) : Actions()

    data class ItemFinished(
        val itemId: Int,
        val slotId: Int,
        val finishTime: Long,
        val content: Content
    ) : Actions()
}
