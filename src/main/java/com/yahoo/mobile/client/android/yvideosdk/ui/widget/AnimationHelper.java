/*
 * Moves and resizes a view over a run of frames, toward either a rectangle in activity-content
 * coordinates or another view whose position and size are read on every frame. The public animate
 * methods create a DelayedAnimation handle. They start at once if the view is laid out and not
 * mid-layout, and otherwise wait for one global layout pass through a self-removing listener. Each
 * animateInternal builds a FrameAnimator whose onFrame interpolates position and layout size by
 * the frame ratio, then gives it to the handle, which starts it unless cancel came first.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.anim.FrameAnimator;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

/**
 * Animation helper for util functions
 */

public class AnimationHelper {

    private final static long ANIMATION_DURATION = 300;

    private final Context context;

    public AnimationHelper(Context context) {
        this.context = context;
    }

    /**
     * The target rectangle must be in the same space as the current position computed below, which
     * is relative to the top-left of the activity's content view.
     */
    private void animateInternal(final DelayedAnimation delayedAnimation, final View view, final Rect targetRect, final AnimationListenerAdapter animationListenerAdapter) {
        final Rect currentPos = new Rect();
        WindowUtils.getAbsoluteGlobalRect(view, currentPos);

        Rect activityRect = new Rect();
        // The view's window rectangle is shifted by the content view's visible top-left so both
        // rectangles share one origin; a view at window top 300 under content starting at 75 gets
        // top 225.
        WindowUtils.getContentGlobalVisibleRect(ActivityUtil.scanForActivity(view.getContext()), activityRect);
        currentPos.top -= activityRect.top;
        currentPos.bottom -= activityRect.top;
        currentPos.left -= activityRect.left;
        currentPos.right -= activityRect.left;

        // The offsets are fixed before the first frame, so later layout changes to the view do not
        // retarget the move.
        final float translationX = targetRect.left - currentPos.left;
        final float translationY = targetRect.top - currentPos.top;
        FrameAnimator anim = new FrameAnimator(context, 18, new AccelerateDecelerateInterpolator()) {
            @Override
            public void onFrame(float ratio) {
                // Position moves linearly with ratio; from top 225 to target top 0, ratio 0.5
                // gives y 112.5.
                float x = currentPos.left + translationX * ratio;
                float y = currentPos.top + translationY * ratio;
                view.setX(x);
                view.setY(y);

                // Size goes linearly from the start to the target size: a 100-wide view heading
                // for 200 has sx 2, and at ratio 0.5 its width is 100 * (1 + 1 * 0.5) = 150,
                // truncated to int.
                float sx = (float) targetRect.width() / currentPos.width();
                float sy = (float) targetRect.height() / currentPos.height();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = (int) (currentPos.width() * (1 + (sx - 1) * ratio));
                lp.height = (int) (currentPos.height() * (1 + (sy - 1) * ratio));
                view.setLayoutParams(lp);
            }
        };
        anim.setAnimationListener(animationListenerAdapter);
        // The handle decides whether the animator starts, so a cancel that arrived while layout
        // was pending still applies.
        delayedAnimation.start(anim);
    }

    /**
     * This should be called only when the view is already laid out. Animation is not guaranteed otherwise.
     */
    private void animate(final DelayedAnimation delayedAnimation, final View view, final Rect targetRect, final AnimationListenerAdapter animationListenerAdapter) {

        animateInternal(delayedAnimation, view, targetRect, animationListenerAdapter);
    }

    /**
     * Callers get this handle before any animator may exist; cancelled records a cancel made
     * before start and is never cleared.
     */
    public static class DelayedAnimation {

        private boolean cancelled;

        private FrameAnimator frameAnimator;

        /**
         * Can be called before start; then only the flag is set, and the later start cancels the
         * new animator instead of running it.
         */
        public void cancel() {
            cancelled = true;
            if (frameAnimator != null) {
                frameAnimator.cancel();
            }
        }

        public void start(FrameAnimator frameAnimator) {
            if (cancelled) {
                frameAnimator.cancel();
            } else {
                // The animator is kept only when it runs, so a later cancel reaches the running
                // one.
                this.frameAnimator = frameAnimator;
                this.frameAnimator.start();
            }

        }

    }

