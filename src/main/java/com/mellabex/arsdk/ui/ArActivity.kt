/*
 * Hosts an AR experience as a full-screen activity that turns Android lifecycle callbacks,
 * permission results, configuration changes and back presses into actions dispatched to a shared
 * Store<AppState>, and reacts to that store through subscriptions. onCreate pulls the store and
 * other services from the ServiceLocator, dispatches LoadExperienceAction from the launching
 * intent, builds the view controllers, and registers state and action subscriptions whose handlers
 * drive orientation, dialogs, the web overlay, sharing and shutdown. onResume checks Android and
 * OpenGL support, then camera and microphone permissions, showing rationale or settings dialogs
 * and running device validation, whose success dispatches ArCoreReadyAction. Shutdown runs from
 * ShuttingDown through ShutdownAction to ShutdownCompleted, where every subscription is dropped.
 * returningToHost keeps ExitAction from being dispatched more than once.
 */
package com.mellabex.arsdk.ui

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.mellabex.arsdk.BuildConfig
import com.mellabex.arsdk.R
import com.mellabex.arsdk.__.ActivityController
import com.mellabex.arsdk.__.ActivityPausedAction
import com.mellabex.arsdk.__.ActivityResumedAction
import com.mellabex.arsdk.__.ActivityStartedAction
import com.mellabex.arsdk.__.AppState
import com.mellabex.arsdk.__.ArContainerController
import com.mellabex.arsdk.__.ArCoreReadyAction
import com.mellabex.arsdk.__.Assertion
import com.mellabex.arsdk.__.AudioService
import com.mellabex.arsdk.__.AudioStateChangedAction
import com.mellabex.arsdk.__.BackPressedAction
import com.mellabex.arsdk.__.BooleanExtensions
import com.mellabex.arsdk.__.CameraPermissionResultAction
import com.mellabex.arsdk.__.CapturedMediaState
import com.mellabex.arsdk.__.DebugOverlayController
import com.mellabex.arsdk.__.DeviceValidationManager
import com.mellabex.arsdk.__.ErrorAction
import com.mellabex.arsdk.__.ErrorState
import com.mellabex.arsdk.__.ExitAction
import com.mellabex.arsdk.__.ExperienceMode
import com.mellabex.arsdk.__.ExperienceState
import com.mellabex.arsdk.__.ExperienceViewController
import com.mellabex.arsdk.__.FinishAction
import com.mellabex.arsdk.__.FutureExtensions
import com.mellabex.arsdk.__.LoadExperienceAction
import com.mellabex.arsdk.__.Logger
import com.mellabex.arsdk.__.LowMemoryAction
import com.mellabex.arsdk.__.MicPermissionPermanentlyDeniedAction
import com.mellabex.arsdk.__.MicPermissionResultAction
import com.mellabex.arsdk.__.MicrophoneAction
import com.mellabex.arsdk.__.OrientationChangedAction
import com.mellabex.arsdk.__.OverlapFragment
import com.mellabex.arsdk.__.RenderResultAction
import com.mellabex.arsdk.__.RenderUpdateResultAction
import com.mellabex.arsdk.__.RequestMicPermissionAction
import com.mellabex.arsdk.__.SelectObjectAction
import com.mellabex.arsdk.__.ServiceLocator
import com.mellabex.arsdk.__.ServiceLocatorProvider
import com.mellabex.arsdk.__.ShareMediaAction
import com.mellabex.arsdk.__.ShareUrlAction
import com.mellabex.arsdk.__.ShutdownAction
import com.mellabex.arsdk.__.Store
import com.mellabex.arsdk.__.Subscription
import com.mellabex.arsdk.__.UserDefaultsManager
import com.mellabex.arsdk.__.WebNavigationChangedAction
import com.mellabex.arsdk.__.WebViewFragment
import com.mellabex.arsdk.api.metrics.ARShareType
import com.mellabex.arsdk.exceptions.ARSessionException
import com.mellabex.arsdk.exceptions.UnsupporteOpenGLESApiException
import com.mellabex.arsdk.exceptions.UnsupportedAndroidApiException
import com.mellabex.arsdk.ui.views.ArExperienceSceneView
import kotlinx.android.synthetic.main.activity_ar.*

