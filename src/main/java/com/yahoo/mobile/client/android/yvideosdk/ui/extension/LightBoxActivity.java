package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatActivity;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MapExtensionsKt;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.dratemex.mobile.client.android.player.ui.util.DeviceUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.AppTaskUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class LightBoxActivity extends AppCompatActivity {

    private static final String TAG = "LightBoxActivity";

    private static final String SEED_AUTO_PLAY_SETTING = "SEED_AUTO_PLAY_SETTING";
    private static final String SEED_INPUT_OPTIONS = "SEED_INPUT_OPTIONS";
    private static final String SEED_PLAYER_ID = "SEED_PLAYER_ID";
    private static final String LAUNCH_IN_PIP = "LAUNCH_IN_PIP";
    private static final String MEDIA_ITEM_IDENTIFIERS = "MEDIA_ITEM_IDENTIFIERS";
    private static final String RECYCLER_POSITION = "RECYCLER_POSITION";
    private static final String VIDEO_UUID = "VIDEO_UUID";
    private static final String CUSTOM_INSTRUMENTATION = "CUSTOM_INSTRUMENTATION";
    private static final String PLAYER_PORTRAIT_LAYOUT_ID = "PLAYER_PORTRAIT_LAYOUT_ID";
    private static final String PLAYER_LANDSCAPE_LAYOUT_ID = "PLAYER_LANDSCAPE_LAYOUT_ID";

    public static final String CLIENT_PROVIDED = "client-provided";
    public static final String CONT_PLAY = "cont-play";
    public static final String RELATED_VIDEOS = "related-videos";
    public static final String SINGLE_VIDEO = "single-video";

    /**
     * Create a {@link LightBoxActivity} intent with default params.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions) {
        // This passes no seed player and an empty instrumentation map. The chain ends with
        // launchInPIP set to false and the stock layouts.
        return create(context, autoPlaySetting, inputOptions, null, new HashMap<>());
    }

    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                final String playerIdToTransfer) {
        // This passes launchInPIP as false and an empty instrumentation map.
        return create(context, autoPlaySetting, inputOptions, playerIdToTransfer, false, new HashMap<>());
    }

    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @param launchInPIP whether for auto entering PIP in starting the light box.
     * @return an intent that can be passed into {@link Context#startActivity}.
     */

    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                final String playerIdToTransfer,
                                boolean launchInPIP) {
        // This uses the stock portrait and landscape lightbox layouts.
        return create(context, autoPlaySetting, inputOptions, playerIdToTransfer, launchInPIP,
                R.layout.yahoo_videosdk_player_view_lightbox_portrait,
                R.layout.yahoo_videosdk_player_view_lightbox_landscape, new HashMap<>());
        }


    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @param launchInPIP whether for auto entering PIP in starting the light box.
     * @param portraitLayoutId portrait layout resource ID
     * @param landscapeLayoutId landscape layout resource ID
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                @Nullable final String playerIdToTransfer,
                                boolean launchInPIP,
                                @LayoutRes int portraitLayoutId,
                                @LayoutRes int landscapeLayoutId) {
        return create(context, autoPlaySetting, inputOptions, playerIdToTransfer, launchInPIP,
                portraitLayoutId,
                landscapeLayoutId, new HashMap<>());
    }
    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param customInstrumentation instrumentation parameters that should be passed in along with the client
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                @Nullable final Map<String, String> customInstrumentation) {
        return create(context, autoPlaySetting, inputOptions, null, customInstrumentation);
    }

    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                @Nullable final String playerIdToTransfer,
                                @Nullable final Map<String, String> customInstrumentation) {
        return create(context, autoPlaySetting, inputOptions, playerIdToTransfer, false, customInstrumentation);
    }

    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @param launchInPIP whether for auto entering PIP in starting the light box.
     * @param customInstrumentation instrumentation parameters that should be passed in along with the client
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                @Nullable final String playerIdToTransfer,
                                boolean launchInPIP,
                                @Nullable final Map<String, String> customInstrumentation) {
        return create(context, autoPlaySetting, inputOptions, playerIdToTransfer, launchInPIP,
                R.layout.yahoo_videosdk_player_view_lightbox_portrait,
                R.layout.yahoo_videosdk_player_view_lightbox_landscape, customInstrumentation);
    }

    /**
     * Create a {@link LightBoxActivity} intent.
     *
     * @param context Context used for intent creation.
     * @param autoPlaySetting The user's current auto play preference.
     * @param inputOptions Used for seeding the initial item shown in the light box.
     * @param playerIdToTransfer The player id the media item is transferred from.
     * @param launchInPIP whether for auto entering PIP in starting the light box.
     * @param portraitLayoutId portrait layout resource ID
     * @param landscapeLayoutId landscape layout resource ID
     * @param customInstrumentation instrumentation parameters that should be passed in along with the client
     * @return an intent that can be passed into {@link Context#startActivity}.
     */
    @NonNull
    public static Intent create(@NonNull final Context context,
                                @NonNull final NetworkAutoPlayConnectionRule.Type autoPlaySetting,
                                @NonNull final InputOptions inputOptions,
                                @Nullable final String playerIdToTransfer,
                                boolean launchInPIP,
                                @LayoutRes int portraitLayoutId,
                                @LayoutRes int landscapeLayoutId,
                                @Nullable final Map<String, String> customInstrumentation) {
        // The instrumentation map is copied into a HashMap because the extra must be Serializable;
        // handleIntent reads it back with getSerializableExtra and casts it to a Map. A null map
        // is passed on as an empty one.
        return new Intent(context, LightBoxActivity.class)
                .putExtra(SEED_AUTO_PLAY_SETTING, autoPlaySetting)
                .putExtra(SEED_INPUT_OPTIONS, inputOptions)
                .putExtra(SEED_PLAYER_ID, playerIdToTransfer)
                .putExtra(LAUNCH_IN_PIP, launchInPIP)
                .putExtra(PLAYER_PORTRAIT_LAYOUT_ID, portraitLayoutId)
                .putExtra(PLAYER_LANDSCAPE_LAYOUT_ID, landscapeLayoutId)
                .putExtra(CUSTOM_INSTRUMENTATION, customInstrumentation != null ? new HashMap<>(customInstrumentation) : new HashMap<String, String>());
    }

    @Nullable
    private InputOptions inputOptions;
    @Nullable
    private NetworkAutoPlayConnectionRule.Type autoPlayType;
    @Nullable
    private MediaItemRequest request;
    @Nullable
    private LightBoxView lightBoxView;
    @Nullable
    private String seedPlayerId;
    @Nullable
    private String videoUUID;
    /**
     * This starts out as an empty map and is replaced by handleIntent with the map from the intent
     * extra.
     */
    private Map<String, String> customInstrumentationParams = new HashMap<>();
    @Nullable
    private FrameLayout containerView;
    private boolean launchInPIP;
    /**
     * This is set on any picture-in-picture mode change and is read only by onStop.
     */
    private boolean hasEnteredPip;

    /**
     * A single instance is kept because removeCallbacks only drops a posted runnable when it is
     * given the same object.
     */
    private final SafeRunnable hideControlsRunnable = new HideControlsRunnable();
    private final LightBoxRepository lightboxRepository = new LightBoxRepository();

    /**
     * A hide scheduled under the old orientation is dropped first so that it cannot hide the bars
     * after a rotation to portrait.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getWindow().getDecorView().removeCallbacks(hideControlsRunnable);
        if (isPortraitOrientation(configuration)) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
        lightBoxView.onConfigurationChanged(configuration);
    }

    /**
     * A fresh start seeds everything from the intent. A recreation rebuilds the view from the
     * bundle. Each restored item carries only its identifier and the instrumentation added below.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defer setContentView until we know the important details about the light box activity.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            autoPlayType = (NetworkAutoPlayConnectionRule.Type)
                    savedInstanceState.getSerializable(SEED_AUTO_PLAY_SETTING);
            inputOptions = savedInstanceState.getParcelable(SEED_INPUT_OPTIONS);
            seedPlayerId = savedInstanceState.getString(SEED_PLAYER_ID);
            launchInPIP = savedInstanceState.getBoolean(LAUNCH_IN_PIP);
            final List<SapiMediaItemIdentifier> identifiers = savedInstanceState
                    .getParcelableArrayList(MEDIA_ITEM_IDENTIFIERS);

            videoUUID =
                    savedInstanceState.getString(VIDEO_UUID);

            // The view must exist before its items are set and before initLightBoxView adds it to
            // the container.
            lightBoxView = createLightBoxView(autoPlayType, seedPlayerId);

            final ArrayList<MediaItem> dataSource = new ArrayList<>();
            for (final SapiMediaItemIdentifier identifier: identifiers) {
                final SapiMediaItem item = new SapiMediaItem();
                item.setMediaItemIdentifier(identifier);
                dataSource.add(item);

                // add custom instrumentation
                appendCustomInstrumentationToMediaItem(item);
            }

            lightBoxView.setMediaItems(dataSource);

            // onSaveInstanceState always writes this key, so the check matters only for bundles
            // written elsewhere.
            if (savedInstanceState.containsKey(RECYCLER_POSITION)) {
                lightBoxView.scrollToPosition(savedInstanceState.getInt(RECYCLER_POSITION));
            }
        }

        // Both branches above must leave lightBoxView non-null, because initLightBoxView adds its
        // view unconditionally.
        this.initLightBoxView();
    }

    /**
     * If the item already has instrumentation, it is rebuilt with every field kept except custom
     * analytics. That field becomes the item's map combined with customInstrumentationParams.
     * Otherwise a new instrumentation is made that holds only paId and requestId from
     * inputOptions. Both are null when inputOptions has no instrumentation param options. The new
     * instrumentation also holds the custom params.
     */
    private void appendCustomInstrumentationToMediaItem(SapiMediaItem item) {
        if (item.getMediaItemInstrumentation() != null) {
            // merge the client's custom instrumentation into the item's existing custom analytics
            SapiMediaItemInstrumentation currentSapiMediaItemInstrumentation = item.getMediaItemInstrumentation();
            Map<String, String> newCustomAnalytics = MapExtensionsKt.combineWith(
                    currentSapiMediaItemInstrumentation.getCustomAnalytics(),
                    this.customInstrumentationParams);

            item.setMediaItemInstrumentation(
                    currentSapiMediaItemInstrumentation.copy(currentSapiMediaItemInstrumentation.getPaId(),
                    currentSapiMediaItemInstrumentation.getPlaylistSection(),
                    currentSapiMediaItemInstrumentation.getPlaylistUuid(),
                    currentSapiMediaItemInstrumentation.getRequestId(),
                    currentSapiMediaItemInstrumentation.getRoomId(),
                    currentSapiMediaItemInstrumentation.getVideoReqType(),
                    newCustomAnalytics));
        } else {
            // add custom instrumentation from inputOptions (if client passed in initially)
            SapiMediaItemInstrumentation mediaItemInstrumentation = new SapiMediaItemInstrumentation(
                    this.inputOptions.getInstrumentationParamOptions() != null ?
                            this.inputOptions.getInstrumentationParamOptions().getPaId() : null,
                    null,
                    null,
                    this.inputOptions.getInstrumentationParamOptions() != null ?
                            this.inputOptions.getInstrumentationParamOptions().getRequestId() : null,
                    null,
                    null,
                    this.customInstrumentationParams);
            item.setMediaItemInstrumentation(mediaItemInstrumentation);
        }
    }

    /**
     * The pending media request is cancelled before the view is destroyed.
     */
    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        lightBoxView.onDestroy();
        super.onDestroy();
    }

    /**
     * handleIntent decides whether the new intent replaces the current view.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * hasEnteredPip is set on both entering and leaving the mode and is never cleared. After any
     * mode change, onStop will finish the task.
     */
    @Override
    public void onPictureInPictureModeChanged(final boolean isInPictureInPictureMode,
                                              final Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        lightBoxView.onPipModeChanged(isInPictureInPictureMode);

        // If coming out of PiP with an empty list, request the media items.
        if (!isInPictureInPictureMode && lightBoxView.getMediaItems().isEmpty()) {
            requestMediaItems();
        }
        hasEnteredPip = true;
    }

    /**
     * launchInPIP is cleared before entering picture-in-picture, so a later resume does not try to
     * enter it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Do we still want to go into PiP, and are we already in PiP?
        if (launchInPIP && !isInPictureInPictureModeCompat()) {
            launchInPIP = false;
            enterPictureInPictureModeCompat();
        }
    }

    /**
     * Only the identifiers of the items are saved, not the full items. onCreate rebuilds bare
     * items from them. The playing position is always written.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SEED_AUTO_PLAY_SETTING, autoPlayType);
        outState.putParcelable(SEED_INPUT_OPTIONS, inputOptions);
        outState.putString(SEED_PLAYER_ID, seedPlayerId);
        outState.putBoolean(LAUNCH_IN_PIP, launchInPIP);
        outState.putInt(RECYCLER_POSITION, lightBoxView.getCurrentPlayingPosition());
        List<MediaItem> mediaItems = lightBoxView.getMediaItems();
        ArrayList<SapiMediaItemIdentifier> identifiers = new ArrayList<>(convert(mediaItems));
        outState.putParcelableArrayList(MEDIA_ITEM_IDENTIFIERS, identifiers);
        outState.putString(VIDEO_UUID, videoUUID);
    }

    /**
     * The task is removed only when this activity is the task root. Either picture-in-picture was
     * entered at some point, or the activity is in that mode now without window focus. After
     * removal, the home screen is brought forward.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop = " + this);
        if (isTaskRoot() && isMinVersionO()) {
            // Finish and remove the task only if we've been in PiP.
            if (hasEnteredPip || (isInPictureInPictureMode() && !hasWindowFocus())) {
                final ActivityManager.AppTask currentTask = getCurrentTask();
                if (currentTask != null) {
                    Log.v(TAG, "onStop, finishAndRemoveTask, navigateToLauncher");
                    currentTask.finishAndRemoveTask();
                    AppTaskUtil.navigateToLauncher(this);
                }
            }
        }
    }

    /**
     * A null list gives an empty list. Every identifier is cast to SapiMediaItemIdentifier, so an
     * item with any other identifier type throws ClassCastException.
     */
    private List<SapiMediaItemIdentifier> convert(@Nullable final List<MediaItem> mediaItems) {
        final List<SapiMediaItemIdentifier> identifiers = new ArrayList<>();
        if (mediaItems != null) {
            for (final MediaItem mediaItem : mediaItems) {
                final SapiMediaItemIdentifier identifier = (SapiMediaItemIdentifier)
                        mediaItem.getMediaItemIdentifier();
                identifiers.add(identifier);
            }
        }
        return identifiers;
    }

    /**
     * The layout ids come from the activity's intent. They fall back to the stock lightbox layouts
     * when the extras are absent.
     */
    private LightBoxView createLightBoxView(final NetworkAutoPlayConnectionRule.Type autoPlayType,
                                            @Nullable final String seedPlayerId) {
        return new LightBoxView(this, autoPlayType, seedPlayerId,
                getIntent().getIntExtra(PLAYER_PORTRAIT_LAYOUT_ID, R.layout.yahoo_videosdk_player_view_lightbox_portrait),
                getIntent().getIntExtra(PLAYER_LANDSCAPE_LAYOUT_ID, R.layout.yahoo_videosdk_player_view_lightbox_landscape)
        );
    }

    /**
     * Enters picture-in-picture mode when the device supports it.
     */
    private void enterPictureInPictureModeCompat() {
        Log.d(TAG, "enterPictureInPictureModeCompat ");
        if (isMinVersionO() && DeviceUtils.INSTANCE.isPictureInPictureEnabled(this)) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    /**
     * Runs on a fresh start and for every later intent. A null intent leaves all state as it was.
     * When inputOptions is present and its video UUID differs from the current one, the old view
     * is destroyed and a new one is built for the new seed.
     */
    private void handleIntent(final Intent intent) {
        if (intent != null) {
            autoPlayType = (NetworkAutoPlayConnectionRule.Type)
                    intent.getSerializableExtra(SEED_AUTO_PLAY_SETTING);
            inputOptions = intent.getParcelableExtra(SEED_INPUT_OPTIONS);
            seedPlayerId = intent.getStringExtra(SEED_PLAYER_ID);
            // Don't launch in PiP when already in PiP.
            launchInPIP = intent.getBooleanExtra(LAUNCH_IN_PIP, false) && !isInPictureInPictureModeCompat();
            customInstrumentationParams = (Map<String, String>) intent.getSerializableExtra(CUSTOM_INSTRUMENTATION);

            if (inputOptions != null) {
                // If the intent is to start a video by the same videoUUID, ignore it.
                if (videoUUID == null || !videoUUID.equals(inputOptions.getVideoUUid())) {
                    videoUUID = inputOptions.getVideoUUid();

                    if (lightBoxView != null) {
                        lightBoxView.onDestroy();
                    }

                    lightBoxView = createLightBoxView(autoPlayType, seedPlayerId);

                    // The container is null on the first call from onCreate; initLightBoxView then
                    // adds the view. On later intents the new view replaces the old one in place.
                    if (containerView != null) {
                        containerView.removeAllViews();
                        containerView.addView(lightBoxView.getView());
                    }

                    // When launching straight into picture-in-picture, the request is deferred
                    // until the window leaves that mode. See onPictureInPictureModeChanged.
                    if (!launchInPIP) {
                        requestMediaItems();
                    }
                }
            }
        }
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * In landscape, the container intercepts every touch to toggle the system bars. It then still
     * passes the touch to its children. In portrait, touches pass through untouched.
     */
    private void initLightBoxView() {
        containerView = new FrameLayout(this) {
            @Override
            public boolean dispatchTouchEvent(final MotionEvent ev) {
                if (!isPortraitOrientation(getResources().getConfiguration())) {
                    final View decorView = LightBoxActivity.this.getWindow().getDecorView();
                    // A clear FULLSCREEN bit means the bars are showing. In that case, the touch
                    // hides the bars and the player controls at once.
                    if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.removeCallbacks(hideControlsRunnable);
                        hideControlsRunnable.run();
                    } else {
                        // Otherwise the controls are shown, and a hide is scheduled for 3000 ms
                        // later. Any earlier scheduled hide is dropped first, so repeated touches
                        // restart the delay.
                        lightBoxView.showControls();
                        decorView.removeCallbacks(hideControlsRunnable);
                        decorView.postDelayed(hideControlsRunnable, 3000L);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        containerView.addView(lightBoxView.getView());
        setContentView(containerView);
        if (isPortraitOrientation(getResources().getConfiguration())) {
            showSystemUi();
        } else {
            hideSystemUi();
        }

        final Window window = getWindow();
        // The translucent status and navigation flags let the content draw behind the system bars.
        // The layout flags in showSystemUi and hideSystemUi rely on this.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // When the bars reappear in landscape, the controls are shown and the 3000 ms auto-hide is
        // re-armed. Any other change, including every change in portrait, hides the controls.
        window.getDecorView().setOnSystemUiVisibilityChangeListener((visibility) -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                    && !isPortraitOrientation(getResources().getConfiguration())) {
                lightBoxView.showControls();
                final View decorView = getWindow().getDecorView();
                decorView.removeCallbacks(hideControlsRunnable);
                decorView.postDelayed(hideControlsRunnable, 3000L);
            } else {
                lightBoxView.hideControls();
            }
        });
    }

    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    private boolean isPortraitOrientation(final Configuration configuration) {
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isInPictureInPictureModeCompat() {
        return isMinVersionO() && isInPictureInPictureMode();
    }

    /**
     * This always returns true, so every version check in this class passes.
     */
    private boolean isMinVersionO() {
        return true;
    }

    /**
     * Only one request is held at a time; a pending one is cancelled before it is replaced.
     * inputOptions must be non-null here.
     */
    private void requestMediaItems() {
        if (request != null) {
            request.cancel();
        }

        // The seed item is built from a copy of inputOptions whose experience type is set to the
        // lightbox mode.
        final MediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions.toBuilder()
                .experienceType(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode())
                .build());
        request = lightboxRepository.getMediaItems(mediaItem,
                seedPlayerId, inputOptions.getLightboxVideosMode(), mediaItems -> {
                    // Every returned item is cast to SapiMediaItem so that custom instrumentation
                    // can be merged in before the view receives the list.
                    for (final MediaItem item : mediaItems) {
                        appendCustomInstrumentationToMediaItem((SapiMediaItem) item);
                    }
                    lightBoxView.setMediaItems(mediaItems);
                });
    }

    /**
     * The media items of a lightbox request handed over by a shared listener: handled like the
     * listener of requestMediaItems.
     */
    @SuppressWarnings("unchecked")
    public static void applyMediaItems(LightBoxActivity activity, List<?> mediaItems) {
        for (final Object item : mediaItems) {
            activity.appendCustomInstrumentationToMediaItem((SapiMediaItem) item);
        }
        activity.lightBoxView.setMediaItems((List<MediaItem>) mediaItems);
    }

    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Source retention only, so the allowed string values are checked by lint and are not kept at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CLIENT_PROVIDED, CONT_PLAY, RELATED_VIDEOS, SINGLE_VIDEO})
    public @interface LightboxVideosMode { }

    public enum LightBoxActivityUi {
        PORTRAIT,
        LANDSCAPE,
        PIP
    }

    /**
     * This does nothing once the activity is finishing. Otherwise it hides the system bars, plus
     * the controls of the current player view if there is one.
     */
    public class HideControlsRunnable extends SafeRunnable {
        private HideControlsRunnable() {
        }

        @Override
        public void safeRun() {
            if (!isFinishing()) {
                hideSystemUi();
                PlayerView playerView = lightBoxView.getCurrentPlayerView();
                if (playerView != null) {
                    playerView.hideControls();
                }
            }
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    private ActivityManager.AppTask getCurrentTask() {
        return AppTaskUtil.getAppTask(this);
    }

}
