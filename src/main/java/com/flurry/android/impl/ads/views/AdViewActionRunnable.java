/*
 * Wraps one view event for a holder's ad view so the event can be posted and run later; when run,
 * the event type picks what happens. Action and event types hand off to the view's own handlers.
 * Close fires the video close before the view closes. Dismiss-confirm shows a modal confirm dialog
 * and pauses the video. Orientation expands a banner into a full-screen dialog, sets or restores
 * the screen orientation, and may launch a URL. Every branch reads the view from the holder when
 * run executes, not when the runnable is built.
 */
package com.flurry.android.impl.ads.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.IBannerHolder;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.util.ActivityUtil;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.util.WindowUtil;

import java.util.Collections;

public final class AdViewActionRunnable implements Runnable {
    /**
     * Holder whose adUnityView is read inside run, so the event goes to the view the holder has at
     * that moment.
     */
    public final AdUnityView.AdUnityViewHolder owner;

    /**
     * Event whose fAdViewType picks the branch and whose fAdAction supplies the parameters; any
     * type without a case falls to the default branch and does nothing.
     */
    public final AdViewEvent ve;

    public AdViewActionRunnable(AdUnityView.AdUnityViewHolder owner, AdViewEvent ve) {
        this.owner = owner;
        this.ve = ve;
    }

