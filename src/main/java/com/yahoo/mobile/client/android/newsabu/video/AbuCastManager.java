/*
 * Coordinates in-app video managers with the video SDK's cast popout, remembering which
 * ContentVideoManager was last clicked or swapped and which video is being cast. A cast-button
 * click pauses that manager and remembers it. When the SDK's connectivity callback reports a
 * connection, that manager's player is pushed or swapped into the popout and weakly held listeners
 * get onCastConnected. On disconnect the manager resumes after a delay and listeners get
 * onCastDisconnected, while swap moves a different visible player into an ongoing cast.
 * init(Context) must run before the static accessors, which dereference the single instance; with
 * the SDK cast flag off the popout manager, handler and listener set stay null, so methods
 * touching them check checkCastEnabled first.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.gms.cast.framework.CastContext;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager.VideoParam;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AbuCastManager {

    /**
     * Receivers of cast events; each callback gets the video being cast, which in
     * onCastVideoSwapped can still be null when the swapped presentation was not playing and no
     * cast video had been set before.
     */
    public interface AbuCastListener {
        void onCastConnected(VideoParam videoParam);
        void onCastDisconnected(VideoParam videoParam);
        void onCastVideoSwapped(VideoParam videoParam);
    }

    /**
     * Created once by init(Context) and null until then.
     */
    private static AbuCastManager INSTANCE;

    // the ContentVideoManager that we are swapping from
    private WeakReference<ContentVideoManager> clickedCvmRef;
    // the current casting video
    private VideoParam castingVideo;

    public static AbuCastManager getInstance() {
        return INSTANCE;
    }

    /**
     * The && stops before castPopoutManager is touched when cast is unavailable, since that field
     * is null when the SDK flag is off.
     */
    public static boolean isCasting() {
        return INSTANCE.checkCastEnabled() && INSTANCE.castPopoutManager.isCasting();
    }

    public static void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AbuCastManager(context);
        }
    }

    /**
     * Forgets the clicked manager, so a connection arriving afterwards finds none and
     * castClickedCVM stops the cast instead.
     */
    public static void onActivityDestroy() {
        INSTANCE.clickedCvmRef = null;
    }

    public static ContentVideoManager.VideoParam getCastingVideo() {
        return INSTANCE.castingVideo;
    }

    public static boolean isCastEnabled() {
        return INSTANCE.checkCastEnabled();
    }

    /**
     * Listeners are held weakly, so registering does not keep them alive; null is ignored.
     * WeakReference uses identity equality, so adding the same listener twice stores two entries
     * and each dispatch calls it twice.
     */
    public static void addCastListener(AbuCastListener castListener) {
        if (!getInstance().checkCastEnabled()) {
            return;
        }
        if (castListener != null) {
            getInstance().castListeners.add(new WeakReference<>(castListener));
        }
    }

    public static void removeCastListener(AbuCastListener castListener) {
        if (!getInstance().checkCastEnabled()) {
            return;
        }
        if (castListener != null) {
            // Walks every entry, removing both the matching listener and any whose referent has
            // been collected.
            Iterator<WeakReference<? extends AbuCastListener>> it = getInstance().castListeners.iterator();
            while (it.hasNext()) {
                AbuCastListener l = it.next().get();
                if (l == null || l == castListener) {
                    it.remove();
                }
            }
        }
    }

    private final boolean isSdkCastEnabled;
    private final CastPopoutManager castPopoutManager;
    private final Handler handler;
    private final Set<WeakReference<? extends AbuCastListener>> castListeners;

    /**
     * Reads the SDK cast flag once; only when it is set is the playback listener registered and
     * the handler and listener set created. new Handler() binds to the calling thread's Looper, so
     * this needs a thread with one.
     */
    private AbuCastManager(Context context) {
        isSdkCastEnabled = YVideoSdk.getInstance().getFeatureManager().isCastEnabled();
        if (isSdkCastEnabled) {
            CastManager.getInstance().addCastPlaybackListener(castPlaybackListener);
            castPopoutManager = YVideoSdk.getInstance().getCastPopoutManager();
            handler = new Handler();
            castListeners = new HashSet<>();
        } else {
            castPopoutManager = null;
            handler = null;
            castListeners = null;
        }
    }

    /**
     * Even with the flag on, cast counts as unavailable when the Cast framework's shared context
     * cannot be obtained; the failure is printed and reported as handled, and the check repeats on
     * every call.
     */
    private boolean checkCastEnabled() {
        if (isSdkCastEnabled) {
            try {
                CastContext.getSharedInstance(HomerunApplication.getAppContext());
            } catch (Throwable e) {
                e.printStackTrace();
                YCrashManager.logHandledException(e);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detaches a manager that is going away: unregisters it as a listener, drops its cast-button
     * click listener, and forgets it as the clicked manager only if it is the one remembered.
     */
    public void clear(ContentVideoManager contentVideoManager) {
        if (!isCastEnabled()) {
            return;
        }

        if (contentVideoManager != null) {
            removeCastListener(contentVideoManager);
            contentVideoManager.setCastViewClickListener(null);
        }

        WeakReference<ContentVideoManager> ref = clickedCvmRef;
        if (ref != null) {
            ContentVideoManager cvm = ref.get();
            if (cvm != null && cvm == contentVideoManager) {
                clickedCvmRef = null;
            }
        }
    }

    public void swap(@NonNull ContentVideoManager contentVideoManager) {
        // Returns early when this manager is already the clicked one, so repeated swaps of the
        // same manager do not push it again.
        if (!checkCastEnabled() || isClickedCVM(contentVideoManager)) {
            return;
        }

        setClickedCVM(contentVideoManager);

        VideoPresentation presentation = contentVideoManager.getPresentation();
        // Only an attached, presenting container is moved to the cast; otherwise the manager still
        // becomes the clicked one and listeners receive the previous castingVideo.
        boolean should = shouldPresentationPlay(presentation);
        if (should) {
            contentVideoManager.pauseVideo();

            castingVideo = contentVideoManager.getCurrentVideo();
            // An active cast gets its player replaced; otherwise the player is pushed as a new
            // popout.
            if (castPopoutManager.isCasting()) {
                castPopoutManager.swap(presentation.getPlayer());
            } else {
                castPopoutManager.push(presentation.getPlayer());
            }
        }

        // Notifies live listeners and prunes entries whose referent was collected.
        if (!castListeners.isEmpty()) {
            Iterator<WeakReference<? extends AbuCastListener>> it = castListeners.iterator();
            while (it.hasNext()) {
                @SuppressWarnings("unchecked")
                AbuCastListener l = ((WeakReference<? extends AbuCastListener>) it.next()).get();
                if (l != null) {
                    l.onCastVideoSwapped(castingVideo);
                } else {
                    it.remove();
                }
            }
        }
    }

    /**
     * The cast button pauses this manager and marks it clicked, so the next connect event knows
     * which player to cast. The manager is also registered as a listener through the same weak
     * reference, so the singleton's set does not keep it alive.
     */
    public void init(@NonNull final ContentVideoManager contentVideoManager) {
        if (!isCastEnabled()) {
            return;
        }

        final WeakReference<ContentVideoManager> ref = new WeakReference<>(contentVideoManager);
        contentVideoManager.setCastViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentVideoManager cvm = ref.get();
                if (cvm != null) {
                    cvm.pauseVideo();
                    setClickedCVM(cvm);
                }
            }
        });
        castListeners.add(ref);
    }

    private boolean isClickedCVM(ContentVideoManager cvm) {
        // Compares by identity; a cleared reference never matches a non-null manager.
        return clickedCvmRef != null && clickedCvmRef.get() == cvm;
    }

    private void setClickedCVM(ContentVideoManager contentVideoManager) {
        clickedCvmRef = new WeakReference<>(contentVideoManager);
    }

    @Nullable
    private ContentVideoManager getClickedCVM() {
        WeakReference<ContentVideoManager> ref = clickedCvmRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * Playable means the container exists, is attached to a window, still has a parent, and the
     * presentation reports presenting; a null presentation gives false.
     */
    private static boolean shouldPresentationPlay(VideoPresentation presentation) {
        FrameLayout container = presentation != null ? presentation.getContainer() : null;
        if (container == null
                || !ViewCompat.isAttachedToWindow(container)
                || container.getParent() == null
                || !presentation.isPresenting())
        {
            return false;
        }
        return true;
    }

    private CastPlaybackListener castPlaybackListener = new CastPlaybackListener.Base() {
        @Override
        public void onCastConnectivityStatusChange(boolean status) {
            if (!isCastEnabled()) {
                return;
            }
            if (status) {
                // On connect the clicked manager is moved to the cast; if none qualifies, the
                // session is stopped rather than left without content.
                castingVideo = castClickedCVM();
                if (castingVideo == null) {
                    castPopoutManager.stopCasting();
                } else {
                    if (!castListeners.isEmpty()) {
                        Iterator<WeakReference<? extends AbuCastListener>> it = castListeners.iterator();
                        while (it.hasNext()) {
                            @SuppressWarnings("unchecked")
                            AbuCastListener l = ((WeakReference<? extends AbuCastListener>) it.next()).get();
                            if (l != null) {
                                l.onCastConnected(castingVideo);
                            } else {
                                it.remove();
                            }
                        }
                    }
                }
            } else {
                // Resumes the clicked manager locally, tells listeners which video had been cast,
                // and only then clears castingVideo.
                resumeClickedCVM();
                if (!castListeners.isEmpty()) {
                    Iterator<WeakReference<? extends AbuCastListener>> it = castListeners.iterator();
                    while (it.hasNext()) {
                        @SuppressWarnings("unchecked")
                        AbuCastListener l = ((WeakReference<? extends AbuCastListener>) it.next()).get();
                        if (l != null) {
                            l.onCastDisconnected(castingVideo);
                        } else {
                            it.remove();
                        }
                    }
                }
                castingVideo = null;
            }
        }

        // Returns null when no clicked manager remains or it is in picture-in-picture; fullscreen
        // is dropped to windowed before the presentation is checked.
        private VideoParam castClickedCVM() {
            ContentVideoManager cvm = getClickedCVM();
            if (cvm == null || cvm.isInPip()) {
                return null;
            }

            if (cvm.getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
                cvm.setWindowState(YVideoPlayer.WindowState.WINDOWED);
            }

            VideoPresentation presentation = cvm.getPresentation();
            boolean should = shouldPresentationPlay(presentation);
            // A presentation that is not visible and presenting ends the cast session.
            if (!should) {
                castPopoutManager.stopCasting();
                return null;
            }

            cvm.pauseVideo();

            // Here the choice between swap and push depends on hasPopout, while swap() uses
            // isCasting.
            if (castPopoutManager.hasPopout()) {
                castPopoutManager.swap(presentation.getPlayer());
            } else {
                castPopoutManager.push(presentation.getPlayer());
            }

            return cvm.getCurrentVideo();
        }

        private void resumeClickedCVM() {
            // Waits 500 ms, then re-checks that the clicked manager still exists, is not in
            // picture-in-picture and is presenting; the player's mute state is copied from the
            // manager before playback restarts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContentVideoManager cvm = getClickedCVM();
                    if (cvm == null || cvm.isInPip()) {
                        return;
                    }
                    VideoPresentation presentation = cvm.getPresentation();
                    boolean should = shouldPresentationPlay(presentation);
                    if (should) {
                        YVideoPlayer videoPlayer = presentation.getPlayer();
                        videoPlayer.setMuted(cvm.getMute());
                        cvm.playVideo();
                    }
                }
            }, 500);
        }
    };
}
