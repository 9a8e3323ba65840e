// Stand-in for the AR engine's app state (com.mellabex.arsdk.__.AppState and its parts) and its reducer.
package com.mellabex.arsdk.__

import java.util.concurrent.Future

enum class ExperienceState { Idle, Paused, Running, ShuttingDown, ShutdownCompleted }

enum class DisplayMode { PreviewMode, ArMode }

enum class PlaneTrackingState { NotTracking, Tracking }

enum class AugmentedFaceTrackingState { NotTracking, Tracking }

enum class LightingState { Undefined, LowLight, AcceptableLight }

sealed class CapturedMediaState {
    object None : CapturedMediaState()
    data class Image(val orientation: Int) : CapturedMediaState()
    data class Video(val orientation: Int) : CapturedMediaState()
}

sealed class OverlapFragment {
    data class Web(val url: String, val canGoBack: Boolean = false) : OverlapFragment()
}

data class ErrorState(val mainTextId: Int?, val error: Throwable?, val isFatal: Boolean)

data class DeviceState(val arCoreInstalled: Boolean = false, val cameraPermitted: Boolean = false)

data class OnboardingState(val completed: Boolean = false)

data class CaptureOrientation(val orientation: Int = 0)

data class ExperienceTracking(
    val planeTracking: PlaneTrackingState = PlaneTrackingState.NotTracking,
    val faceTracking: AugmentedFaceTrackingState = AugmentedFaceTrackingState.NotTracking,
    val lighting: LightingState = LightingState.Undefined
)

/** One object of the experience, with its preview and, once loaded, its renderable. */
data class ExperienceObject(val id: String, val previewImage: ObjectImage? = null, val renderableFuture: Future<*>? = null)

data class Experience(
    val url: String,
    val id: String,
    val mode: ExperienceMode,
    val orientation: Int,
    val objects: List<ExperienceObject> = emptyList(),
    val sceneObjects: List<ExperienceObject> = emptyList(),
    val selectedObjectEntity: ExperienceObject? = null,
    val nodes: List<Any> = emptyList(),
    val ghostObject: Any? = null,
    val displayState: DisplayMode = DisplayMode.PreviewMode,
    val planeRenderVisible: Boolean = false,
    val tracking: ExperienceTracking = ExperienceTracking(),
    val capturedMedia: CapturedMediaState = CapturedMediaState.None,
    val onboarding: OnboardingState = OnboardingState(),
    val captureOrientation: CaptureOrientation = CaptureOrientation()
) {
    val displayOrientation: Int get() = orientation
    val displayMode: DisplayMode get() = displayState
    val currentSelection: ExperienceObject? get() = selectedObjectEntity
    val currentSceneEntities: List<ExperienceObject> get() = objects
}

data class AppState(
    val experienceState: ExperienceState = ExperienceState.Idle,
    val experience: Experience? = null,
    val overlapFragment: OverlapFragment? = null,
    val errorState: ErrorState? = null,
    val shutdownRequested: Boolean = false,
    val deviceState: DeviceState = DeviceState()
)

private fun AppState.withExperience(change: Experience.() -> Experience): AppState =
    experience?.let { copy(experience = it.change()) } ?: this

private fun AppState.shuttingDown(): AppState =
    if (experienceState == ExperienceState.ShuttingDown || experienceState == ExperienceState.ShutdownCompleted) this
    else copy(experienceState = ExperienceState.ShuttingDown)

/** The engine's reducer for the actions the screen dispatches. */
fun reduceAppState(state: AppState, action: Any): AppState = when (action) {
    is LoadExperienceAction -> AppState(
        experienceState = ExperienceState.Paused,
        experience = Experience(action.url, action.id, action.mode, action.orientation),
        deviceState = state.deviceState
    )
    is ActivityResumedAction ->
        if (state.experienceState == ExperienceState.Paused) state.copy(experienceState = ExperienceState.Running) else state
    is ActivityPausedAction ->
        if (state.experienceState == ExperienceState.Running) state.copy(experienceState = ExperienceState.Paused) else state
    is FinishAction -> state.copy(shutdownRequested = true).shuttingDown()
    is BackPressedAction ->
        if (state.overlapFragment != null) state.copy(overlapFragment = null)
        else state.copy(shutdownRequested = true).shuttingDown()
    is ExitAction -> state.shuttingDown()
    is ShutdownAction ->
        if (state.experienceState == ExperienceState.ShuttingDown) state.copy(experienceState = ExperienceState.ShutdownCompleted) else state
    is ErrorAction -> state.copy(errorState = ErrorState(action.mainTextId, action.error, action.isFatal))
    is CameraPermissionResultAction -> state.copy(deviceState = state.deviceState.copy(cameraPermitted = action.granted))
    is ArCoreReadyAction -> state.copy(deviceState = state.deviceState.copy(arCoreInstalled = true))
        .withExperience { copy(displayState = DisplayMode.ArMode) }
    is OrientationChangedAction -> state.withExperience { copy(orientation = action.orientation) }
    is WebNavigationChangedAction -> (state.overlapFragment as? OverlapFragment.Web)
        ?.let { state.copy(overlapFragment = it.copy(canGoBack = action.canGoBack)) } ?: state
    is ObjectSelectedAction -> state.withExperience { copy(selectedObjectEntity = action.objectEntity) }
    is SelectObjectAction -> state.withExperience {
        copy(selectedObjectEntity = objects.firstOrNull { it.id == action.objectId } ?: selectedObjectEntity)
    }
    is ClearSelectionAction -> state.withExperience { copy(selectedObjectEntity = null) }
    is PlaneVisibilityChanged -> state.withExperience { copy(planeRenderVisible = action.visible) }
    is PlaneTrackingChanged -> state.withExperience { copy(tracking = tracking.copy(planeTracking = action.state)) }
    is FaceTrackingChanged -> state.withExperience { copy(tracking = tracking.copy(faceTracking = action.state)) }
    is LightingChanged -> state.withExperience { copy(tracking = tracking.copy(lighting = action.state)) }
    else -> state
}
