package com.dratemex.mobile.client.android.player;

/** A saved state of a player that a player can be restored to. */
public interface VDMSPlayerStateSnapshot {
}