@TargetApi(Build.VERSION_CODES.N)
class ArActivity : AppCompatActivity() {

    // Set in onCreate from the ServiceLocator; after onCreate's early return it stays
    // uninitialized, so only onDestroy runs on that path and it must not read this.
    lateinit var appStateStore: Store<AppState>
    lateinit var serviceLocator: ServiceLocator
    // Starts with the first subscribe in onCreate and grows through plus with each later one, so a
    // single dispose in handleExperienceState ends all of them together.
    lateinit var subscriptions: Subscription
    lateinit var audioService: AudioService
    private lateinit var validationManager: DeviceValidationManager
    lateinit var log: Logger
    // Replaced on every refreshDialogs call; the previous instance is released first, so only one
    // controller is bound to the container at a time.
    private var arContainerController: ArContainerController? = null
    // Created in layoutOnWindowFocus only while still null, so repeated calls keep the first
    // instance.
    var debugOverlayController: DebugOverlayController? = null
    lateinit var userDefaultsManager: UserDefaultsManager
    // Becomes true on onCreate's early return or once ExitAction has been dispatched from onPause
    // or onDestroy; onDestroy checks it, so ExitAction goes out at most once per instance and
    // never when the store was not fetched.
    private var returningToHost: Boolean = false

    // These four references let refreshDialogs find whichever dialog is showing, dismiss it and
    // build it again; each show method overwrites its field with the new dialog.
    private var cameraSettingsDialog: AlertDialog? = null
    private var cameraPermissionDialog: AlertDialog? = null
    private var micPermissionDialog: AlertDialog? = null
    private var micSettingsDialog: AlertDialog? = null

    // Built on first access with the same ServiceLocator and then reused, so handleFragmentState,
    // refreshDialogs and onBackPressed all act on one fragment; it must not be touched before
    // serviceLocator is assigned in onCreate.
    val webViewFragment: WebViewFragment by lazy {
        WebViewFragment().also {
            WebViewFragment.setServiceLocator(it, serviceLocator)
        }
    }

    // The dialog is non-cancelable, so it closes only through its buttons; a negative button is
    // added only when negativeAction is non-null. The dialog is returned so callers can keep it
    // for refreshDialogs.
    fun showDialog(
        dialogString: String,
        positiveAction: (() -> Unit)? = null,
        positiveString: String,
        negativeAction: (() -> Unit)? = null,
        negativeString: String? = null
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(dialogString)
        dialogBuilder.setCancelable(false)

        dialogBuilder.setPositiveButton(positiveString) { _, _ ->
            positiveAction?.invoke()
        }

        negativeAction?.let {
            dialogBuilder.setNegativeButton(negativeString) {_, _ ->
                negativeAction.invoke()
            }
        }

        val dialog = dialogBuilder.create()

        dialog.show()
        // Buttons are looked up only after show(), once the dialog has built its views; turning
        // isAllCaps off keeps the labels as written in the string resources.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isAllCaps = false
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.isAllCaps = false

        return dialog
    }

    // Reached from validateDevice when the user declines installation; OK reruns validation with
    // doInstall true so installation is offered again, and the other button ends the experience.
    private fun showMicPermissionDialog() {
        val notNowString = getString(R.string.oath__permission_negative_button)
        val okString = getString(R.string.oath__permission_positive_button)
        val descriptionString = getString(R.string.oath__arcore_description)
        micPermissionDialog = showDialog(
            descriptionString,
            {
                validateDevice(this, true)
            },
            okString,
            {
                finishActivity()
            },
            notNowString)
    }

    // Used once microphone permission is permanently denied; its single button opens the app's
    // system settings, since a runtime request can no longer show a prompt.
    fun showMicSettingsDialogInstance() {
        val settingsString = getString(R.string.oath__open_settings)
        val deniedPermissionDescription =
            getString(R.string.oath__denied_mic_permission_open_settings)
        micSettingsDialog = showDialog(
            deniedPermissionDescription,
            {
                openAppSettings()
            },
            settingsString)
    }

