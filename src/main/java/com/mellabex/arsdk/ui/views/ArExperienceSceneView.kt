package com.mellabex.arsdk.ui.views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.ar.core.AugmentedFace
import com.google.ar.core.Config
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Scene
import com.mellabex.arsdk.__.AppState
import com.mellabex.arsdk.__.AugmentedFaceTrackingState
import com.mellabex.arsdk.__.CaptureEngine
import com.mellabex.arsdk.__.CaptureHudManager
import com.mellabex.arsdk.__.ExperienceMode
import com.mellabex.arsdk.__.ExperienceState
import com.mellabex.arsdk.__.ArFrameSource
import com.mellabex.arsdk.__.DisplayMode
import com.mellabex.arsdk.__.FaceModelRenderer
import com.mellabex.arsdk.__.FaceTrackingChanged
import com.mellabex.arsdk.__.FrameListener
import com.mellabex.arsdk.__.GhostObjectRenderer
import com.mellabex.arsdk.__.LightingChanged
import com.mellabex.arsdk.__.LightingState
import com.mellabex.arsdk.__.ModelLoader
import com.mellabex.arsdk.__.NodeRegistry
import com.mellabex.arsdk.__.PlaceModelRenderer
import com.mellabex.arsdk.__.PlaneTrackingChanged
import com.mellabex.arsdk.__.PlaneTrackingState
import com.mellabex.arsdk.__.PlaneVisibilityChanged
import com.mellabex.arsdk.__.SceneObjectManager
import com.mellabex.arsdk.__.ServiceLocator
import com.mellabex.arsdk.__.Store
import com.mellabex.arsdk.__.Subscription
import com.mellabex.arsdk.__.TouchListener
import com.mellabex.arsdk.exceptions.ARSessionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** [ArSceneView] that renders an AR experience driven by the app state store.
 */
