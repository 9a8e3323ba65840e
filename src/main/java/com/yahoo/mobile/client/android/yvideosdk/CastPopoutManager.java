package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

/**
 * The player that is sent to the cast receiver (the "popout"): push starts casting a player,
 * swap replaces it, stopCasting ends it.
 */
public class CastPopoutManager {
    private YVideoPlayer popoutPlayer;

    public boolean isCasting() {
        return CastManager.getInstance().isConnected() && popoutPlayer != null;
    }

    public boolean hasPopout() {
        return popoutPlayer != null;
    }

    public void push(YVideoPlayer player) {
        popoutPlayer = player;
        if (player != null) {
            player.pause();
        }
    }

    public void swap(YVideoPlayer player) {
        push(player);
    }

    public void stopCasting() {
        popoutPlayer = null;
    }

    public String getCastSuccessMsg() {
        return "Playing on TV";
    }
}