    @Override
    public final void run() {
        switch (this.ve.fAdViewType) {
            case ACTION:
                AdUnityView view = this.owner.adUnityView;
                AdUnityView.handleAction(view, this.ve.fAdAction);
                return;
            case CLOSE:
                view = this.owner.adUnityView;
                Flog.p(Log.DEBUG, view.logTag, "closing ad unity view");
                // The video close is fired before onViewClose, so the video ad is told first; a
                // view without a video ad just closes.
                if (view.videoAd != null) {
                    view.videoAd.fireVideoClose();
                }
                view.onViewClose();
                return;
            case DISMISS_CONFIRM:
                view = this.owner.adUnityView;
                AdAction action = this.ve.fAdAction;
                int depth = this.ve.depth;
                Flog.p(Log.ERROR, view.logTag, "show Video dialog.");
                // Only one confirm dialog at a time: while view.dialog is non-null, a second
                // request only logs and returns.
                if (view.dialog != null) {
                    Flog.p(Log.ERROR, view.logTag, "Already showing a dialog.");
                    return;
                } else if (view.isViewAttachedToActivity()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    CharSequence messageText = action.getParamForKey("message");
                    CharSequence cancelText = action.getParamForKey("cancelDisplay");
                    CharSequence confirmText = action.getParamForKey("confirmDisplay");
                    // All three texts must be non-empty to be used. If any one is missing or
                    // empty, all three fall back to the defaults, so custom and default texts are
                    // never mixed.
                    if (TextUtils.isEmpty(messageText) || TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(confirmText)) {
                        messageText = "Are you sure?";
                        cancelText = "Cancel";
                        confirmText = "OK";
                    }
                    builder.setMessage(messageText);
                    // Not cancelable, so the dialog is left only through the confirm or cancel
                    // listener, each given the same action and depth.
                    builder.setCancelable(false);
                    builder.setPositiveButton(confirmText, new ConfirmClickListener(view, action, depth));
                    builder.setNegativeButton(cancelText, new CancelClickListener(view, action, depth));
                    // A dialog is created only when a video ad exists and the view is still
                    // attached; otherwise the builder is dropped, nothing is shown and the video
                    // is not paused.
                    if (view.videoAd == null || !view.isViewAttachedToActivity()) {
                        return;
                    }
                    view.dialog = builder.create();
                    view.dialog.show();
                    // The video is paused only after the dialog is showing.
                    view.videoAd.pauseVideo();
                    return;
                } else {
                    Flog.p(Log.ERROR, view.logTag, "View not attached to any window.");
                    return;
                }
            case EVENT:
                view = this.owner.adUnityView;
                // The view processes the name of the triggering event's type, not the event
                // object.
                String name = this.ve.fAdAction.getTriggeringEvent().fEventType.getName();
                view.processEvent(name);
                return;
            case ORIENTATION:
                view = this.owner.adUnityView;
                action = this.ve.fAdAction;
                // Width and height are only logged; the expansion itself uses match-parent layout
                // params.
                int width = DeviceScreenUtil.getWidthPx();
                int height = DeviceScreenUtil.getHeightPx();
                Flog.p(Log.DEBUG, view.logTag, "expand to width = " + width + " height = " + height);
                IAdObject adObject = action.getTriggeringEvent().getAdObject();
                AdController adController = action.getTriggeringEvent().getAdController();
                // Expansion needs a banner holder that has a banner layout. Without one, the click
                // event and full-screen steps are skipped, but the URL check below still runs.
                if ((adObject instanceof IBannerHolder) && ((IBannerHolder) adObject).getBannerLayout() != null) {
                    view.fireEvent(AdEventType.EV_CLICKED, Collections.emptyMap(), adController, 0);
                    if (view.getContext() instanceof Activity) {
                        Activity context = (Activity) view.getContext();
                        // A non-null fullscreenDialog means the ad is already expanded, so a
                        // repeat request does not pause, reparent or reorient again.
                        if (view.fullscreenDialog == null) {
                            Flog.p(Log.DEBUG, view.logTag, "expand(" + width + "," + height + ")");
                            FlurryAdModuleInternal.getInstance().getAdObjectManager().pauseAll(view.getContext());
                            // The mraid view is removed from this view only when it is currently a
                            // child, because a view can have one parent. The container below
                            // adopts it only when it has no parent.
                            if (!(view.mraidView == null || -1 == view.indexOfChild(view.mraidView))) {
                                view.removeView(view.mraidView);
                            }
                            // The activity's requested orientation is saved before the orientation
                            // calls below change it.
                            view.savedOrientation = context.getRequestedOrientation();
                            // An existing container is reused, so the mraid view is added to it
                            // only when the container is first built.
                            if (view.fullscreenContainer == null) {
                                view.fullscreenContainer = new FrameLayout(context);
                                view.fullscreenContainer.setBackgroundColor(Color.BLACK);
                                if (view.mraidView != null && view.mraidView.getParent() == null) {
                                    view.fullscreenContainer.addView(view.mraidView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                                }
                            }
                            if (view.fullscreenDialog == null) {
                                view.fullscreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                WindowUtil.enableHardwareAcceleration(view.fullscreenDialog.getWindow());
                                view.fullscreenDialog.setContentView(view.fullscreenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // The dismiss listener is set before show, so any dismissal of
                                // this cancelable dialog, including the back key, reaches it.
                                view.fullscreenDialog.setOnDismissListener(new MraidDismissListener(view));
                                view.fullscreenDialog.setCancelable(true);
                                view.fullscreenDialog.show();
                            }
                            // With lockOrientation set, interstitial mode passes 1 to
                            // setRequestedOrientation and a banner ad object keeps the current
                            // sensor orientation; a view matching neither is left alone. Without
                            // the lock, the default portrait orientation is requested without
                            // restarting the activity.
                            if (view.lockOrientation) {
                                if (view.isInterstitialMode()) {
                                    ActivityUtil.setRequestedOrientation(context, 1);
                                } else if (view.getAdObject() instanceof IBannerHolder) {
                                    ActivityUtil.setCurrentOrientationSensor(context);
                                }
                            } else {
                                ActivityUtil.setRequestedOrientationWithoutRestarting(context, ActivityUtil.getDefaultPortraitScreenOrientation(), true);
                            }
                        }
                    } else {
                        Flog.p(Log.DEBUG, view.logTag, "no activity present");
                    }
                }
                // This URL step runs whether or not expansion happened. It marks the controller as
                // an MRAID ad and launches the URL with the view's context.
                if (action.getTriggeringEvent().fEventParams.containsKey("url")) {
                    view.url = action.getTriggeringEvent().fEventParams.get("url");
                    adController.setMraidAd(true);
                    LaunchUtils.launchUrl(view.getContext(), view.url, false, adObject, true);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