@TargetApi(Build.VERSION_CODES.N)
class ArExperienceSceneView @JvmOverloads constructor(
  context: Context?, attrs: AttributeSet? = null
) : ArSceneView(context, attrs) {

  /**
   * Resolved on first use, so serviceLocator must be assigned before anything reads the store,
   * including attaching the view to a window and every listener declared below.
   */
  private val appStateStore by lazy { serviceLocator.get<Store<AppState>>() }

  /**
   * Must be set by the owner before the view is attached, because onAttachedToWindow and every
   * renderer and manager built there read from it.
   */
  lateinit var serviceLocator: ServiceLocator
  /**
   * Holds all store subscriptions made in onAttachedToWindow chained into one, so a single cancel
   * on ShuttingDown ends them all.
   */
  private lateinit var subscription: Subscription
  private lateinit var captureEngine: CaptureEngine
  private lateinit var captureHudManager: CaptureHudManager
  /**
   * Each entry gets onFrame once per scene update, in insertion order; onAttachedToWindow adds the
   * mode renderer first and the scene object manager after it.
   */
  val frameListeners = mutableListOf<FrameListener>()
  private val touchListeners = mutableListOf<TouchListener>()
  /**
   * Starts true so the first Running state with camera permission triggers a resume; together with
   * the checks in handleExperienceState it keeps pause and resume from being issued twice in a
   * row.
   */
  private var paused = true

  /**
   * True when nothing is placed or a ghost object exists, and only in AR display mode; for
   * example, one placed node and no ghost object gives false and hides the planes.
   */
  private val idlePlaneVisibility: Boolean
    get() = appStateStore.state.experience!!.let {
      (it.nodes.isEmpty() || it.ghostObject != null)
          && it.displayState == DisplayMode.ArMode
    }

  /**
   * Each peek touch goes first to every registered touch listener, then plane visibility is
   * updated from the gesture.
   */
  private val peekTouchListener = Scene.OnPeekTouchListener { hitTestResult, motionEvent ->
    touchListeners.forEach { it.onPeekTouch(hitTestResult, motionEvent) }
    when (motionEvent.actionMasked) {
      MotionEvent.ACTION_UP -> appStateStore.dispatch(PlaneVisibilityChanged(idlePlaneVisibility))
      // While a drag passes over a node, planes stay shown in AR mode; on release the idle rule
      // above takes over again.
      MotionEvent.ACTION_MOVE -> if (hitTestResult.node != null) {
        val visible = appStateStore.state.experience!!.displayState == DisplayMode.ArMode
        appStateStore.dispatch(PlaneVisibilityChanged(visible))
      }
    }
  }

  /**
   * Runs on each scene update: reads ARCore plane, face and lighting state, dispatches an action
   * only where it differs from the store, then hands the frame to the frame listeners.
   */
  private val updateListener = Scene.OnUpdateListener {
    val frame = arFrame
    val state = appStateStore.state.experience!!.tracking
    session?.let {
      // One tracking plane is enough to report Tracking, so the loop stops at the first one.
      var planeTracking = PlaneTrackingState.NotTracking
      for (plane in it.getAllTrackables(Plane::class.java)) {
        if (plane.trackingState == TrackingState.TRACKING) {
          planeTracking = PlaneTrackingState.Tracking
          break
        }
      }
      // Comparing with the stored value first keeps the store from getting an action on every
      // frame.
      if (planeTracking != state.planeTracking) {
        appStateStore.dispatch(PlaneTrackingChanged(planeTracking))
      }
    }
    session?.let {
      // Same first-match rule as for planes, applied to augmented faces.
      var faceTracking = AugmentedFaceTrackingState.NotTracking
      for (face in it.getAllTrackables(AugmentedFace::class.java)) {
        if (face.trackingState == TrackingState.TRACKING) {
          faceTracking = AugmentedFaceTrackingState.Tracking
          break
        }
      }
      if (faceTracking != state.faceTracking) {
        appStateStore.dispatch(FaceTrackingChanged(faceTracking))
      }
    }
    // Starts from the stored value, so an intensity between the thresholds changes nothing: with
    // LowLight stored, 0.2 stays LowLight and only a value above 0.3 switches to AcceptableLight,
    // while going back to LowLight needs a value below 0.1.
    var lightingState = state.lighting
    if (isLightEstimationEnabled) {
      frame?.let {
        it.lightEstimate?.let {
          // Pixel intensity thresholds for low and acceptable light
          if (state.lighting != LightingState.LowLight && (it.pixelIntensity < 0.1)) lightingState = LightingState.LowLight
          if (state.lighting != LightingState.AcceptableLight && (it.pixelIntensity > 0.3)) lightingState =
              LightingState.AcceptableLight
        }
      }
    } else if (state.lighting != LightingState.Undefined) {
      // Without light estimation the state is set to Undefined once and then held.
      lightingState = LightingState.Undefined
    }
    if (lightingState != state.lighting) {
      appStateStore.dispatch(LightingChanged(lightingState))
    }
    // The frame is passed as read and may be null when the view has no current frame.
    frameListeners.forEach { it.onFrame(frame) }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Each new subscription is joined to the previous one with combine, so this one field ends up
    // owning all of them.
    subscription = appStateStore.subscribe(ExperienceModeSelector, this::handleExperienceModeChanged)
    subscription = subscription.combine(
      appStateStore.subscribe(CameraPermissionSelector, this::handleCameraPermissionChanged)
    )
    subscription = subscription.combine(
      appStateStore.subscribe(PlaneRenderVisibilitySelector) {
        planeRenderer.isVisible = it
      })
    subscription = subscription.combine(
      appStateStore.subscribe(GhostObjectSelector, this::handleGhostObjectChanged)
    )
    subscription = subscription.combine(
      appStateStore.subscribe(DisplayStateSelector, this::handleDisplayStateChanged)
    )
    subscription = subscription.combine(
      appStateStore.subscribe(ArCoreInstalledSelector) { handleARCoreInstalledStateChanged() }
    )
    subscription = subscription.combine(
      appStateStore.subscribe(ExperienceStateSelector, this::handleExperienceStateChanged)
    )
    subscription = subscription.combine(
      appStateStore.subscribe(DisplayOrientationSelector, this::handleDisplayOrientationChanged)
    )
    // One frame source is shared by the renderers created for the mode.
    val frameSource = ArFrameSource(serviceLocator)
    // Picked once from the mode stored at attach time: BACK_PLACE gets a placement renderer that
    // takes both frames and touches, plus a ghost object renderer; both face modes get only a face
    // renderer.
    when (appStateStore.state.experience!!.mode) {
      ExperienceMode.BACK_PLACE -> {
        val listener = PlaceModelRenderer(
          serviceLocator = serviceLocator,
          sceneView = this,
          frameSource = frameSource
        )
        frameListeners.add(listener)
        touchListeners.add(listener)
        GhostObjectRenderer(serviceLocator = serviceLocator, sceneView = this, frameSource = frameSource)
      }
      ExperienceMode.BACK_FACE, ExperienceMode.FRONT_FACE -> {
        val faceModelRenderer = FaceModelRenderer(
          serviceLocator = serviceLocator,
          sceneView = this,
          frameSource = frameSource
        )
        frameListeners.add(faceModelRenderer)
      }
    }
    val registry = NodeRegistry()
    val loader = ModelLoader(serviceLocator)
    val sceneObjectManager =
      SceneObjectManager(
        serviceLocator = serviceLocator,
        nodeRegistry = registry,
        modelLoader = loader, scene = this.scene
      )
    // Added after the mode renderer, so each update reaches it after the renderer.
    frameListeners.add(sceneObjectManager)
    captureHudManager =
      CaptureHudManager(serviceLocator = serviceLocator, context = context.applicationContext, sceneView = this)
    captureEngine =
      CaptureEngine(serviceLocator = serviceLocator, context = context.applicationContext, sceneView = this)
    // Both listeners stay on the scene until the experience state becomes ShuttingDown.
    scene.addOnPeekTouchListener(peekTouchListener)
    scene.addOnUpdateListener(updateListener)
    // Sets up the session for the stored mode before the stored experience state is handled, since
    // handling it may resume the view.
    applyExperienceMode(appStateStore.state.experience!!.mode)
    handleExperienceState(appStateStore.state.experienceState)
    handleDisplayState(appStateStore.state.experience!!.displayState)
    planeRenderer.isVisible = appStateStore.state.experience!!.planeRenderVisible
    applyExperienceMode(appStateStore.state.experience!!.mode)
  }

  override fun onBeginFrame(frameTimeNanos: Long): Boolean =
    // Skip rendering while the experience is in preview mode.
    when (appStateStore.state.experience?.displayState) {
      DisplayMode.PreviewMode -> true
      else -> super.onBeginFrame(frameTimeNanos)
    }

  /**
   * Mode of the session currently set up; null means none, so the next applyExperienceMode builds
   * one.
   */
  private var experienceMode: ExperienceMode? = null

  /**
   * A single thread runs pause and resume requests one at a time, in the order they were issued.
   */
  private val executor: ExecutorService = Executors.newSingleThreadExecutor()

  private fun applyExperienceMode(mode: ExperienceMode) {
    // A new session is built only when ARCore is installed and the mode differs from the current
    // one; asking again for the same mode does nothing.
    if (appStateStore.state.deviceState.arCoreInstalled && experienceMode != mode) {
      try {
        val features: Set<Session.Feature> = when (mode) {
          ExperienceMode.BACK_PLACE -> setOf()
          ExperienceMode.BACK_FACE -> setOf()
          // Only the selfie mode asks for the front camera; both back modes use the default
          // feature set.
          ExperienceMode.FRONT_FACE -> setOf(Session.Feature.FRONT_CAMERA)
        }
        val session = Session(context.applicationContext, features)
        val config = Config(session).apply {
          updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
          // Face mesh tracking is turned on for both face modes and left off for placement.
          if (mode != ExperienceMode.BACK_PLACE) {
            augmentedFaceMode = Config.AugmentedFaceMode.MESH3D
          }
          lightEstimationMode = Config.LightEstimationMode.AMBIENT_INTENSITY
        }
        session.configure(config)
        // The old session is closed only after the new one is installed, so the view is never left
        // holding a closed session.
        val previousSession = this.session
        this.setupSession(session)
        previousSession?.close()
        // Recorded only once setup succeeds; after a failure experienceMode keeps its old value,
        // so a later call with the same mode tries again.
        experienceMode = mode
        setCameraStreamRenderPriority(
          when (experienceMode) {
            ExperienceMode.BACK_PLACE -> 4
            else -> 0
          }
        )
      } catch (unavailableException: UnavailableException) {
        // An unavailable ARCore is reported to the store as a fatal session error and is not
        // thrown further.
        val sessionException = ARSessionException.getARFatalError(unavailableException)
        appStateStore.dispatch(sessionException)
      }
    }
  }

  private fun handleDisplayState(displayState: DisplayMode?) {
    // A visibility action is always dispatched; only AR mode can show planes, and any other value,
    // including null, hides them.
    appStateStore.dispatch(when (displayState) {
      DisplayMode.ArMode ->
        PlaneVisibilityChanged(idlePlaneVisibility)
      DisplayMode.PreviewMode ->
        PlaneVisibilityChanged(false)
      else ->
        PlaneVisibilityChanged(false)
    })
  }

  private fun handleExperienceState(state: ExperienceState) {
    // Paused while already paused, or Running while already running, does nothing.
    if (state == ExperienceState.Paused && !paused) {
      pauseAsync(executor)
      paused = true
    }
    // Resuming also needs camera permission; handleCameraPermissionChanged runs this check again
    // once permission is granted.
    if (state == ExperienceState.Running &&
      appStateStore.state.deviceState.cameraPermitted &&
      paused
    ) {
      resumeAsync(executor)
      paused = false
    }
    // Releases both capture helpers, cancels every subscription and detaches the scene listeners;
    // clearing experienceMode means any later applyExperienceMode builds a fresh session.
    if (state == ExperienceState.ShuttingDown) {
      captureEngine.release()
      captureHudManager.release()
      subscription.cancel()
      experienceMode = null
      scene.removeOnPeekTouchListener(peekTouchListener)
      scene.removeOnUpdateListener(updateListener)
      executor.shutdown()
      pause()
    }
  }

  /**
   * Each selector picks one slice of the state for a subscription; those reading experience assume
   * it is non-null.
   */
  private object ExperienceModeSelector : (AppState) -> ExperienceMode {
    override fun invoke(state: AppState): ExperienceMode =
      state.experience!!.mode
  }

  private object ArCoreInstalledSelector : (AppState) -> Boolean {
    override fun invoke(state: AppState): Boolean =
      state.deviceState.arCoreInstalled
  }

  private object CameraPermissionSelector : (AppState) -> Boolean {
    override fun invoke(state: AppState): Boolean =
      state.deviceState.cameraPermitted
  }

  private object ExperienceStateSelector : (AppState) -> ExperienceState {
    override fun invoke(state: AppState): ExperienceState =
      state.experienceState
  }

  private object GhostObjectSelector : (AppState) -> Any? {
    override fun invoke(state: AppState): Any? =
      state.experience!!.ghostObject
  }

  private object DisplayStateSelector : (AppState) -> DisplayMode {
    override fun invoke(state: AppState): DisplayMode =
      state.experience!!.displayState
  }

  private object DisplayOrientationSelector : (AppState) -> Int {
    override fun invoke(state: AppState): Int =
      state.experience!!.orientation
  }

  private object PlaneRenderVisibilitySelector : (AppState) -> Boolean {
    override fun invoke(state: AppState): Boolean =
      state.experience!!.planeRenderVisible
  }

  private fun handleExperienceModeChanged(mode: ExperienceMode) {
    applyExperienceMode(mode)
  }

  private fun handleARCoreInstalledStateChanged() {
    applyExperienceMode(appStateStore.state.experience!!.mode)
  }

  private fun handleDisplayStateChanged(displayState: DisplayMode?) {
    handleDisplayState(displayState)
  }

  private fun handleExperienceStateChanged(state: ExperienceState) {
    handleExperienceState(state)
  }

  private fun handleCameraPermissionChanged(state: Boolean) {
    // Only a grant triggers a new check; losing permission does not pause the view here.
    if (state) {
      handleExperienceState(appStateStore.state.experienceState)
    }
  }

  private fun handleGhostObjectChanged() {
    appStateStore.dispatch(PlaneVisibilityChanged(idlePlaneVisibility))
  }

  private fun handleDisplayOrientationChanged() {
    // The HUD manager is released and built again for the new orientation.
    captureHudManager.release()
    captureHudManager =
      CaptureHudManager(serviceLocator = serviceLocator, context = context.applicationContext, sceneView = this)
  }
}