    /**
     * Returns the handle at once; if the view is not laid out or is inside a layout pass, the
     * animation runs after the next global layout.
     */
    public DelayedAnimation animate(final View view, final Rect targetRect, final AnimationListenerAdapter animationListenerAdapter) {

        final DelayedAnimation animation = new DelayedAnimation();
        if (ViewCompat.isLaidOut(view) && !ViewCompat.isInLayout(view)) {
            animate(animation, view, targetRect, animationListenerAdapter);
        } else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it one-shot, so the animation starts once
                    // rather than on every later layout.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateWhenLaidOut(AnimationHelper.this, view, animation, targetRect, animationListenerAdapter);
                }

            });
        }
        return animation;
    }

    /**
     * Waits on the animated view first and checks the target only once that view is ready; when
     * the wait is on the animated view, the target is not checked again before starting.
     */
    public DelayedAnimation animate(final View animateView, final View targetView, final AnimationListenerAdapter animationListenerAdapter) {
        final DelayedAnimation delayedAnimation = new DelayedAnimation();
        if (ViewCompat.isLaidOut(animateView) && !ViewCompat.isInLayout(animateView)) {
            if (ViewCompat.isLaidOut(targetView) && !ViewCompat.isInLayout(targetView)) {
                animate(delayedAnimation, animateView, targetView, animationListenerAdapter);
            } else {
                final ViewTreeObserver observer = targetView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        animate(delayedAnimation, animateView, targetView, animationListenerAdapter);
                    }

                });
            }

        } else {
            final ViewTreeObserver observer = animateView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    animateView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animate(delayedAnimation, animateView, targetView, animationListenerAdapter);
                }

            });
        }
        return delayedAnimation;
    }
    public void animate(final DelayedAnimation delayedAnimation, final View animateView, final View targetView, final AnimationListenerAdapter animationListenerAdapter) {
        animateInternal(delayedAnimation, animateView, targetView, animationListenerAdapter);
    }

    private void animateInternal(final DelayedAnimation delayedAnimation, final View animateView, final View targetView, final AnimationListenerAdapter animationListenerAdapter) {
        final float originalContainerX = animateView.getX();
        final float originalContainerY = animateView.getY();

        final int[] originalCoordinates = new int[2];
        // Screen coordinates give both views one origin, even when they have different parents.
        animateView.getLocationOnScreen(originalCoordinates);
        final float originalWindowX = originalCoordinates[0];
        final float originalWindowY = originalCoordinates[1];

        final float initialWidth = animateView.getWidth();
        final float initialHeight = animateView.getHeight();

        FrameAnimator anim = new FrameAnimator(context, 18, new AccelerateDecelerateInterpolator()) {

            private int[] newCoordinates = new int[2];

            @Override
            public void onFrame(float ratio) {

                // The target is measured again on every frame, so a target that moves or resizes
                // during the animation is followed.
                targetView.getLocationOnScreen(newCoordinates);
                float windowXMove = originalWindowX - newCoordinates[0];
                float windowYMove = originalWindowY - newCoordinates[1];

                // The screen distance to the target, scaled by ratio, is added to the start X: a
                // view at parent X 20 and screen X 100, with the target at screen X 400, has
                // windowXMove -300 and reaches X 320 at ratio 1.
                float newX = originalContainerX - windowXMove * ratio;
                float newY = originalContainerY - windowYMove * ratio;
                animateView.setX(newX);
                animateView.setY(newY);

                float finalWidth = targetView.getWidth();
                float finalHeight = targetView.getHeight();

                // The scale factors divide by the size captured before the first frame, so the
                // view changes size linearly toward the target's current size.
                float sx = finalWidth / initialWidth;
                float sy = finalHeight / initialHeight;
                ViewGroup.LayoutParams lp = animateView.getLayoutParams();
                lp.width = (int) (initialWidth * (1 + (sx - 1) * ratio));
                lp.height = (int) (initialHeight * (1 + (sy - 1) * ratio));
                animateView.setLayoutParams(lp);

            }
        };
        anim.setAnimationListener(animationListenerAdapter);
        delayedAnimation.start(anim);
    }

    /**
     * Runs the rect animation on the given helper once the view has been laid out.
     */
    public static void animateWhenLaidOut(AnimationHelper helper, View view, DelayedAnimation animation, Rect targetRect,
            AnimationListenerAdapter animationListenerAdapter) {
        // Static entry that lets the layout listener reach the private rectangle-based animate on
        // the given helper.
        helper.animate(animation, view, targetRect, animationListenerAdapter);
    }

}
