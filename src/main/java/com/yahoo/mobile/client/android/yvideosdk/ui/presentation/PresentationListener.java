/*
 * In a push, the presentation left behind gets onPushingFrom and the new one onPushing, then the
 * transition callbacks run, then onPushed. In a pop the order is onPopping, the transition
 * callbacks, onPopped, and finally onPoppedTo on the presentation below.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/** Steps of moving a player between presentations (push onto / pop off the player's stack). */
public interface PresentationListener {
    void onContentStateChanged(VideoPresentation presentation, int newState, int oldState);

    void onPopped(VideoPresentation presentation, VideoPresentation nextTop);

    void onPoppedTo(VideoPresentation presentation, VideoPresentation previousTop);

    void onPushed(VideoPresentation presentation, VideoPresentation nextTop);

    void onPushing(VideoPresentation presentation, VideoPresentation previousTop);

    void onPushingFrom(VideoPresentation presentation, VideoPresentation nextTop);

    void onTransitionedFrom(VideoPresentation presentation, VideoPresentation goingTo);

    /**
     * Both Transitioning callbacks fire before the surface moves and both Transitioned callbacks
     * after it, the target's listeners first each time.
     */
    void onTransitionedTo(VideoPresentation presentation, VideoPresentation comingFrom);

    void onTransitioningTo(VideoPresentation presentation, VideoPresentation comingFrom);

    void onTransitioningFrom(VideoPresentation presentation, VideoPresentation goingTo);

    void onPopping(VideoPresentation presentation, VideoPresentation nextTop);
}
