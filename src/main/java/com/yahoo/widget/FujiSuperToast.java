/*
 * Keeps the state of one app-wide toast: a container inserted into an activity's content root, the
 * toast view inside it, the slide animators and the wall-clock time at which the toast should
 * hide. Attaching to an activity moves the container there, restores a toast whose time has not
 * run out and schedules its hide, and re-binds listeners to confirmation dialogs found by tag.
 * Show requests go through showToastView, which hands a ShowToastRunnable to the UI thread to
 * install the view and start the slide-in. ToastHandler, on the main looper, handles HIDE_TOAST by
 * sliding the toast out and clearing the dismissal time. Detaching removes the container and any
 * pending hide.
 */
package com.yahoo.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.animatedview.AnimatedView;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.UiThreadUtils;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.widget.dialogs.GenericConfirmationDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class for displaying Toasts ("superToasts") with custom layouts.
 */
public class FujiSuperToast {

    /**
     * Durations in milliseconds; LENGTH_NO_DISMISSAL is 3,600,000 ms, one hour.
     */
    public static final int LENGTH_VERY_SHORT_MS = 1_000;
    public static final int LENGTH_MEDIUM_MS = 3_000;
    public static final int LENGTH_LONG_MS = 5_000;
    public static final int LENGTH_NO_DISMISSAL = 3_600_000;

    /**
     * Source-only IntDef, checked by lint but not at runtime, so any int still compiles when
     * passed as a duration.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LENGTH_VERY_SHORT_MS, LENGTH_MEDIUM_MS, LENGTH_LONG_MS, LENGTH_NO_DISMISSAL})
    public @interface Duration {}

    public static final int ATTENTION = 1;
    public static final int SUCCESS = 2;
    public static final int FEATURE_CUE = 3;
    public static final int WARNING = 4;
    public static final int INFO = 5;

    @IntDef(value = {ATTENTION, SUCCESS, FEATURE_CUE, WARNING, INFO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastStyle {};

    static final String TAG = "FujiSuperToast";
    /**
     * isShowingView compares against this value when no toast view is set.
     */
    public static final int SUPER_TOAST_VIEW_ID_INVALID = -1;

    // Magic number to pass to Animator.setDuration().
    static final long ANIMATOR_DURATION_MS = 300L;

    // Bottom margin in dips used when no positive margin is given.
    static final int DEFAULT_TOAST_MARGIN = 12;

    /**
     * One AnimatorSet is reused for every show and hide, so its listeners are removed before each
     * new run.
     */
    public final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Rebuilt by setupSlideAnimators for either direction: inAnimator always slides the inner
     * view's translationY and outAnimator always animates the container's clipBounds.
     */
    public ObjectAnimator inAnimator;
    public ObjectAnimator outAnimator;
    /**
     * Absolute System.currentTimeMillis() time for the hide; ToastHandler resets it to 0, and
     * attaching compares against it to decide whether to restore the toast.
     */
    public long dismissalTimeMs;
    /**
     * Overwritten by every showToastView call and checked again at the next attach.
     */
    public boolean persistAcrossActivities = true;
    public Activity activity;
    public IToastAnimationUpdateListener animationListener;
    public IEmptyToastListener emptyToastListener;

    public final ToastViews toastViews = new ToastViews();
    public final ToastHandler toastHandler = new ToastHandler();
    /**
     * Dialog listeners keyed by fragment tag, so they can be re-bound to dialog fragments
     * recreated under a new activity; null until the first dialog is shown.
     */
    public HashMap<String, GenericConfirmationDialogFragment.ConfirmationDialogActionListener> confirmationListeners;

    /**
     * Created eagerly, so getInstance only returns it.
     */
    public static final FujiSuperToast INSTANCE = new FujiSuperToast();

    /**
     * Returns the singleton instance of this object.
     *
     * @return superToast singleton instance
     */
    public static synchronized FujiSuperToast getInstance() {
        return INSTANCE;
    }

