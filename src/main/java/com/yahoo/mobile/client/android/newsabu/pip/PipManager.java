/*
 * Moves a target view out of its layout into a floating DraggableView laid over the activity's
 * decor view, then puts it back when released. PipManager is one shared instance tied to one
 * activity and registered for that app's activity lifecycle callbacks. It relays drag events from
 * the DraggableView to the active ViewProvider, which forwards them to its optional CallbackStub.
 * When a target is already hooked, startPip asks it to close and queues the new provider, which
 * release() starts after tearing the old one down. Destroying the owning activity clears the
 * instance and unregisters it.
 */
package com.yahoo.mobile.client.android.newsabu.pip;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.draggable.DraggableListener;
import com.yahoo.mobile.client.android.newsabu.view.draggable.DraggableView;

import java.util.Arrays;

public class PipManager implements DraggableListener, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PipManager";

    /**
     * Repeats the DraggableListener events and adds hook and release events; the tag is only
     * stored and returned here.
     */
    public static abstract class CallbackStub implements DraggableListener {
        private final String tag;

        public CallbackStub(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public abstract void onClosedToLeft();

        public abstract void onClosedToRight() ;

        public abstract void onMaximized();

        public abstract void onMinimized();

        public abstract void onStartToMaximize();

        public abstract void onStartToMinimize();

        public abstract void onTargetViewHooked();

        public abstract void onTargetViewReleased(boolean isBackToContainer);

        public abstract void onTransitionOffsetChanged(float offset);
    }

    /**
     * Per-target state: where the target goes back to, whether it is hooked, and the start
     * location and size recorded when startPip runs.
     */
    public static class ViewProvider {
        private final View target;
        private CallbackStub callbackStub;
        private ViewGroup returnContainer;
        private int returnPositionType;
        private boolean inPip;
        private int[] postionStart;
        private DraggableView draggableView;
        private DraggableView.ViewProvider draggableViewProvider;
        private int[] targetSize;

        public ViewProvider(@NonNull View target) {
            this.target = target;
            this.returnPositionType = POSITION_CONTAINER;
            // The return container defaults to the parent at construction time; with no parent it
            // is null and the return coordinates fall back to -1.
            setReturnContainer((ViewGroup) target.getParent());
        }

        public ViewProvider(@NonNull View target, CallbackStub callbackStub) {
            this(target);
            this.callbackStub = callbackStub;
        }

        /**
         * TOP gives 0 and CENTER gives -1. START gives the recorded start x, but only when a
         * return container is set. Any other type gives the container's current window x. Without
         * a container the result is -1.
         */
        private int getReturnLeft() {
            if (this.returnPositionType == POSITION_TOP) {
                return 0;
            } else if (this.returnPositionType == POSITION_CENTER) {
                return -1;
            } else if (this.returnContainer != null) {
                if (this.returnPositionType == POSITION_START) {
                    return postionStart[0];
                } else {
                    int[] returnPotisionInWindow = new int[2];
                    this.returnContainer.getLocationInWindow(returnPotisionInWindow);
                    return returnPotisionInWindow[0];
                }
            } else {
                return -1;
            }
        }

        /**
         * Same choice as getReturnLeft, except START returns the recorded start y whether or not a
         * container is set; coordinates are read at call time, so a moved container is followed.
         */
        private int getReturnTop() {
            if (this.returnPositionType == POSITION_TOP) {
                return 0;
            } else if (this.returnPositionType == POSITION_START) {
                return postionStart[1];
            } else if (this.returnPositionType == POSITION_CENTER) {
                return -1;
            } else if (this.returnContainer != null) {
                int[] returnPotisionInWindow = new int[2];
                this.returnContainer.getLocationInWindow(returnPotisionInWindow);
                return returnPotisionInWindow[1];
            } else {
                return -1;
            }
        }

        private void notifyClosedToLeft() {
            if (this.callbackStub != null) {
                this.callbackStub.onClosedToLeft();
            }
        }

        private void notifyClosedToRight() {
            if (this.callbackStub != null) {
                this.callbackStub.onClosedToRight();
            }
        }

        private void notifyMaximize() {
            if (this.callbackStub != null) {
                this.callbackStub.onMaximized();
            }
        }

        private void notifyMinimize() {
            if (this.callbackStub != null) {
                this.callbackStub.onMinimized();
            }
        }

        private void notifyStartMaximize() {
            if (this.callbackStub != null) {
                this.callbackStub.onStartToMaximize();
            }
        }

        private void notifyStartMinimize() {
            if (this.callbackStub != null) {
                this.callbackStub.onStartToMinimize();
            }
        }

        /**
         * Keeps the DraggableView so that requestLayout, setDraggableBackgroundColor and
         * smoothClose act on it while the target is hooked.
         */
        private void notifyTargetHooked(DraggableView draggableView) {
            this.inPip = true;
            this.draggableView = draggableView;
            if (this.callbackStub != null) {
                this.callbackStub.onTargetViewHooked();
            }
        }

        /**
         * Dropping these references turns those methods into no-ops until the next hook.
         */
        private void notifyTargetReleased(boolean isBackToContainer) {
            this.inPip = false;
            this.draggableView = null;
            this.draggableViewProvider = null;
            if (this.callbackStub != null) {
                this.callbackStub.onTargetViewReleased(isBackToContainer);
            }
        }

        private void notifyTransitionProgress(float offset) {
            if (this.callbackStub != null) {
                this.callbackStub.onTransitionOffsetChanged(offset);
            }
        }

        private void setDraggableViewProvider(DraggableView.ViewProvider provider) {
            this.draggableViewProvider = provider;
        }

        /**
         * Compares target, return container, stub, draggable provider and size, but not the flag,
         * position type or start. The draggable provider and size are set by startPip and cleared
         * or kept by release, so the result for the same two objects can change over a hook and
         * release.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PipManager.ViewProvider)) return false;

            ViewProvider that = (ViewProvider) o;

            if (!target.equals(that.target)) return false;
            if (returnContainer != null ? !returnContainer.equals(that.returnContainer) : that.returnContainer != null)
                return false;
            if (callbackStub != null ? !callbackStub.equals(that.callbackStub) : that.callbackStub != null)
                return false;
            if (draggableViewProvider != null ? !draggableViewProvider.equals(that.draggableViewProvider) : that.draggableViewProvider != null)
                return false;
            return Arrays.equals(targetSize, that.targetSize);
        }

        /**
         * Releases whatever the shared instance currently holds, not only this provider; does
         * nothing when no instance exists.
         */
        public void finishPip() {
            PipManager pipManager = PipManager.getInstance();
            if (pipManager != null) {
                pipManager.release();
            }
        }

        public CallbackStub getCallbackStub() {
            return callbackStub;
        }

        public int getReturnPositionType() {
            return returnPositionType;
        }

        @Override
        public int hashCode() {
            int result = target.hashCode();
            result = 31 * result + (returnContainer != null ? returnContainer.hashCode() : 0);
            result = 31 * result + (callbackStub != null ? callbackStub.hashCode() : 0);
            result = 31 * result + (draggableViewProvider != null ? draggableViewProvider.hashCode() : 0);
            result = 31 * result + Arrays.hashCode(targetSize);
            return result;
        }

        public boolean isInPip() {
            return inPip;
        }

        public void requestLayout() {
            if (this.draggableView != null) {
                this.draggableView.requestLayout();
            }
        }

        public void setCallbackStub(CallbackStub callbackStub) {
            this.callbackStub = callbackStub;
        }

        public void setDraggableBackgroundColor(int color) {
            if (this.draggableView != null) {
                this.draggableView.setBackgroundColor(color);
                // Setting the color first gives the view a background, whose alpha is then set to
                // 0, so the color starts fully transparent.
                this.draggableView.getBackground().setAlpha(0);
            }
        }

        public void setReturnContainer(ViewGroup returnContainer) {
            this.returnContainer = returnContainer;
        }

        public void setReturnPositionType(int returnPositionType) {
            this.returnPositionType = returnPositionType;
        }

        public void smoothClose() {
            if (this.draggableView != null) {
                this.draggableView.closeToLeft();
            }
        }
    }

    /**
     * Values for setReturnPositionType, read by getReturnLeft and getReturnTop.
     */
    public static final int POSITION_CENTER = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_CONTAINER = 2;
    public static final int POSITION_START = 3;

    /**
     * Non-null exactly while a target is hooked; startPip uses this to choose between hooking now
     * and queueing.
     */
    private DraggableView draggableView;
    private static PipManager instance;

    /**
     * Provider waiting for the current one to be released; a later queued call overwrites it.
     */
    private ViewProvider pendingViewProvider;
    private ViewProvider viewProvider;
    /**
     * The active provider's stub as it was at startPip; a later setCallbackStub on that provider
     * does not update it.
     */
    private CallbackStub currentStub;

    private Activity parentActivity;

    private PipManager(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // Registration lets onActivityDestroyed clear this instance when its activity goes away.
        this.parentActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    private static void clear(PipManager pip) {
        // Pending is dropped before release so that teardown does not hook a queued target into a
        // dying activity.
        pip.pendingViewProvider = null;
        pip.release();
        pip.parentActivity.getApplication().unregisterActivityLifecycleCallbacks(instance);
        pip.parentActivity = null;
        // A newer instance may already be in place, so the static field is reset only when it
        // still points at this one.
        if (pip == instance) {
            instance = null;
        }
    }

    /**
     * Calls with the same activity reuse the instance. Passing a different activity clears the old
     * one, releasing any hooked target, and then builds a new one.
     */
    public static PipManager getInstance(Activity parentActivity) {
        if (instance == null) {
            instance = new PipManager(parentActivity);
        } else {
            if (parentActivity != instance.parentActivity) {
                clear(instance);
                instance = new PipManager(parentActivity);
            }
        }
        return instance;
    }

    private static PipManager getInstance() {
        return instance;
    }

    private void release() {
        if (draggableView != null) {
            // The listener is detached before releaseTarget, so the teardown sends no more events
            // to the provider.
            draggableView.setDraggableListener(null);
            draggableView.releaseTarget();
            ((ViewGroup)parentActivity.getWindow().getDecorView()).removeView(draggableView);
            draggableView = null;
        }

        if (this.viewProvider != null) {
            // The target is re-added only to a container that is shown, and then fills it.
            // Otherwise it stays detached, and the stub learns which case happened from the flag.
            if (viewProvider.returnContainer != null
                    && viewProvider.returnContainer.isShown()) {
                viewProvider.returnContainer.addView(viewProvider.target,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                viewProvider.notifyTargetReleased(true);
            } else {
                viewProvider.notifyTargetReleased(false);
            }

            viewProvider = null;
        }

        currentStub = null;

        // The queued provider starts with the position and size stored when it was queued, not
        // with new measurements.
        if (pendingViewProvider != null) {
            startPip(pendingViewProvider, pendingViewProvider.postionStart, pendingViewProvider.targetSize);
            pendingViewProvider = null;
        }
    }

    public CallbackStub getCurrentStub() {
        return this.currentStub;
    }

    @Nullable
    public View getDraggableView() {
        return this.draggableView;
    }

    public boolean isInPip() {
        return viewProvider != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of the owning activity clears the instance; other activities'
        // events are ignored.
        if (activity == this.parentActivity) {
            clear(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * These relays assume viewProvider is set, which holds while this is the DraggableView's
     * listener, since release detaches the listener before clearing viewProvider.
     */
    @Override
    public void onClosedToLeft() {
        viewProvider.notifyClosedToLeft();
    }

    @Override
    public void onClosedToRight() {
        viewProvider.notifyClosedToRight();
    }

    @Override
    public void onMaximized() {
        viewProvider.notifyMaximize();
    }

    @Override
    public void onMinimized() {
        viewProvider.notifyMinimize();
    }

    @Override
    public void onStartToMaximize() {
        viewProvider.notifyStartMaximize();
    }

    @Override
    public void onStartToMinimize() {
        viewProvider.notifyStartMinimize();
    }

    @Override
    public void onTransitionOffsetChanged(float offset) {
        viewProvider.notifyTransitionProgress(offset);
    }

    /**
     * Uses the target's current window location and size; a target not yet laid out gives a 0 by 0
     * size.
     */
    public void startPip(ViewProvider viewProvider) {
        int[] locationInWindow = new int[2];
        View target = viewProvider.target;
        target.getLocationInWindow(locationInWindow);
        startPip(viewProvider, locationInWindow, new int[]{target.getWidth(), target.getHeight()});
    }

    public void stopPip() {
        if (this.draggableView != null) {
            this.draggableView.closeToLeft();
        }
    }

    /**
     * hookStart is {x, y} in window coordinates and targetSize is {width, height}.
     */
    public void startPip(ViewProvider viewProvider, int[] hookStart, int[] targetSize) {

        if (this.draggableView != null) {
            // The running view is asked to close, and the new provider waits in
            // pendingViewProvider until release() runs, through finishPip or clear.
            stopPip();

            pendingViewProvider = viewProvider;
            pendingViewProvider.inPip = false;
            pendingViewProvider.postionStart = hookStart;
            pendingViewProvider.targetSize = targetSize;
        } else {
            this.viewProvider = viewProvider;
            currentStub = viewProvider.callbackStub;
            viewProvider.inPip = true;
            viewProvider.postionStart = hookStart;
            viewProvider.targetSize = targetSize;
            final View target = viewProvider.target;
            final ViewGroup parent = (ViewGroup) target.getParent();
            // Return coordinates are delegated to the PipManager.ViewProvider, so the return spot
            // is worked out when the view goes back, not when it is hooked.
            DraggableView.ViewProvider draggableViewProvider = new DraggableView.ViewProvider(target,
                    hookStart[0], hookStart[1], targetSize[0], targetSize[1]) {
                @Override
                public int getReturnLeft() {
                    if (viewProvider != null) {
                        return viewProvider.getReturnLeft();
                    } else {
                        return super.getReturnLeft();
                    }
                }

                @Override
                public int getReturnTop() {
                    if (viewProvider != null) {
                        return viewProvider.getReturnTop();
                    } else {
                        return super.getReturnTop();
                    }
                }
            };

            // The target must have a ViewGroup parent; it is detached here before being handed to
            // the DraggableView.
            parent.removeView(target);

            viewProvider.setDraggableViewProvider(draggableViewProvider);
            // The floating view covers the whole decor view so it can be dragged anywhere over the
            // activity.
            this.draggableView = new DraggableView(parentActivity, draggableViewProvider);
            ((ViewGroup)parentActivity.getWindow().getDecorView()).addView(draggableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            final DraggableView hookedView = this.draggableView;
            // Waits for the first layout with a positive width after reparenting, then minimizes
            // once and unregisters. A 0-width pass is ignored. If another DraggableView has
            // replaced this one by then, the listener only unregisters.
            target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (PipManager.this.draggableView != hookedView) {
                        target.removeOnLayoutChangeListener(this);
                    } else if (right - left > 0) {
                        PipManager.this.draggableView.minimize();
                        PipManager.this.draggableView.requestLayout();
                        target.removeOnLayoutChangeListener(this);
                    }
                }
            });

            this.draggableView.setDraggableListener(this);

            Resources resource = parentActivity.getResources();

            int mRight = resource.getDimensionPixelSize(R.dimen.pip_dragview_margin_right);
            // The bottom margin keeps the mini view above the bottom navigation; for example, a
            // right margin of 16 px and a 56 px bar give a bottom margin of 72 px.
            int mBottom = mRight + resource.getDimensionPixelSize(R.dimen.bottom_navigation_height);
            draggableView.setTopViewMarginBottom(mBottom);
            draggableView.setTopViewMarginRight(mRight);

            // The hook is reported last, after the DraggableView is attached, listened to and
            // sized, so the stub sees a fully set-up view.
            viewProvider.notifyTargetHooked(draggableView);
        }
    }
}
