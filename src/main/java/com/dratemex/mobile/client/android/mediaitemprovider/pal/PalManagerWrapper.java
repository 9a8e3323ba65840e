package com.dratemex.mobile.client.android.mediaitemprovider.pal;

/** Holds a player's programmatic-access-library session. */
public interface PalManagerWrapper {
}