    /**
     * Associates a set of toasts and their views with an Activity.
     * Allows control of whether toasts carry over to other screens upon transition.
     *
     * @param context hosting activity
     * @param persistToOtherActivities true if toast should persist
     */
    public void attachToastsToActivity(final Activity context, final boolean persistToOtherActivities) {
        // A null root makes the other overload use android.R.id.content.
        attachToastsToActivity(context, persistToOtherActivities, null);
    }

    /**
     * Associates a set of toasts and their views with an Activity.
     * Allows control of whether toasts carry over to other screens upon transition.
     *
     * @param context hosting activity
     * @param persistToOtherActivities true if toast should persist
     * @param rootContent container where toast will reside
     */
    public void attachToastsToActivity(final Activity context,
                                       final boolean persistToOtherActivities,
                                       @Nullable final ViewGroup rootContent) {
        activity = context;
        if (rootContent == null) {
            toastViews.rootContent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            toastViews.rootContent = rootContent;
        }

        // On the first attach the container is inflated with the root as parent only to get margin
        // layout params; false keeps it unattached until the addView below.
        if (toastViews.toastContainer == null) {
            toastViews.toastContainer =
                (ViewGroup) LayoutInflater.from(context.getApplicationContext()).inflate(
                    R.layout.fuji_super_toast_container, toastViews.rootContent, false);
            // The layout's bottom margin sets the extra slide distance until a ShowToastRunnable
            // replaces it.
            toastViews.extraBottomMargin = ((ViewGroup.MarginLayoutParams) toastViews.toastContainer.getLayoutParams()).bottomMargin;
        } else {
            // A view can have only one parent, so a reused container is taken out of the previous
            // activity's root before being added to the new one.
            if (toastViews.toastContainer.getParent() != null) {
                ((ViewGroup) toastViews.toastContainer.getParent()).removeView(toastViews.toastContainer);
            }
            // Emptied so that only the current toastView is added back below.
            toastViews.toastContainer.removeAllViews();
        }
        toastViews.toastContainer.setBackground(toastViews.background);

        if (toastViews.toastView != null) {
            toastViews.toastContainer.addView(toastViews.toastView);
        }

        toastViews.rootContent.addView(toastViews.toastContainer);
        toastViews.toastContainer.setClickable(true);

        // A toast still has time left: for example, with dismissalTimeMs at now + 2000, the hide
        // is scheduled 2000 ms from now.
        long now = System.currentTimeMillis();
        if (now < dismissalTimeMs) {
            // Either the argument or the persistence flag from the last show keeps the toast.
            if (persistToOtherActivities || persistAcrossActivities) {
                // Shifts the container up by its current height before the hide is rescheduled.
                toastViews.toastContainer.setTranslationY(
                    toastViews.toastContainer.getHeight() * -1);
                // detachToastsFromActivity removed the pending hide, so only the remaining time is
                // scheduled again.
                toastHandler.sendMessageDelayed(
                    toastHandler.obtainMessage(Messages.HIDE_TOAST), dismissalTimeMs - now);
            } else {
                // Clearing removes the views and notifies the empty-toast listener.
                toastViews.clear();
            }
        } else {
            toastViews.clear();
        }

        if (confirmationListeners != null) {
            // An explicit iterator lets entries be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<String> iterator = confirmationListeners.keySet().iterator(); iterator.hasNext(); ) {
                String tag = iterator.next();
                // The cast requires the attached activity to be a FragmentActivity; any other
                // Activity throws ClassCastException.
                final FragmentActivity activity = (FragmentActivity) this.activity;
                final GenericConfirmationDialogFragment listener =
                    (GenericConfirmationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (listener != null) {
                    if (Log.sLogLevel <= android.util.Log.DEBUG) {
                        Log.d(TAG, "re-attaching " + tag + " listener");
                    }
                    listener.setListener(confirmationListeners.get(tag));
                } else {
                    // The dialog no longer exists, so its listener entry is dropped.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shows the super toast view with the duration and persistence states set.
     *
     * @param view view to put in the toast
     * @param duration duration of time the view will display
     * @param persistAcrossActivities whether or not to persist across activities
     */
    public void show(@NonNull final View view,
                     @Duration final int duration,
                     final boolean persistAcrossActivities) {
        // With no icon container the view's background is never applied; a null toast background
        // clears the container's background, and margin 0 falls back to DEFAULT_TOAST_MARGIN in
        // ShowToastRunnable.
        showToastView(view,
            view.getBackground(),
            duration,
            persistAcrossActivities,
            null,
            true,
            0,
            null,
            null);
    }

    /**
     * Shows the super toast with default Fuji styles and icons
     * @param toastBuilder toast builder
     */
    public void show(@NonNull final FujiSuperToastBuilder toastBuilder) {
        showToastView(toastBuilder.getView(),
            toastBuilder.getBackgroundDrawable(),
            toastBuilder.getDurationMs(),
            toastBuilder.getShouldPersistAcrossActivities(),
            toastBuilder.getAnimatedIcon(),
            toastBuilder.getAllowAutoDismiss(),
            toastBuilder.getExtraBottomMargin(),
            toastBuilder.getIconContainer(),
            toastBuilder.getToastBackground());
    }

    /**
     * Records the persistence flag first, even when the toast is then refused because
     * Util.isFinishing reports the attached activity. Otherwise all the work is done later by a
     * ShowToastRunnable passed to UiThreadUtils.runOnUiThread.
     */
    public final void showToastView(@NonNull final View view,
                               @Nullable final Drawable background,
                               @Duration final int durationMs,
                               final boolean persistAcrossActivities,
                               @Nullable final AnimatedView animatedIcon,
                               final boolean allowAutoDismiss,
                               final int extraBottomMargin,
                               final ViewGroup iconContainer,
                               final Drawable toastBackground) {
        this.persistAcrossActivities = persistAcrossActivities;
        if (Util.isFinishing(activity)) {
            if (Log.sLogLevel <= android.util.Log.WARN) {
                Log.w(TAG, "Can't show toast. No active activity.");
            }
            return;
        }
        UiThreadUtils.runOnUiThread(
            new ShowToastRunnable(this,
                view, background, animatedIcon, iconContainer, toastBackground, extraBottomMargin,
                durationMs, allowAutoDismiss));
    }

    /**
     * Dismiss a super toast immediately.
     */
    public void dismiss() {
        // The hide runs asynchronously on the main looper even when called from the main thread.
        toastHandler.sendMessage(toastHandler.obtainMessage(Messages.HIDE_TOAST));
    }

    /**
     * Detaches the toasts if the specified activity is the one they are attached to.
     *
     * @param context hosting activity
     */
    public void detachToastsFromActivity(Activity context) {
        // Only the activity the toasts are attached to can detach them, so a previous activity's
        // teardown after a new attach leaves the new one alone.
        if (context == activity) {
            // Dropping the pending hide keeps dismissalTimeMs intact, so the next attach can
            // reschedule the remaining time.
            toastHandler.removeMessages(Messages.HIDE_TOAST);
            if (animatorSet != null) {
                // end() jumps any running slide to its final values.
                animatorSet.end();
            }
            toastViews.rootContent = null;
            if (toastViews.toastContainer != null) {
                toastViews.toastContainer.removeAllViews();
                ((ViewGroup) toastViews.toastContainer.getParent()).removeView(toastViews.toastContainer);
                toastViews.toastContainer = null;
            }
            activity = null;
        }
    }

    /**
     * Defines the IDs of the messages that the handler can receive regarding showing toasts.
     */
    public static final class Messages {
        public static final int HIDE_TOAST = 1;
    }

    /**
     * Handler responsible for hiding a toast after a period of time.
     */
    public static class ToastHandler extends Handler {
        /**
         * Bound to the main looper, so hides run on the UI thread whichever thread sends them.
         */
        public ToastHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case Messages.HIDE_TOAST:
                    // The nested class is static, so it reaches the toast through the singleton.
                    FujiSuperToast superToast = getInstance();
                    if (superToast.toastViews.toastContainer == null) {
                        if (Log.sLogLevel <= android.util.Log.WARN) {
                            Log.w(TAG, "animateToastOut, mToastContainer is null");
                        }
                    } else {
                        // Clears the show-side listeners left from the slide-in so they don't fire
                        // while the toast slides out.
                        if (superToast.inAnimator != null && superToast.animatorSet != null) {
                            // Remove any existing listeners and make sure we don't have any
                            // running animations
                            superToast.animatorSet.removeAllListeners();
                            superToast.inAnimator.removeAllListeners();
                            superToast.inAnimator.removeAllUpdateListeners();
                        }
                        // false builds the hide direction: the clip shrinks to zero height while
                        // the inner view slides down by height plus margin.
                        superToast.setupSlideAnimators(false);
                        superToast.inAnimator.addUpdateListener(
                            new HideAnimatorUpdateListener(superToast));
                        superToast.animatorSet.addListener(
                            new HideAnimatorListener(superToast));
                        superToast.animatorSet.playTogether(
                            superToast.inAnimator, superToast.outAnimator);
                        superToast.animatorSet.start();
                    }
                    // Reset even when the container is null, so a later attach will not restore
                    // this toast.
                    getInstance().setDismissalTime(0);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Views shared between attach, show and hide; rootContent and toastContainer are null while
     * detached.
     */
    public static final class ToastViews {
        public ViewGroup rootContent;
        public ViewGroup toastContainer;
        public View toastView;
        public AnimatedView animatedIcon;
        public int extraBottomMargin;
        public Drawable background;

        public ToastViews() {
        }

        /**
         * Expects a non-null toastContainer; it notifies the singleton's empty-toast listener, if
         * any, after emptying.
         */
        public void clear() {
            toastContainer.removeAllViews();
            toastView = null;
            if (getInstance().getEmptyToastListener() != null) {
                getInstance().getEmptyToastListener().onEmpty();
            }
        }
    }

    /**
     * Returns 0 when detached rather than failing.
     */
    public int getLayoutHeight() {
        if (toastViews.toastContainer != null) {
            return toastViews.toastContainer.getHeight();
        }
        return 0;
    }

    /**
     * Shown only when the container has been laid out with a nonzero height and its translationY
     * is exactly 0; toastContainer must be non-null.
     */
    public final boolean isToastShowing() {
        int height = toastViews.toastContainer.getHeight();
        if (height == 0) {
            return false;
        }

        float translate = toastViews.toastContainer.getTranslationY();
        return translate == 0;
    }

    public static float getSlideProgress(FujiSuperToast toast) {
        float translateY = toast.toastViews.toastContainer.getTranslationY();
        float extraOffset = 0;
        // Fraction of height still to travel: height 100 and translationY 25 give 0.75.
        // extraOffset is always 0 here.
        float progress = (toast.getLayoutHeight() - translateY) / (toast.getLayoutHeight() + extraOffset);
        // A negative translationY (for example -10 with height 100, giving 110 > 100) or a zero
        // height returns 1.0, which also avoids dividing by zero.
        if (toast.getLayoutHeight() - translateY > toast.getLayoutHeight() + extraOffset
                || toast.getLayoutHeight() + extraOffset == 0) {
            progress = 1.0f;
        }
        return progress;
    }

    /**
     * Needs a laid-out container, since height and width come from it; a zero height makes both
     * animations travel 0.
     */
    public final void setupSlideAnimators(boolean slideIn) {
        final ViewGroup container = toastViews.toastContainer;
        final int height = container.getHeight();
        final int width = container.getWidth();
        // For example, height 80 and margin 36 give slideHeight 116; showing grows the clip from
        // (0,0,w,0) to (0,0,w,116) while translationY goes from 116 to 0.
        final float slideHeight = toastViews.extraBottomMargin + height;
        final Rect inRect = new Rect(0, 0, width, 0);
        final Rect outRect = new Rect(0, 0, width, height + toastViews.extraBottomMargin);
        ObjectAnimator animator = ObjectAnimator.ofObject(container,
            "clipBounds",
            new CompatRectEvaluator(),
            slideIn ? inRect : outRect,
            slideIn ? outRect : inRect);
        animator.setDuration(ANIMATOR_DURATION_MS);
        outAnimator = animator;

        // animate on the inner view, so transaltionY is relative to height after clip
        View innerView = container.findViewById(R.id.root_layout);
        ObjectAnimator verticalSlider = ObjectAnimator.ofFloat(innerView, "translationY",
            slideIn ? slideHeight : 0f, slideIn ? 0f : slideHeight);
        verticalSlider.setDuration(ANIMATOR_DURATION_MS);

        inAnimator = verticalSlider;
    }

    public void setAnimationListener(IToastAnimationUpdateListener animationListener) {
        this.animationListener = animationListener;
    }

    public void removeAnimationListener() {
        animationListener = null;
    }

    public void setEmptyToastListener(IEmptyToastListener emptyToastListener) {
        this.emptyToastListener = emptyToastListener;
    }

    public void removeEmptyToastListener() {
        emptyToastListener = null;
    }

    /**
     * Shows a generic dialog with dismiss / action options
     * @param tag a tag to uniquely define the listener
     * @param dialogTitle Title for dialog
     * @param dialogMessage body for dialog
     * @param positiveButton text for the positive button
     * @param negativeButton text for the negative button
     * @param listener the listener
     */
    public void showGenericConfirmationDialogFragment(@NonNull final String tag,
                                                      String dialogTitle,
                                                       String dialogMessage,
                                                       String positiveButton,
                                                       String negativeButton,
                                                       @NonNull final GenericConfirmationDialogFragment.ConfirmationDialogActionListener listener) {
            // The dialog is shown under the tag, and the listener is stored by that tag so attach
            // can re-bind it after the activity is recreated. A repeated tag replaces the earlier
            // listener.
            final FragmentActivity activity = (FragmentActivity) this.activity;
        GenericConfirmationDialogFragment.newInstance(dialogTitle, dialogMessage, positiveButton, negativeButton, listener)
                    .show(activity.getSupportFragmentManager(), tag);

        if (confirmationListeners == null) {
            confirmationListeners = new HashMap<>();
        }
        confirmationListeners.put(tag, listener);
    }

    public interface IToastAnimationUpdateListener {
        void onAnimationInUpdated(float percentVisible);
        void onAnimationOutUpdated(float percentVisible);
    }

    public interface IEmptyToastListener {
        void onEmpty();
    }

    /**
     * ToastHandler calls this with 0 after each hide.
     */
    @VisibleForTesting
    public void setDismissalTime(long time) {
        dismissalTimeMs = time;
    }

    public Activity getActivity() {
        return activity;
    }

    public IEmptyToastListener getEmptyToastListener() {
        return emptyToastListener;
    }

    public ToastHandler getToastHandler() {
        return toastHandler;
    }

    /**
     * -1 asks whether any toast is showing; other ids also require the current toast view to carry
     * that id.
     */
    public boolean isShowingView(final int idWrapped) {
        if (idWrapped == -1) {
            return toastViews.toastContainer != null && isToastShowing();
        }

        boolean showingViewWithId = toastViews.toastContainer != null && isToastShowing();
        if (toastViews.toastView != null) {
            showingViewWithId &= (toastViews.toastView.getId() == idWrapped);
        } else {
            showingViewWithId &= (SUPER_TOAST_VIEW_ID_INVALID == idWrapped);
        }
        return showingViewWithId;
    }
}
