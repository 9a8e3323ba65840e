/*
 * Keeps an Activity's screen awake while at least one caller wants it, by counting requests and
 * setting or clearing FLAG_KEEP_SCREEN_ON on the window. Each Activity gets one manager, which
 * installs itself as the window's callback and forwards every callback to the one it replaced.
 * Forwarding lets it see attribute changes: onWindowAttributesChanged records whether the flag is
 * set now and schedules a recheck. The recheck compares the request count with that recorded state
 * and changes the flag only when they disagree, so adding or clearing it triggers one more
 * harmless recheck that finds nothing to do.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.common.util.NewsLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class VideosScreenOnManager implements Window.Callback {
    private static final String TAG = "VideosScreenOnManager";
    /**
     * Held weakly; once it is collected, the boolean forwards return false, the view-returning
     * ones null, and the void ones do nothing.
     */
    private final WeakReference<Window.Callback> originalCallbackRef;

    private final WeakReference<Activity> activityWeakReference;
    private final Handler handler;
    /**
     * Last flag state reported through onWindowAttributesChanged; false until the window first
     * reports its attributes.
     */
    private boolean keepScreenOn;
    private Runnable recheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the activity has been collected.
            if (activityWeakReference.get() != null) {
                Window window = activityWeakReference.get().getWindow();
                if (screenOnCount > 0) {
                    if (!keepScreenOn) {
                        NewsLog.i(TAG, "recheckRunnable run enable keepScreen on");
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    if (keepScreenOn) {
                        NewsLog.i(TAG, "recheckRunnable run disable keepScreen on");
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        }
    };
    /**
     * Outstanding keep-on requests; never goes below zero.
     */
    private int screenOnCount = 0;

    /**
     * Keys are held weakly, so an entry goes away once its Activity is collected.
     */
    private static final Map<Activity, VideosScreenOnManager> map = new WeakHashMap<>();

    /**
     * Repeat calls with the same Activity return the same manager, so all callers share one count
     * and the callback is wrapped only once.
     */
    public static VideosScreenOnManager getInstance(@NonNull Activity activity) {
        VideosScreenOnManager manager = map.get(activity);
        if (manager == null) {
            manager = new VideosScreenOnManager(activity);
            map.put(activity, manager);
        }
        return manager;
    }

    private VideosScreenOnManager(@NonNull Activity activity) {
        this.originalCallbackRef = new WeakReference<>(activity.getWindow().getCallback());
        this.activityWeakReference = new WeakReference<>(activity);
        // The no-argument Handler binds to the calling thread's Looper, which later posted
        // rechecks run on.
        handler = new Handler();

        // From here on the window reports to this object, which passes each call on to the
        // callback saved above.
        activity.getWindow().setCallback(this);
    }


    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().dispatchTrackballEvent(event);
    }


    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (originalCallbackRef.get() != null) {
            originalCallbackRef.get().onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (originalCallbackRef.get() != null) {
            originalCallbackRef.get().onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (originalCallbackRef.get() != null) {
            originalCallbackRef.get().onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        if (originalCallbackRef.get() != null) {
            originalCallbackRef.get().onContentChanged();
        }
    }


    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return originalCallbackRef.get() != null &&  originalCallbackRef.get().onCreatePanelMenu(featureId, menu);
    }

    @Override
    @Nullable
    public View onCreatePanelView(int featureId) {
        return originalCallbackRef.get() == null ? null : originalCallbackRef.get().onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        if(originalCallbackRef.get() != null) {
            originalCallbackRef.get().onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().onMenuItemSelected(featureId, item);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if(originalCallbackRef.get() != null) {
            originalCallbackRef.get().onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return originalCallbackRef.get() != null && originalCallbackRef.get().onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return originalCallbackRef.get() != null && originalCallbackRef.get().onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        // Read before forwarding, so the recheck below sees the state these attributes describe.
        keepScreenOn = (layoutParams.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) > 0;
        // Removing any pending recheck before posting merges a burst of attribute changes into one
        // recheck.
        handler.removeCallbacks(recheckRunnable);
        handler.post(recheckRunnable);

        if(originalCallbackRef.get() != null) {
            originalCallbackRef.get().onWindowAttributesChanged(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(originalCallbackRef.get() != null) {
            originalCallbackRef.get().onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return originalCallbackRef.get() == null ? null : originalCallbackRef.get().onWindowStartingActionMode(callback);
    }

    /**
     * Calls are expected in pairs: for example, two videos each pass true (count 2), one passes
     * false (1, flag kept), the other passes false (0, flag cleared). An extra false at zero
     * leaves the count at zero.
     */
    public void toggleKeepScreenOn(boolean screenOn) {
        if (screenOn) {
            screenOnCount++;
        } else if (screenOnCount > 0) {
            screenOnCount--;
        }
        NewsLog.i(TAG, "toggleKeepScreenOn screenOn = " + keepScreenOn + " keepScreenOn = " + screenOn + " screenOnCount = " + screenOnCount);
        // The recheck runs synchronously here, so the flag changes before this method returns; any
        // posted recheck is dropped first as redundant.
        handler.removeCallbacks(recheckRunnable);
        recheckRunnable.run();
    }

    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Forwards like the other callbacks, returning false once the original callback is gone.
        return originalCallbackRef.get() != null && originalCallbackRef.get().onSearchRequested(searchEvent);
    }

    @TargetApi(23)
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int type) {
        // Returns null once the original callback is gone, as the single-argument overload does.
        return originalCallbackRef.get() == null ? null : originalCallbackRef.get().onWindowStartingActionMode(actionModeCallback, type);
    }
}
