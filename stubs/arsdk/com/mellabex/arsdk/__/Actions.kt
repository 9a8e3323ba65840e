// Stand-in for the AR engine's store actions (com.mellabex.arsdk.__.*Action and friends): plain data, reduced by reduceAppState.
package com.mellabex.arsdk.__

import android.content.Intent
import java.io.File

class ActivityStartedAction
class ActivityResumedAction
class ActivityPausedAction
object LowMemoryAction
object FinishAction
object ExitAction
object ShutdownAction
class BackPressedAction

data class LoadExperienceAction(val url: String, val id: String, val mode: ExperienceMode, val orientation: Int)
data class OrientationChangedAction(val orientation: Int)

class ArCoreReadyAction
data class CameraPermissionResultAction(val granted: Boolean)
data class MicPermissionResultAction(val granted: Boolean)
class MicPermissionPermanentlyDeniedAction
class RequestMicPermissionAction

sealed class MicrophoneAction {
    object Refresh : MicrophoneAction()
}

data class AudioStateChangedAction(val from: Int, val to: Int)

/** An error to show: [mainTextId] is the text, a fatal one ends the experience. */
data class ErrorAction(val mainTextId: Int, val error: Throwable?, val isFatal: Boolean = true)

data class WebNavigationChangedAction(val canGoBack: Boolean)

data class ShareUrlAction(val shareUrlIntent: Intent)

/** Share the captured media; the latest one is read through the companion. */
class ShareMediaAction(
    val shareIntent: Intent?,
    val mediaState: CapturedMediaState,
    val mediaFile: File?,
    val titleResId: Int?
) {
    init {
        latest = this
    }

    companion object {
        @Volatile
        private var latest: ShareMediaAction? = null

        fun shareIntent(): Intent? = latest?.shareIntent
        fun mediaState(): CapturedMediaState? = latest?.mediaState
        fun mediaFile(): File? = latest?.mediaFile
        fun titleResId(): Int? = latest?.titleResId
    }
}

data class RenderResultAction(val succeeded: Boolean, val error: Throwable)
data class RenderUpdateResultAction(val succeeded: Boolean, val error: Throwable)

/** Render the object with [objectId]. */
data class SelectObjectAction(val objectId: String) {
    constructor(objectEntity: ExperienceObject) : this(objectEntity.id)
}

/** The user picked [objectEntity] (in the carousel). */
data class ObjectSelectedAction(val objectEntity: ExperienceObject)
class OpenCarouselAction
object ClearSelectionAction

data class PlaneVisibilityChanged(val visible: Boolean)
data class PlaneTrackingChanged(val state: PlaneTrackingState)
data class FaceTrackingChanged(val state: AugmentedFaceTrackingState)
data class LightingChanged(val state: LightingState)