    // Ends the experience by dispatching FinishAction rather than calling finish(); this class
    // closes the activity itself only in onCreate's early return and in handleShutdownRequested.
    fun finishActivity() {
        appStateStore.dispatch(FinishAction)
    }

    // Opens the system details page for this package through a package-scheme URI, where the user
    // can grant permissions that can no longer be requested at runtime.
    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    // The !! and the cast throw if the launching intent lacks EXPERIENCE_URL, EXPERIENCE_ID or
    // EXPERIENCE_MODE, so callers must set all three. The current orientation is passed along with
    // them.
    private fun loadExperience() {
        val orientation = resources.configuration.orientation
        appStateStore.dispatch(LoadExperienceAction(
            intent.getStringExtra(EXPERIENCE_URL)!!,
            intent.getStringExtra(EXPERIENCE_ID)!!,
            intent.getSerializableExtra(EXPERIENCE_MODE) as ExperienceMode,
            orientation))
    }

    // Wraps the share intent in a system chooser whose IntentSender broadcasts to ShareReceiver
    // with the share type and any EXTRA_TEXT. Request code 0 with FLAG_UPDATE_CURRENT means every
    // share reuses one PendingIntent and overwrites its extras with the latest values. If no app
    // can handle the share intent, nothing is started.
    fun shareWithChooser(
        activity: ArActivity,
        share: Intent,
        stringId: Int,
        type: ARShareType
    ) {
        val context = activity.serviceLocator.services.get(Context::class.java) as Context
        val broadcastIntent = Intent(context, ShareReceiver::class.java)
        broadcastIntent.putExtra("share_type", type.asString())
        if (share.hasExtra(Intent.EXTRA_TEXT)) {
            // Copies the shared text so ShareReceiver gets it; the extra must hold a String for
            // this cast to succeed.
            broadcastIntent.putExtra(Intent.EXTRA_TEXT, share.extras!!.get(Intent.EXTRA_TEXT) as String)
        }
        val finishIntent = PendingIntent.getBroadcast(
            context,
            0,
            broadcastIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        share.resolveActivity(activity.packageManager)?.run {
            val shareTitle = activity.resources.getString(stringId)
            val chooser = Intent.createChooser(share, shareTitle, finishIntent.intentSender)
            activity.startActivity(chooser)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every configuration change forwards its orientation value to the store as
        // OrientationChangedAction.
        newConfig?.let {
            this.appStateStore.dispatch(OrientationChangedAction(it.orientation))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Derived from the running package, so each host app gets its own authority; the
        // ShareMediaAction handler passes it to FileProvider.getUriForFile.
        FILE_PROVIDER_AUTHORITY = packageName + ".media_fileprovider"

        // When ServiceLocatorProvider throws NullPointerException, the activity still calls
        // super.onCreate as Android requires, marks returningToHost so onDestroy skips ExitAction,
        // and finishes without touching the store or any other service.
        serviceLocator = try {
            ServiceLocatorProvider.getServiceLocator()
        } catch (e: NullPointerException) {
            println("[ARSDK] Invalid state, returning to host app")
            super.onCreate(savedInstanceState)
            returningToHost = true
            finish()
            return
        }
        @Suppress("UNCHECKED_CAST")
        appStateStore = serviceLocator.services.get(Store::class.java) as Store<AppState>
        validationManager = serviceLocator.services.get(DeviceValidationManager::class.java) as DeviceValidationManager
        audioService = serviceLocator.services.get(AudioService::class.java) as AudioService
        log = serviceLocator.services.get(Logger::class.java) as Logger

        // Registered before the layout exists; onDestroy removes it, checking first that
        // audioService was ever assigned.
        audioService.addListener(audioStateListener)

        super.onCreate(savedInstanceState)

        // Runs before the subscriptions and updateRequestedOrientation below, which dereference
        // state.experience with !!.
        loadExperience()

        ActivityController(this, serviceLocator)

        setContentView(R.layout.activity_ar)

        // Build info is shown only for snapshot and feature builds
        debug_container.apply {
            if (!BooleanExtensions.isTrue(BuildConfig.SNAPSHOT_BUILD) && BuildConfig.FEATURE_BUILD.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                build_info.text =
                    getString(R.string.oath__build_info_format, "3.1.0", 1)
            }
        }

        // The listener pads the debug container on each layout pass; see globalLayoutListener.
        debug_container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        arExperienceSceneView.serviceLocator = serviceLocator

        ExperienceViewController(serviceLocator, ar_activity_container)

        // Each subscribe pairs a selector with a handler. The selectors from displayOrientation
        // onward dereference it.experience with !!, so they rely on an experience being present
        // for as long as they stay subscribed.
        subscriptions = appStateStore.subscribe({ it.experienceState }, this::handleExperienceState)
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.overlapFragment }, this::handleFragmentState))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.errorState }, this::handleErrorStateChanged))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.shutdownRequested }, this::handleShutdownRequested))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.experience!!.displayOrientation }, this::handleDisplayOrientationChanged))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.experience!!.capturedMedia }, this::handleCapturedMediaStateChanged))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.experience!!.onboarding.completed }, this::handleOnboardingCompletedChanged))
        subscriptions = subscriptions.plus(appStateStore.subscribe({ it.experience!!.captureOrientation.orientation }, this::handleCaptureOrientationChanged))

        userDefaultsManager = UserDefaultsManager(this)

        // Each action subscription receives only the action class given as its second argument;
        // the assertion checks this again before the cast. A URL share goes straight to the
        // chooser as ARShareType.url.
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is ShareUrlAction, "[ARSDK] Assertion failed")
            val shareAction = action as ShareUrlAction
            shareWithChooser(this, shareAction.shareUrlIntent, R.string.oath__share_url, ARShareType.url)
        }, ShareUrlAction::class))
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is ShareMediaAction, "[ARSDK] Assertion failed")
            // A media share proceeds only when ShareMediaAction supplies an intent and the
            // captured media is an Image or Video; for example, Video maps to ARShareType.video,
            // while any other state sends nothing.
            val shareIntent = ShareMediaAction.shareIntent()
            if (shareIntent != null) {
                val shareType = when (ShareMediaAction.mediaState()) {
                    is CapturedMediaState.Video -> ARShareType.video
                    is CapturedMediaState.Image -> ARShareType.image
                    else -> null
                }
                if (shareType != null) {
                    // The file is attached as a content URI under FILE_PROVIDER_AUTHORITY rather
                    // than as a file path; mediaFile() and titleResId() must be non-null here or
                    // the !! throws.
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, ShareMediaAction.mediaFile()!!))
                    shareWithChooser(this, shareIntent, ShareMediaAction.titleResId()!!, shareType)
                }
            }
        }, ShareMediaAction::class))
        // Every microphone result, whether granted, denied or permanently denied, leads to
        // MicrophoneAction.Refresh.
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is MicPermissionResultAction, "[ARSDK] Assertion failed")
            appStateStore.dispatch(MicrophoneAction.Refresh)
        }, MicPermissionResultAction::class))
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is MicPermissionPermanentlyDeniedAction, "[ARSDK] Assertion failed")
            appStateStore.dispatch(MicrophoneAction.Refresh)
        }, MicPermissionPermanentlyDeniedAction::class))
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ store, action ->
            Assertion.check(action is RequestMicPermissionAction, "[ARSDK] Assertion failed")
            // Permanent denial is detected as "asked before" plus no rationale. First request: not
            // yet asked, so the system prompt is shown. After a "don't ask again" denial: asked is
            // true and rationale is false, so the settings dialog appears. The stored flag matters
            // because rationale is also false before the first request.
            if (userDefaultsManager.hasAskedForAudioPermission() &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
            ) {
                // Permission denied permanently.
                store.dispatch(MicPermissionPermanentlyDeniedAction())
                showMicSettingsDialogInstance()
            } else {
                // Request code 1011 is matched by the microphone branch of
                // onRequestPermissionsResult; the preference is written straight after, so a later
                // request can tell a first ask from a permanent denial.
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1011)
                userDefaultsManager.preferences.edit()
                    .putBoolean("USER_HAS_BEEN_ASKED_FOR_AUDIO_PERMISSIONS_ONCE", true)
                    .apply()
            }
        }, RequestMicPermissionAction::class))
        // On a failed render, the failure is logged and a one-button error dialog is shown; its OK
        // selects the first object whose renderable has finished loading. Update failures at 328
        // are handled the same way.
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is RenderResultAction, "[ARSDK] Assertion failed")
            val result = action as RenderResultAction
            if (!result.succeeded) {
                log.warning("Unable to render selected object: " + result.error.localizedMessage)
                showErrorDialog(getString(R.string.oath__unable_to_render_selected_object), { selectReadyObject() })
            }
        }, RenderResultAction::class))
        subscriptions = subscriptions.plus(appStateStore.subscribeToAction({ _, action ->
            Assertion.check(action is RenderUpdateResultAction, "[ARSDK] Assertion failed")
            val result = action as RenderUpdateResultAction
            if (!result.succeeded) {
                log.warning("Unable to render selected object: " + result.error.localizedMessage)
                showErrorDialog(getString(R.string.oath__unable_to_render_selected_object), { selectReadyObject() })
            }
        }, RenderUpdateResultAction::class))

        layoutOnWindowFocus()

        // This first call creates the ArContainerController; at this point no dialog exists yet to
        // reopen.
        refreshDialogs()
        // Sets the initial orientation lock from the experience state loaded above.
        updateRequestedOrientation()
    }

    // Every window focus change reapplies the system UI flags, so the fullscreen or web layout is
    // restored, for example after a dialog or a permission prompt closes.
    private fun layoutOnWindowFocus() {
        ar_activity_container.viewTreeObserver.addOnWindowFocusChangeListener {
            updateSystemUi()
        }
        if (debugOverlayController == null) {
            debugOverlayController = DebugOverlayController(serviceLocator, this, ar_activity_container)
        }
    }

    override fun onDestroy() {
        // Dispatches ExitAction only if onPause or onCreate's early return has not already handled
        // it.
        if (!returningToHost) {
            appStateStore.dispatch(ExitAction)
            returningToHost = true
        }
        // The safe calls cover onCreate's early return, where no layout was ever set, so the scene
        // view lookup finds nothing.
        ar_activity_container?.findViewById<ArExperienceSceneView>(R.id.arExperienceSceneView)?.destroy()
        if (::audioService.isInitialized) {
            audioService.removeListener(audioStateListener)
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        appStateStore.dispatch(LowMemoryAction)
    }

    override fun onPause() {
        super.onPause()
        appStateStore.dispatch(ActivityPausedAction())
        // If a shutdown is already pending when pausing, ExitAction is sent now and the flag is
        // set, so onDestroy does not send it again.
        if (appStateStore.state.shutdownRequested) {
            appStateStore.dispatch(ExitAction)
            returningToHost = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 1010 comes from showCameraPermissionDialog and 1011 from the RequestMicPermissionAction
        // handler. An empty grantResults array counts as a denial. A camera grant reruns
        // validation with installation allowed; a camera denial ends the experience. A microphone
        // result is only reported.
        when (requestCode) {
            1010 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appStateStore.dispatch(CameraPermissionResultAction(true))
                    validateDevice(this, true)
                } else {
                    appStateStore.dispatch(CameraPermissionResultAction(false))
                    appStateStore.dispatch(FinishAction)
                }
            }
            1011 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appStateStore.dispatch(MicPermissionResultAction(true))
                } else {
                    appStateStore.dispatch(MicPermissionResultAction(false))
                }
            }
        }
    }

    // Replaces all system UI visibility bits rather than adding to them, so passing 0 brings back
    // the normal bars; the keep-screen-on flag is added on every call.
    fun setSystemUiFlags(flags: Int) {
        val decorView = window.decorView
        decorView.systemUiVisibility = flags
        // Keep the screen on while the experience is shown
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun updateSystemUi() {
        // A web overlay gets ordinary system bars (flags 0); anything else gets the immersive
        // fullscreen set.
        val visibilityBits = if (appStateStore.state.overlapFragment is OverlapFragment.Web) {
            0
        } else {
            FULLSCREEN_UI_FLAGS
        }
        setSystemUiFlags(visibilityBits)
    }

    public override fun onResume() {
        super.onResume()

        // If Android or OpenGL is unsupported, an ErrorAction is dispatched and the permission
        // checks are skipped; ActivityResumedAction is still dispatched at the end on every path.
        if (DeviceValidationManager.isAndroidVersionSupported()) {
            if (DeviceValidationManager.isOpenGlVersionSupported(this)) {
                // The microphone is never requested on resume: a grant is reported as true, a
                // permanent denial is reported as such, and any other case dispatches nothing.
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    appStateStore.dispatch(MicPermissionResultAction(true))
                } else if (userDefaultsManager.hasAskedForAudioPermission() &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    appStateStore.dispatch(MicPermissionPermanentlyDeniedAction())
                }

                // These checks run on every resume, including when the user returns from settings.
                // With camera granted, validation runs without installation (doInstall false).
                // Otherwise the settings dialog is shown after a permanent denial, or the
                // rationale dialog in any other case.
                if (checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    appStateStore.dispatch(CameraPermissionResultAction(true))
                    validateDevice(this, false)
                } else {
                    // Reads the flag that showCameraPermissionDialog writes under the companion
                    // key; it defaults to false before any request.
                    val hasAskedForCamPermission = userDefaultsManager.preferences.getBoolean(
                        USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE, false
                    )

                    if (hasAskedForCamPermission &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    ) {
                        // Permission denied permanently.
                        showCameraSettingsDialog()
                    } else {
                        showCameraPermissionDialog()
                    }
                }

                updateSystemUi()
            } else {
                appStateStore.dispatch(ErrorAction(R.string.oath__unfortunately_your_device_does_not_support_arcore,
                    UnsupporteOpenGLESApiException()))
            }
        } else {
            appStateStore.dispatch(ErrorAction(R.string.oath__unfortunately_your_device_does_not_support_arcore,
                UnsupportedAndroidApiException()))
        }
        appStateStore.dispatch(ActivityResumedAction())
    }

    override fun onStart() {
        super.onStart()
        appStateStore.dispatch(ActivityStartedAction())
    }

    // OK requests the camera with code 1010 and records that the user has been asked; the other
    // button ends the experience.
    private fun showCameraPermissionDialog() {
        val notNowString = getString(R.string.oath__permission_negative_button)
        val okString = getString(R.string.oath__permission_positive_button)
        val descriptionString = getString(R.string.oath__camera_permission_description)

        cameraPermissionDialog = showDialog(
            descriptionString,
            {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 1010)
                userDefaultsManager.preferences.edit()
                    .putBoolean(USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE, true)
                    .apply()
            },
            okString,
            {
                finishActivity()
            },
            notNowString)
    }

    private fun showCameraSettingsDialog() {
        val settingsString = getString(R.string.oath__open_settings)
        val deniedPermissionDescription =
            getString(R.string.oath__denied_camera_permission_open_settings)
        cameraSettingsDialog = showDialog(
            deniedPermissionDescription,
            {
                openAppSettings()
            },
            settingsString)
    }

    // Passes four callbacks to validationManager.validate. The first dispatches ArCoreReadyAction,
    // the second does nothing, and the third reports a session-init failure under the
    // unknown-error text. The last shows showMicPermissionDialog for a declined installation and
    // dispatches ARSessionException.getARFatalError for any other error. doInstall is true only
    // after a user action.
    private fun validateDevice(activity: Activity, doInstall: Boolean) {
        validationManager.validate(
            activity,
            doInstall,
            { this.appStateStore.dispatch(ArCoreReadyAction()) },
            { },
            {
                val error = ARSessionException.failedToInitArSession(
                    "Fatal error. Unexpected state. ArCoreApk.getInstance().getArCoreAppStatus returned null status.")
                this.appStateStore.dispatch(ErrorAction(R.string.oath__unknown_arcore_error, error))
            },
            { error ->
                if (error is UnavailableUserDeclinedInstallationException) {
                    showMicPermissionDialog()
                } else {
                    appStateStore.dispatch(ARSessionException.getARFatalError(error))
                }
            }
        )
    }

    fun refreshDialogs() {
        // Raises the web fragment's view above the AR container content only while a web overlay
        // is requested.
        val fragment = if (appStateStore.state.overlapFragment is OverlapFragment.Web) webViewFragment else null
        fragment?.view?.bringToFront()

        arContainerController?.release()
        arContainerController = ArContainerController(serviceLocator, ar_activity_container!!)

        // Only a dialog that is currently showing is dismissed and rebuilt, so it picks up the
        // current configuration; dialogs the user has closed stay closed.
        cameraPermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showCameraPermissionDialog()
            }
        }

        cameraSettingsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showCameraSettingsDialog()
            }
        }

        micPermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showMicPermissionDialog()
            }
        }

        micSettingsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showMicSettingsDialogInstance()
            }
        }
    }

    fun updateRequestedOrientation() {
        // Onboarding not completed locks portrait. With no captured media, a capture orientation
        // of 0 leaves the choice to the system, 1 locks portrait and any other value, such as 2,
        // uses sensor landscape. With captured media, 1 locks portrait and any other value uses
        // landscape.
        val state = appStateStore.state.experience!!
        requestedOrientation = if (!state.onboarding.completed) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (state.capturedMedia is CapturedMediaState.None) {
            when (state.captureOrientation.orientation) {
                0 -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } else {
            // Assumes any captured media other than None is an Image or a Video.
            val orientation = (state.capturedMedia as? CapturedMediaState.Image)?.orientation
                ?: (state.capturedMedia as? CapturedMediaState.Video)!!.orientation
            when (orientation) {
                1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
    }

    fun handleDisplayOrientationChanged() {
        // A change in display orientation rebuilds the container controller and any open dialog.
        refreshDialogs()
    }

    private fun handleErrorStateChanged(error: ErrorState?) {
        // A null error state is ignored. An error with a throwable is logged and must carry a
        // mainTextId. Fatal errors get a dialog whose single button ends the experience, non-fatal
        // ones get a warning log and a short toast, and an error without mainTextId shows nothing.
        error ?: return

        val throwable = error.error
        if (throwable != null) {
            log.error(throwable)
            Assertion.check(error.mainTextId != null, throwable.message ?: "")
        }

        error.mainTextId?.let {
            if (error.isFatal) {
                val errorDescription = getString(it)
                showErrorDialog(
                    errorDescription,
                    {
                        finishActivity()
                    },
                    R.string.oath__fatal_error_button)
            } else {
                val errorDescription = getString(it)
                log.warning(errorDescription)
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showErrorDialog(
        dialogString: String,
        positiveAction: (() -> Unit)? = null,
        positiveTitleResId: Int = R.string.oath__ok_caps,
        negativeTitleResId: Int = R.string.oath__cancel_caps
    ) {
        // The negative label is resolved, but showDialog receives a null negativeAction, so each
        // error dialog shows only its positive button.
        val okString = resources.getString(positiveTitleResId)
        val cancelString = resources.getString(negativeTitleResId)
        showDialog(dialogString, positiveAction, okString, null, cancelString)
    }

    fun handleCapturedMediaStateChanged() {
        // This handler and the two below react to their own slices of experience state by
        // recomputing the orientation lock.
        updateRequestedOrientation()
    }

    private fun handleOnboardingCompletedChanged() {
        updateRequestedOrientation()
    }

    fun handleCaptureOrientationChanged() {
        updateRequestedOrientation()
    }

    fun handleShutdownRequested(then: Boolean) {
        // A value of true finishes the activity with a fade; the pending transition set right
        // after replaces the default exit animation. A value of false is ignored.
        if (then) {
            finishAfterTransition()
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
    }

    private fun selectReadyObject() {
        // isTrue treats a missing future as false, so only objects whose renderable future exists
        // and has completed count; if none qualify, no selection is dispatched.
        val readyInst = appStateStore.state.experience!!.objects.firstOrNull() {
            BooleanExtensions.isTrue(it.renderableFuture?.let { future -> FutureExtensions.isCompleted(future) })
        }

        if (readyInst != null) {
            appStateStore.dispatch(SelectObjectAction(readyInst.id))
        }
    }

    /**
     * Dispatches the shutdown step while the experience shuts down and
     * releases all store subscriptions once the shutdown has completed.
     * @param state the state that the experience is in
     */
    fun handleExperienceState(state: ExperienceState) {
        if (state === ExperienceState.ShuttingDown) {
            appStateStore.dispatch(ShutdownAction)
        } else if (state === ExperienceState.ShutdownCompleted) {
            // After disposing its own subscriptions, the activity clears the store's subscriber
            // and action-subscriber lists entirely, not just its own entries.
            subscriptions.dispose()
            appStateStore.subscribers.clear()
            appStateStore.actionSubscribers.clear()
        }
    }

    /**
     * Shows the web view fragment or removes the current one when the type
     * of the overlapping fragment changes.
     * @param currentState the overlapping fragment now requested
     */
    private fun handleFragmentState(
        oldState: OverlapFragment?,
        currentState: OverlapFragment?
    ) {
        val isShowingFragment = currentState is OverlapFragment.Web
        val fragment: WebViewFragment? = if (isShowingFragment) webViewFragment else null

        // Acts only when the overlay type changes. A null-to-Web change adds the fragment with a
        // slide animation on the back stack and shows system bars. A change to any non-Web type
        // pops the back stack and restores fullscreen. Web-to-Web does nothing.
        if (oldState == null || currentState == null || currentState.javaClass.kotlin != oldState.javaClass.kotlin) {
            if (fragment != null) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slideup, 0, 0, R.anim.slidedown)
                    .addToBackStack(ArActivity::class.java.simpleName)
                    .replace(R.id.ar_activity_container, fragment)
                    .commit()
                if (isShowingFragment) {
                    setSystemUiFlags(0)
                }
            } else {
                supportFragmentManager.popBackStack()
                setSystemUiFlags(FULLSCREEN_UI_FLAGS)
            }
        }
    }

    override fun onBackPressed() {
        val curFrag = appStateStore.state.overlapFragment
        // super.onBackPressed is never called, so the system back action does not close the
        // activity here. A web overlay that can go back navigates its history and reports the new
        // canGoBack to the fragment's store; every other case is left to the store through
        // BackPressedAction.
        when {
            curFrag is OverlapFragment.Web &&
                    curFrag.canGoBack -> {
                val webFragment = webViewFragment
                val webView = webFragment.webView
                if (webView != null) {
                    webView.goBack()
                    val navigationActions = webFragment.appStateStore
                    navigationActions.dispatch(WebNavigationChangedAction(webView.canGoBack()))
                }
            }
            else -> appStateStore.dispatch(BackPressedAction())
        }
    }

    companion object {
        /**
         * These three keys name the launching intent's extras read in loadExperience, and all
         * three must be present.
         */
        const val EXPERIENCE_URL = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_URL"

        const val EXPERIENCE_ID = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_ID"

        const val EXPERIENCE_MODE = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_MODE"

        /**
         * Assigned in each onCreate from the package name; as a lateinit, reading it before any
         * ArActivity has been created throws.
         */
        @JvmStatic
        lateinit var FILE_PROVIDER_AUTHORITY: String

        const val USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE =
            "USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE"

        /**
         * Immersive sticky fullscreen that hides the status and navigation bars while the layout
         * keeps their space stable; used whenever no web overlay is shown.
         */
        private const val FULLSCREEN_UI_FLAGS =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    // On API 28 and later, pads the debug container by the display cutout's safe insets so the
    // build info stays visible. Without root insets or a cutout it returns early and leaves the
    // padding unchanged; older APIs do nothing.
    val globalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val insets = ar_activity_container.rootWindowInsets
                    ?: return@OnGlobalLayoutListener

            val cutout = insets.displayCutout ?: return@OnGlobalLayoutListener

            debug_container.setPadding(
                cutout.safeInsetLeft,
                cutout.safeInsetTop,
                cutout.safeInsetRight,
                cutout.safeInsetBottom)
        }
    }

    // Forwards each audio state change to the store unchanged as AudioStateChangedAction;
    // registered in onCreate and removed in onDestroy.
    val audioStateListener : AudioService.Listener = object : AudioService.Listener {
        override fun onAudioStateChanged(from: Int, to: Int) {
            appStateStore.dispatch(AudioStateChangedAction(from, to))
        }
    }
}
