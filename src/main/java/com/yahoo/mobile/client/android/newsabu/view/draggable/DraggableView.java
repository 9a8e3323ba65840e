/*
 * Moves one target view inside a full-size FrameLayout between a maximized position and a
 * half-size corner, and reports each step to a DraggableListener. The target's pivot is pinned to
 * its top-left, so its translation is its drawn top-left and its drawn size is width times scale.
 * minimize, maximize and both close methods compute destinations on that basis and hand them to
 * animateTarget. The minimized flag changes only when an animation ends, and it gates all touch
 * handling.
 */
package com.yahoo.mobile.client.android.newsabu.view.draggable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A window-wide layer that holds one target view: minimize() shrinks it into the bottom-right corner,
 * where it can be dragged, tapped to maximize back to its return position, or flung off either side to
 * close it.
 */
public class DraggableView extends FrameLayout {
    /**
     * This is the drawn size of the minimized target as a fraction of its full size. It is also
     * the scale at which onTransitionOffsetChanged reports 1.
     */
    private static final float MINIMIZED_SCALE = 0.5f;
    private static final long ANIMATION_MS = 250;

    /** The target, where it starts in the window and how big it is; the return position may move. */
    public static class ViewProvider {
        private final View target;
        private final int left;
        private final int top;
        private final int width;
        private final int height;

        public ViewProvider(View target, int left, int top, int width, int height) {
            this.target = target;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        /** Left edge to maximize to in the window, or -1 to center. */
        public int getReturnLeft() {
            return left;
        }

        /** Top edge to maximize to in the window, or -1 to center. */
        public int getReturnTop() {
            return top;
        }
    }

    private final ViewProvider provider;
    /**
     * A press on the minimized target must travel this far before it counts as a drag instead of a
     * tap.
     */
    private final int touchSlop;
    private DraggableListener listener;
    private int marginRight;
    private int marginBottom;
    /**
     * Becomes true only when a minimize animation ends, and false again when a maximize animation
     * ends. Touches are ignored while it is false.
     */
    private boolean minimized;
    /**
     * Finger position and target translation captured at ACTION_DOWN. A drag offsets the target
     * from these.
     */
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;
    private ValueAnimator animator;

    public DraggableView(Context context, ViewProvider provider) {
        super(context);
        this.provider = provider;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View target = provider.target;
        // A top-left pivot keeps the translation equal to the drawn top-left at every scale. The
        // corner, centering and hit-test math all rely on this.
        target.setPivotX(0);
        target.setPivotY(0);
        target.setTranslationX(provider.left);
        target.setTranslationY(provider.top);
        // A non-positive width fills the layer, and a non-positive height wraps the content.
        addView(target, new LayoutParams(provider.width > 0 ? provider.width : ViewGroup.LayoutParams.MATCH_PARENT,
                provider.height > 0 ? provider.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public void setTopViewMarginRight(int margin) {
        marginRight = margin;
    }

    public void setTopViewMarginBottom(int margin) {
        marginBottom = margin;
    }

    /** Takes the target out of this view, so that it can go back to its own container. */
    public void releaseTarget() {
        View target = provider.target;
        target.animate().cancel();
        if (animator != null) {
            // Listeners are removed before cancel because cancel also ends the animation. That
            // would otherwise run the end callback and report a minimize, maximize or close that
            // never happened.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        // Scale and translation go back to identity, so the target draws normally in its next
        // container.
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0);
        target.setTranslationY(0);
        removeView(target);
    }

    public void minimize() {
        if (listener != null) {
            listener.onStartToMinimize();
        }
        View target = provider.target;
        // Puts the half-size target's bottom-right corner at the margins. For example, a layer and
        // target both 1080 wide with marginRight 32 give x = 1080 - 32 - 540 = 508.
        float x = getWidth() - marginRight - target.getWidth() * MINIMIZED_SCALE;
        float y = getHeight() - marginBottom - target.getHeight() * MINIMIZED_SCALE;
        animateTarget(x, y, MINIMIZED_SCALE, () -> {
            minimized = true;
            if (listener != null) {
                listener.onMinimized();
            }
        });
    }

    public void maximize() {
        if (listener != null) {
            listener.onStartToMaximize();
        }
        View target = provider.target;
        int left = provider.getReturnLeft();
        int top = provider.getReturnTop();
        // A negative return position centers that axis. For example, a 1080 layer and a 720-wide
        // target give x = (1080 - 720) / 2 = 180.
        float x = left >= 0 ? left : (getWidth() - target.getWidth()) / 2f;
        float y = top >= 0 ? top : (getHeight() - target.getHeight()) / 2f;
        animateTarget(x, y, 1f, () -> {
            minimized = false;
            if (listener != null) {
                listener.onMaximized();
            }
        });
    }

    public void closeToLeft() {
        View target = provider.target;
        // Moves the target its drawn width past the left edge, keeping its height and scale, so it
        // ends fully off screen.
        animateTarget(-target.getWidth() * target.getScaleX(), target.getTranslationY(), target.getScaleX(), () -> {
            if (listener != null) {
                listener.onClosedToLeft();
            }
        });
    }

    public void closeToRight() {
        View target = provider.target;
        animateTarget(getWidth(), target.getTranslationY(), target.getScaleX(), () -> {
            if (listener != null) {
                listener.onClosedToRight();
            }
        });
    }

    private void animateTarget(float x, float y, float scale, Runnable end) {
        View target = provider.target;
        // The animation starts from the target's current values, so one begun after a drag
        // continues from where the finger left the target.
        float fromX = target.getTranslationX();
        float fromY = target.getTranslationY();
        float fromScale = target.getScaleX();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            float s = fromScale + (scale - fromScale) * f;
            target.setTranslationX(fromX + (x - fromX) * f);
            target.setTranslationY(fromY + (y - fromY) * f);
            target.setScaleX(s);
            target.setScaleY(s);
            if (listener != null) {
                // Maps scale to progress. A scale of 1 gives 0, 0.5 gives 1, and 0.75 gives (1 -
                // 0.75) / 0.5 = 0.5. The close animations keep the scale, so they hold the offset
                // steady.
                listener.onTransitionOffsetChanged((1f - s) / (1f - MINIMIZED_SCALE));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    private boolean isOnTarget(MotionEvent event) {
        View target = provider.target;
        float x = target.getTranslationX();
        float y = target.getTranslationY();
        return event.getX() >= x && event.getX() <= x + target.getWidth() * target.getScaleX()
                && event.getY() >= y && event.getY() <= y + target.getHeight() * target.getScaleY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from children only for a press on the minimized target; otherwise the
        // children get their touches.
        return minimized && isOnTarget(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!minimized) {
            return false;
        }
        View target = provider.target;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnTarget(event)) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                startTranslationX = target.getTranslationX();
                startTranslationY = target.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Once the slop is passed, dragging stays on for the rest of the gesture, even if
                // the finger returns near the start.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    target.setTranslationX(startTranslationX + dx);
                    target.setTranslationY(startTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A press that never passed the slop is a tap, and it restores full size.
                    maximize();
                } else {
                    float width = target.getWidth() * target.getScaleX();
                    // The target closes left when more than half its drawn width is past the left
                    // edge, and right when more than half is past the right edge. For example, a
                    // drawn width of 540 on a 1080 layer closes right once x exceeds 810.
                    // Otherwise the target stays where it was dropped.
                    if (target.getTranslationX() < -width / 2) {
                        closeToLeft();
                    } else if (target.getTranslationX() + width > getWidth() + width / 2) {
                        closeToRight();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
