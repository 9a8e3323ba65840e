package com.dratemex.mobile.client.android.player;

/** The settings a player is built with. */
public class PlayerConfig {
    public static final PlayerConfig DEFAULT = new PlayerConfig();
}
